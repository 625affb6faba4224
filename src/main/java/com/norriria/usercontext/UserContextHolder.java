package com.norriria.usercontext;

/**
 * Keeps the user context of the current thread for the clients it calls.
 */
public class UserContextHolder {
    private static final ThreadLocal<UserContext> USER_CONTEXT = new ThreadLocal<>();

    public static void setUserContext(UserContext userContext) {
        USER_CONTEXT.set(userContext);
    }

    public static UserContext getUserContext() {
        return USER_CONTEXT.get();
    }
}
