package com.norriria.nase.model.session;

import com.norriria.nase.model.session.FrameworkSessionData.FrameworkSessionData;

import java.util.List;
import java.util.Map;

/**
 * A session request: the framework's data (apps and test parameters), one capabilities map per
 * device, each run as its own execution, and the reporting parameters (job, project, tags).
 */
public class SessionData {
    private FrameworkSessionData frameworkSessionData;
    private List<Map<String, Object>> capabilities;
    private Map<String, Object> reportingParameters;

    public FrameworkSessionData getFrameworkSessionData() {
        return frameworkSessionData;
    }

    public void setFrameworkSessionData(FrameworkSessionData frameworkSessionData) {
        this.frameworkSessionData = frameworkSessionData;
    }

    public List<Map<String, Object>> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(List<Map<String, Object>> capabilities) {
        this.capabilities = capabilities;
    }

    public Map<String, Object> getReportingParameters() {
        return reportingParameters;
    }

    public void setReportingParameters(Map<String, Object> reportingParameters) {
        this.reportingParameters = reportingParameters;
    }
}
