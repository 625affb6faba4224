package com.zalvavel.instrumentedtest.gradleplugin.service.proxy;

import com.zalvavel.instrumentedtest.gradleplugin.utils.Logger;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import org.apache.commons.lang3.StringUtils;

/**
 * The management client's connections are made with the system's settings (RestTemplateProvider):
 * they go through https.proxyHost and https.proxyPort, and take the proxy's credentials from
 * java.net.Authenticator. This sets that Authenticator from https.proxyUser and
 * https.proxyPassword.
 */
public class ProxySettingsManager implements IProxySettingsManager {

    @Override
    public void configureProxySettingsIfNeeded() {
        String proxyHost = System.getProperty("https.proxyHost");
        String proxyPort = System.getProperty("https.proxyPort");
        if (StringUtils.isAnyEmpty(proxyHost, proxyPort)) {
            return;
        }
        Logger.logDebug("Connecting through the https proxy {}:{}", proxyHost, proxyPort);
        String userName = System.getProperty("https.proxyUser");
        String password = System.getProperty("https.proxyPassword");
        if (StringUtils.isAnyEmpty(userName, password)) {
            return;
        }
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                if (getRequestorType() == RequestorType.PROXY && proxyHost.equalsIgnoreCase(getRequestingHost())) {
                    return new PasswordAuthentication(userName, password.toCharArray());
                }
                return null;
            }
        });
    }
}
