package com.zalvavel.instrumentedtest.gradleplugin.service.proxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import org.apache.commons.lang3.StringUtils;

/**
 * The management client connects through the JDK's HttpURLConnection, which already takes
 * https.proxyHost and https.proxyPort from the system properties. This adds the proxy's user and
 * password, which the JDK only sends through an Authenticator.
 */
public class ProxySettingsManager implements IProxySettingsManager {

    @Override
    public void configureProxySettingsIfNeeded() {
        String proxyHost = System.getProperty("https.proxyHost");
        String proxyPort = System.getProperty("https.proxyPort");
        String userName = System.getProperty("https.proxyUser");
        String password = System.getProperty("https.proxyPassword");
        if (StringUtils.isAnyEmpty(proxyHost, proxyPort, userName, password)) {
            return;
        }
        // The JDK leaves Basic out of proxy authentication for https tunnels unless this is set
        // before its first https connection.
        if (System.getProperty("jdk.http.auth.tunneling.disabledSchemes") == null) {
            System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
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
