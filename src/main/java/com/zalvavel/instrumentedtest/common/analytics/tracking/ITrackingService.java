package com.zalvavel.instrumentedtest.common.analytics.tracking;

/**
 * Usage tracking, optional for the client factories (see AbstractBaseClientFactory); none is wired in the plugin.
 */
public interface ITrackingService {
}
