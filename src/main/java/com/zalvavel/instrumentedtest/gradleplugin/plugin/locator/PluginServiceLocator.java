/*
 * Single shared locator that gives the plugin access to beans from an application context built
 * from the resources listed below. Each locate method looks up a bean by a fixed name through the
 * inherited locateBean and casts it to IPluginService. A bean of another type therefore fails with
 * ClassCastException at the call site.
 */
package com.zalvavel.instrumentedtest.gradleplugin.plugin.locator;

import com.zalvavel.instrumentedtest.gradleplugin.service.IPluginService;
import com.zalvavel.services.common.shared.locator.StandaloneServiceLocator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginServiceLocator extends StandaloneServiceLocator {

    private static final Logger logger = LoggerFactory.getLogger(PluginServiceLocator.class);

    /**
     * Created eagerly during class initialization, so the private constructor and its super call
     * run once per class loader.
     */
    private static final PluginServiceLocator instance = new PluginServiceLocator();

    private PluginServiceLocator() {
        super("Gradle Plugin");
    }

    public static PluginServiceLocator getInstance() {
        return instance;
    }

    public IPluginService locatePluginService() {
        return (IPluginService) locateBean("pluginService");
    }

    public IPluginService locateXCVDPluginService() {
        return (IPluginService) locateBean("xcvdPluginService");
    }

    public IPluginService locateXcPluginService() {
        return (IPluginService) locateBean("xcPluginService");
    }

    public IPluginService locateEspressoVDPluginService() {
        return (IPluginService) locateBean("espressoVDPluginService");
    }

    @Override
    protected String[] listApplicationContextInitializationResources() {
        // The four context resources, returned in this order; the last entry has no classpath
        // prefix, unlike the others.
        return new String[]{"classpath:applicationContext-sc-web-comm.xml",
                "classpath:applicationContext-sc-security-api.xml",
                "classpath:applicationContext-itms-api.xml",
                "applicationContext-itgp-plugin.xml"};
    }
}
