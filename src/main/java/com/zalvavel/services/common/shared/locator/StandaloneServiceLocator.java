package com.zalvavel.services.common.shared.locator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Gives beans by name from one Spring application context, built from the subclass's context files on the first
 * lookup (not at class loading), once, whichever thread asks first.
 */
public abstract class StandaloneServiceLocator {

    private static final Logger logger = LoggerFactory.getLogger(StandaloneServiceLocator.class);

    private final String name;

    private ApplicationContext applicationContext;

    protected StandaloneServiceLocator(String name) {
        this.name = name;
    }

    public Object locateBean(String beanName) {
        return getApplicationContext().getBean(beanName);
    }

    private synchronized ApplicationContext getApplicationContext() {
        if (applicationContext == null) {
            logger.debug("Initializing the application context of {}", name);
            // The locator's own class loader, not the thread's: a build tool may run this with another one.
            ClassPathXmlApplicationContext xmlContext = new ClassPathXmlApplicationContext();
            xmlContext.setClassLoader(getClass().getClassLoader());
            xmlContext.setConfigLocations(listApplicationContextInitializationResources());
            xmlContext.refresh();
            applicationContext = xmlContext;
        }
        return applicationContext;
    }

    /**
     * @return the context files (Spring resource locations, class path by default) of this locator's context
     */
    protected abstract String[] listApplicationContextInitializationResources();
}
