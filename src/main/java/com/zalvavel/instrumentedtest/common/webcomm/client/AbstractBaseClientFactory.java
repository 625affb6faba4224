/*
 * Base class for client factories that holds a base URL and an optional tracking service, which
 * subclasses read through the protected fields.
 */
package com.zalvavel.instrumentedtest.common.webcomm.client;

import com.zalvavel.instrumentedtest.common.analytics.tracking.ITrackingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractBaseClientFactory {
	private static final Logger logger = LoggerFactory.getLogger(AbstractBaseClientFactory.class);
	
	/**
	 * With required=false, Spring starts without an ITrackingService bean, leaving this null
	 * unless the setter supplies one.
	 */
	@Autowired(required=false) 
	protected ITrackingService trackingService;
	
	/**
	 * Stays null until setBaseUrl is called, and is stored as given without any checks.
	 */
	protected String baseUrl;
	
	public void setBaseUrl(String baseUrl){
		this.baseUrl = baseUrl;
	}
	
	public void setTrackingService(ITrackingService trackingService){
		this.trackingService = trackingService;
	}
}
