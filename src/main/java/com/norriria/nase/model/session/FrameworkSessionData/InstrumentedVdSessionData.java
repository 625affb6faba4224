/*
 * Plain mutable holder for an instrumented-test session: a test app reference, an app reference
 * and a free-form parameter map, each with a getter and setter and no validation.
 */
package com.norriria.nase.model.session.FrameworkSessionData;

import java.util.Map;

public class InstrumentedVdSessionData extends FrameworkSessionData {
    private String testApp;
    private String app;
    private Map<String, Object> testParameters;

    public Map<String, Object> getTestParameters() {
        return testParameters;
    }

    /**
     * The map is stored as passed, so later changes made by the caller show through.
     */
    public void setTestParameters(Map<String, Object> testParameters) {
        this.testParameters = testParameters;
    }

    public String getTestApp() {
        return testApp;
    }

    public void setTestApp(String testApp) {
        this.testApp = testApp;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }
}
