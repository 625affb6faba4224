/*
 * Holds the user context of the current thread (and of the threads it starts) for the clients
 * that call services on the user's behalf.
 */
package com.norriria.usercontext;

public final class UserContextHolder {

    private static final ThreadLocal<UserContext> USER_CONTEXT = new InheritableThreadLocal<>();

    private UserContextHolder() {
    }

    public static UserContext getUserContext() {
        return USER_CONTEXT.get();
    }

    public static void setUserContext(UserContext userContext) {
        USER_CONTEXT.set(userContext);
    }
}
