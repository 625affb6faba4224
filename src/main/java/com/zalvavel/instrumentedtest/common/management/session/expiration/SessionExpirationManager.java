/*
 * Runs a background sweep that expires inactive sessions owned by an ISessionManager. start
 * submits a SessionExpirationRunnable to the injected executor with a snapshot of the interval and
 * thresholds, and stop interrupts it through the stored Future. Each pass sleeps for one interval,
 * then, inside a critical section taken through the lock manager, picks one timestamp per active
 * session by its progress status and compares the elapsed time with the matching threshold. An
 * expired session is passed to the registered listeners before and after it is marked failed and
 * terminated. The isRunning flag is guarded by this object's monitor and is cleared by the
 * runnable itself when its loop exits.
 */
package com.zalvavel.instrumentedtest.common.management.session.expiration;

import com.zalvavel.instrumentedtest.common.actuator.monitoring.IMonitoringService;
import com.zalvavel.instrumentedtest.common.actuator.monitoring.metric.type.HandledExceptionCounterMetric;
import com.zalvavel.instrumentedtest.common.management.lock.ILockManager;
import com.zalvavel.instrumentedtest.common.management.session.ISession;
import com.zalvavel.instrumentedtest.common.management.session.ISessionManager;
import com.zalvavel.instrumentedtest.common.management.session.SessionManagementException;
import com.zalvavel.instrumentedtest.common.utils.DateTimeManipulationUtils;
import com.zalvavel.instrumentedtest.common.utils.ThreadUtils;
import com.zalvavel.instrumentedtest.common.utils.TimeUtils;
import com.zalvavel.instrumentedtest.common.utils.ValuesAssertionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SessionExpirationManager implements ISessionExpirationManager {

	private static final Logger logger = LoggerFactory.getLogger(SessionExpirationManager.class);
	
	@Autowired
	private ExecutorService sessionTasksManager;
	@Autowired
	private ILockManager lockManager;
	@Autowired
	private IMonitoringService monitoringService;	
	
	/**
	 * Defaults used by the no-argument constructor: checks enabled, a sweep every 5 units, and
	 * thresholds of 20, 50, 5 and 5 units. The interval and every threshold share the single
	 * expirationTimeUnit, minutes by default.
	 */
	private boolean expirationCheckEnabled = true;
	private long expirationCheckInterval = 5;
	private TimeUnit expirationTimeUnit = TimeUnit.MINUTES;
	private long flowNotStartedExpirationThreshold = 20;
	private long flowStatusPushExpirationThreshold = 50;
	private long flowStatusPullExpirationThreshold = 5;
	private long flowEndedExpirationThreshold = 5;
	/**
	 * Set by start and cleared only by the worker when its loop ends, so after stop it stays true
	 * until the worker thread actually exits, and a start call in that window is ignored.
	 */
	private boolean isRunning = false;
	/**
	 * A synchronized list because listeners may be added or removed from other threads while the
	 * worker reads it; the worker always iterates over copies.
	 */
	private List<ISessionExpirationListener> sessionExpirationListeners = Collections.synchronizedList(new ArrayList<ISessionExpirationListener>());
	/**
	 * Handle of the submitted worker, kept so stop can interrupt it; replaced on each start that
	 * actually submits a new worker.
	 */
	private Future sessionExpirationRunnableFuture;
	
	public SessionExpirationManager() {
		
	}
	
	/**
	 * Every interval and threshold must be positive and is checked before any field is set; the
	 * time unit and the enabled flag are taken as given.
	 */
	public SessionExpirationManager(boolean expirationCheckEnabled,
										long expirationCheckInterval,
										TimeUnit expirationTimeUnit,
										long flowNotStartedExpirationThreshold,
										long flowStatusPushExpirationThreshold,
										long flowStatusPullExpirationThreshold,
										long flowEndedExpirationThreshold) {
		
		ValuesAssertionUtils.assertValueIsPositive(expirationCheckInterval, "Expiration check interval value should be positive");
		ValuesAssertionUtils.assertValueIsPositive(flowNotStartedExpirationThreshold, "Flow not started expiration threshold value should be positive");
		ValuesAssertionUtils.assertValueIsPositive(flowStatusPushExpirationThreshold, "Flow status push expiration threshold value should be positive");
		ValuesAssertionUtils.assertValueIsPositive(flowStatusPullExpirationThreshold, "Flow status pull expiration threshold value should be positive");
		ValuesAssertionUtils.assertValueIsPositive(flowEndedExpirationThreshold, "Flow ended expiration threshold value should be positive");
		
		this.expirationCheckEnabled = expirationCheckEnabled;
		this.expirationCheckInterval = expirationCheckInterval;
		this.expirationTimeUnit = expirationTimeUnit;
		this.flowNotStartedExpirationThreshold = flowNotStartedExpirationThreshold;
		this.flowStatusPushExpirationThreshold = flowStatusPushExpirationThreshold;
		this.flowStatusPullExpirationThreshold = flowStatusPullExpirationThreshold;
		this.flowEndedExpirationThreshold = flowEndedExpirationThreshold;
	}

	@Override
	public synchronized void start(ISessionManager sessionManager) {
		// When checks are disabled, start does nothing; the flag is read only here, so disabling
		// it later does not stop a worker that is already running.
		if (expirationCheckEnabled) {
			if (!isRunning) {
				if (logger.isInfoEnabled()) {
					logger.info("Starting the session expiration management (Expiration check interval: " + expirationCheckInterval + " " + expirationTimeUnit +
								", Flow not started expiration threshold: " + flowNotStartedExpirationThreshold + " " + expirationTimeUnit +  
								", Flow status push expiration threshold: " + flowStatusPushExpirationThreshold + " " + expirationTimeUnit +
								", Flow status pull expiration threshold: " + flowStatusPullExpirationThreshold + " " + expirationTimeUnit +
								", Flow ended expiration threshold: " + flowEndedExpirationThreshold + " " + expirationTimeUnit + ")");
				}
				// The runnable receives copies of the current settings, so setter calls made after
				// start take effect only at the next start after the worker has exited.
				sessionExpirationRunnableFuture = sessionTasksManager.submit(new SessionExpirationRunnable(sessionManager, 
																												expirationCheckInterval, 
																												flowNotStartedExpirationThreshold, 
																												flowStatusPushExpirationThreshold, 
																												flowStatusPullExpirationThreshold, 
																												flowEndedExpirationThreshold, 
																												expirationTimeUnit));
				isRunning = true;
			} else {
				if (logger.isInfoEnabled()) {
					logger.info("Session expiration manager is already running - Ignoring the start call");
				}
			}
		} else {
			if (logger.isInfoEnabled()) {
				logger.info("Session expiration manager expiration check is disabled - Ignoring the start call");
			}
		}
	}

	@Override
	public synchronized void stop() {
		// stop does not clear isRunning itself; the worker does that once it notices the
		// interruption and leaves its loop.
		if (isRunning) {
			if (logger.isInfoEnabled()) {
				logger.info("Stopping the session expiration management");
			}
			
			interruptSessionExpirationRunnable();
		} else {
			if (logger.isInfoEnabled()) {
				logger.info("Session expiration manager is not running - Ignoring the stop call");
			}
		}
	}

	@Override
	public synchronized boolean isRunning() {
		return isRunning;
	}

	@Override
	public void addSessionExpirationListener(
			ISessionExpirationListener sessionExpirationListener) {
		// A listener already in the list, judged by equals, is not added again, so it is notified
		// once per event.
		if (!sessionExpirationListeners.contains(sessionExpirationListener)) {
			if (logger.isTraceEnabled()) {
				logger.trace("Adding session expiration listener " + sessionExpirationListener);
			}
			
			sessionExpirationListeners.add(sessionExpirationListener);
		}
	}
	
	@Override
	public void removeSessionExpirationListener(
			ISessionExpirationListener sessionExpirationListener) {
		if (logger.isTraceEnabled()) {
			logger.trace("Removing session expiration listener " + sessionExpirationListener);
		}
		
		// Removing a listener that was never added does nothing; a removal during a notification
		// pass does not affect that pass, which iterates a copy.
		sessionExpirationListeners.remove(sessionExpirationListener);
	}
	
	/**
	 * The setters change only the configuration read by the next start; a worker that is already
	 * running keeps its own converted copy.
	 */
	public void setExpirationCheckEnabled(boolean expirationCheckEnabled) {
		this.expirationCheckEnabled = expirationCheckEnabled;
	}

	public void setExpirationCheckInterval(long expirationCheckInterval) {
		ValuesAssertionUtils.assertValueIsPositive(expirationCheckInterval, "Expiration check interval value should be positive");
		this.expirationCheckInterval = expirationCheckInterval;
	}

	public void setFlowNotStartedExpirationThreshold(long flowNotStartedExpirationThreshold) {
		ValuesAssertionUtils.assertValueIsPositive(flowNotStartedExpirationThreshold, "Flow not started expiration threshold value should be positive");
		this.flowNotStartedExpirationThreshold = flowNotStartedExpirationThreshold;
	}

	public void setFlowStatusPushExpirationThreshold(long flowStatusPushExpirationThreshold) {
		ValuesAssertionUtils.assertValueIsPositive(flowStatusPushExpirationThreshold, "Flow status push expiration threshold value should be positive");
		this.flowStatusPushExpirationThreshold = flowStatusPushExpirationThreshold;
	}

	public void setFlowStatusPullExpirationThreshold(long flowStatusPullExpirationThreshold) {
		ValuesAssertionUtils.assertValueIsPositive(flowStatusPullExpirationThreshold, "Flow status pull expiration threshold value should be positive");
		this.flowStatusPullExpirationThreshold = flowStatusPullExpirationThreshold;
	}

	public void setFlowEndedExpirationThreshold(long flowEndedExpirationThreshold) {
		ValuesAssertionUtils.assertValueIsPositive(flowEndedExpirationThreshold, "Flow ended expiration threshold value should be positive");
		this.flowEndedExpirationThreshold = flowEndedExpirationThreshold;
	}

	public void setExpirationTimeUnit(TimeUnit expirationTimeUnit) {
		this.expirationTimeUnit = expirationTimeUnit;
	}
	
	public void setSessionTasksManager(ExecutorService sessionTasksManager){
		this.sessionTasksManager = sessionTasksManager;
	}
	
	public void setLockManager(ILockManager lockManager) {
		this.lockManager = lockManager;
	}
	
	public void setMonitoringService(IMonitoringService monitoringService) {
		this.monitoringService = monitoringService;
	}
	
	private void interruptSessionExpirationRunnable() {
		ThreadUtils.interruptThreadExecution(sessionExpirationRunnableFuture, "Canceling the session expiration runnable thread execution", "Failed to cancel the session expiration runnable thread execution");
	}

	/**
	 * Worker loop holding its settings already converted to milliseconds, plus the configured unit
	 * so log and failure messages can show thresholds in that unit.
	 */
	private class SessionExpirationRunnable implements Runnable {

		private ISessionManager sessionManager;
		private long adjustedExpirationCheckInterval;
		private long adjustedFlowNotStartedExpirationThreshold;
		private long adjustedFlowStatusPushExpirationThreshold;
		private long adjustedFlowStatusPullExpirationThreshold;
		private long adjustedFlowEndedExpirationThreshold;
		private TimeUnit timeUnit;
		
		public SessionExpirationRunnable(ISessionManager sessionManager,
											long expirationCheckInterval, 
											long flowNotStartedExpirationThreshold, 
											long flowStatusPushExpirationThreshold,
											long flowStatusPullExpirationThreshold,
											long flowEndedExpirationThreshold,
											TimeUnit timeUnit) {
			this.sessionManager = sessionManager;
			// For example an interval of 5 with TimeUnit.MINUTES becomes 300000 ms, the sleep
			// length between sweeps.
			this.adjustedExpirationCheckInterval = TimeUtils.convertToMilliseconds(expirationCheckInterval, timeUnit);
			this.adjustedFlowNotStartedExpirationThreshold = TimeUtils.convertToMilliseconds(flowNotStartedExpirationThreshold, timeUnit);
			this.adjustedFlowStatusPushExpirationThreshold = TimeUtils.convertToMilliseconds(flowStatusPushExpirationThreshold, timeUnit);
			this.adjustedFlowStatusPullExpirationThreshold = TimeUtils.convertToMilliseconds(flowStatusPullExpirationThreshold, timeUnit);
			this.adjustedFlowEndedExpirationThreshold = TimeUtils.convertToMilliseconds(flowEndedExpirationThreshold, timeUnit);
			this.timeUnit = timeUnit;
		}

		@Override
		public void run() {
			// Thread.interrupted clears the flag while testing it; an interrupt noticed inside a
			// sweep returns early with the flag still set, so this test then ends the loop.
			while (!Thread.interrupted()) {
				try {
					// The sleep comes before the first sweep, so no session is checked until one
					// full interval after start.
					ThreadUtils.sleepWithInterruptionException(adjustedExpirationCheckInterval);
					
					// A single timestamp is taken per sweep, so every session in a pass is judged
					// against the same instant.
					long currentTime = System.currentTimeMillis();
					if (logger.isInfoEnabled()) {
						logger.info("Checking for sessions expiration - Current time: " + DateTimeManipulationUtils.formatFullDateTime(new Date(currentTime)));
					}
					
					// The sweep body runs inside a critical section keyed by this class name, so
					// sweeps that use the same lock manager and key do not overlap.
					lockManager.runnableInterruptiblyCriticalSection(SessionExpirationManager.class.getName(), () -> {
						List<ISession> sessions = sessionManager.getAllActiveSessions();
						for (ISession session : sessions) {
							
							// isInterrupted leaves the flag set, so after this return the outer
							// while test sees it and the loop exits.
							if (Thread.currentThread().isInterrupted()) {
								if (logger.isDebugEnabled()) {
									logger.debug("Execution was interrupted");
								}
								return;
							}
							
							try {							
								// Statuses are tested in this order: ended or failed, then
								// running, then created; a session in any other status is not
								// checked.
								if (session.isProgressStatusMarkedAsEnded() || session.isProgressStatusMarkedAsFailed()) {
									Long flowEndedTime = session.getFlowEndedTime();
									if (logger.isInfoEnabled()) {
										logger.info("Checking for session " + session + " flow ended expiration (Session flow ended time: " + 
													DateTimeManipulationUtils.formatFullDateTime(new Date(flowEndedTime)) + ") - Session scheduled to expire on " + 
													DateTimeManipulationUtils.formatFullDateTime(new Date(flowEndedTime + adjustedFlowEndedExpirationThreshold)));
									}
									
									// With the default ended threshold of 5 minutes (300000 ms), a
									// session whose flow ended at time T is expired by the first
									// sweep whose currentTime exceeds T + 300000.
									if (isThresholdReached(currentTime, flowEndedTime, adjustedFlowEndedExpirationThreshold)) {
										expireSession(session, "Flow ended expiration policy", adjustedFlowEndedExpirationThreshold, TimeUnit.MILLISECONDS, timeUnit);
									}
								} else if (session.isProgressStatusMarkedAsRunning()) {
									Long flowStatusPullTime = session.getFlowStatusPullTime();
									if (logger.isInfoEnabled()) {
										logger.info("Checking for session " + session + " flow status pull expiration (Session flow status pull time: " + 
													DateTimeManipulationUtils.formatFullDateTime(new Date(flowStatusPullTime)) + ") - Session scheduled to expire on " + 
													DateTimeManipulationUtils.formatFullDateTime(new Date(flowStatusPullTime + adjustedFlowStatusPullExpirationThreshold)));
									}
									
									// A running session is tested against the pull rule first; the
									// push time is read only when the pull threshold is not
									// reached, so at most one rule expires it per pass.
									if (isThresholdReached(currentTime, flowStatusPullTime, adjustedFlowStatusPullExpirationThreshold)) {
										expireSession(session, "Flow status pull expiration policy", adjustedFlowStatusPullExpirationThreshold, TimeUnit.MILLISECONDS, timeUnit);
									} else {
										Long flowStatusPushTime = session.getFlowStatusPushTime();
										if (logger.isInfoEnabled()) {
											logger.info("Checking for session " + session + " flow status push expiration (Session flow status push time: " + 
														DateTimeManipulationUtils.formatFullDateTime(new Date(flowStatusPushTime)) + ") - Session scheduled to expire on " + 
														DateTimeManipulationUtils.formatFullDateTime(new Date(flowStatusPushTime + adjustedFlowStatusPushExpirationThreshold)));
										}
										
										if (isThresholdReached(currentTime, flowStatusPushTime, adjustedFlowStatusPushExpirationThreshold)) {
											expireSession(session, "Flow status push expiration policy", adjustedFlowStatusPushExpirationThreshold, TimeUnit.MILLISECONDS, timeUnit);
										}
									}
								} else if (session.isProgressStatusMarkedAsCreated()) {
									Long sessionCreationTime = session.getCreationTime();
									if (logger.isInfoEnabled()) {
										logger.info("Checking for session " + session + " flow not started expiration (Session creation time: " + 
													DateTimeManipulationUtils.formatFullDateTime(new Date(sessionCreationTime)) + ") - Session scheduled to expire on " + 
													DateTimeManipulationUtils.formatFullDateTime(new Date(sessionCreationTime + adjustedFlowNotStartedExpirationThreshold)));
									}
									
									// A session still in created status is measured from its
									// creation time against the not-started threshold.
									if (isThresholdReached(currentTime, sessionCreationTime, adjustedFlowNotStartedExpirationThreshold)) {
										expireSession(session, "Flow not started expiration policy", adjustedFlowNotStartedExpirationThreshold, TimeUnit.MILLISECONDS, timeUnit);
									}
								}	
							} catch (Exception e) {
								// A failure on one session is logged and counted, and the sweep
								// moves on to the next session instead of aborting the pass.
								logger.warn("Un-expected exception during session " + session + " expiration management - Continuing to the next session", e);
								monitoringService.submitCounterIncrementMetric(new HandledExceptionCounterMetric(e));
								continue;
							}
						}
					});
					
					if (logger.isInfoEnabled()) {
						logger.info("Finished checking for sessions expiration - Next check time: " + DateTimeManipulationUtils.formatFullDateTime(new Date(currentTime + adjustedExpirationCheckInterval)));
					}
				} catch (InterruptedException e) {
					if (logger.isDebugEnabled()) {
						logger.debug("Execution was interrupted");
					}
					break;
				} catch (Exception e) {
					logger.warn("Un-expected exception during session expiration management loop - Continuing to the next loop", e);
					monitoringService.submitCounterIncrementMetric(new HandledExceptionCounterMetric(e));
				}
			}
			
			// Locks the outer instance so the reset is seen by start, stop and isRunning, which
			// synchronize on the same monitor.
			synchronized (SessionExpirationManager.this) {
				isRunning = false;
			}
		}
		
		/**
		 * The comparison is strict: with a threshold of 300000, an elapsed 300000 ms does not
		 * expire the session but 300001 ms does.
		 */
		private boolean isThresholdReached(long currentTime, long lastMarkedTime, long threshold) {
			return (currentTime - lastMarkedTime) > threshold;
		}
		
		private void expireSession(ISession session, String reasonMessage, Long threshold, TimeUnit thresholdTimeUnit, TimeUnit configuredTimeUnit) {
			// The millisecond threshold is converted back to the configured unit for the messages,
			// for example 300000 ms back to 5 MINUTES.
			long convertedThreshold = TimeUtils.convertToTimeUnit(threshold, thresholdTimeUnit, configuredTimeUnit);
			if (logger.isInfoEnabled()) {
				logger.info("Session " + session + " has expired on: " + reasonMessage + " (Threshold of " + convertedThreshold + " " + configuredTimeUnit + ") - Terminating the session");
			}
			
			// Order matters: listeners see the session before it is marked failed and terminated,
			// then again after. A SessionManagementException from a listener or from termination
			// skips the remaining steps, including the after-notifications, and is only logged and
			// counted here.
			try {
				notifyOnBeforeSessionTermination(session);
				
				String sessionExpiredFailureMessage = "Session " + session + " was expired after " + convertedThreshold + " " + configuredTimeUnit + " of inactivity (Reason: " + reasonMessage + ")";  
				// The same text is passed as both message arguments.
				session.markProgressStatusAsFailed(sessionExpiredFailureMessage, sessionExpiredFailureMessage);
				
				sessionManager.terminateSession(session);
				
				notifyOnAfterSessionTermination(session);
			} catch (SessionManagementException e) {
				logger.warn("Error while terminating session " + session + " as part of session expiration management", e);
				monitoringService.submitCounterIncrementMetric(new HandledExceptionCounterMetric(e));
			}	
		}
		
		private void notifyOnBeforeSessionTermination(ISession session) throws SessionManagementException {
			if (logger.isTraceEnabled()) {
				logger.trace("Notifying session expiration listeners on before session termination for session " + session);
			}
			
			// Iterates a copy so listeners added or removed during notification do not disturb the
			// loop; an exception from one listener stops notification of the remaining ones.
			for (ISessionExpirationListener sessionExpirationListener : new ArrayList<>(sessionExpirationListeners)) {
				if (logger.isTraceEnabled()) {
					logger.trace("Notifying session expiration listener " + sessionExpirationListener + " on before session termination for session " + session);
				}
				
				sessionExpirationListener.notifyBeforeTermination(session);
			}
		}
		
		private void notifyOnAfterSessionTermination(ISession session) throws SessionManagementException {
			if (logger.isTraceEnabled()) {
				logger.trace("Notifying session expiration listeners on after session termination for session " + session);
			}
			
			// Also iterates a copy; reached only when marking and termination completed without a
			// SessionManagementException.
			for (ISessionExpirationListener sessionExpirationListener : new ArrayList<>(sessionExpirationListeners)) {
				if (logger.isTraceEnabled()) {
					logger.trace("Notifying session expiration listener " + sessionExpirationListener + " on after session termination for session " + session);
				}
				
				sessionExpirationListener.notifyAfterTermination(session);
			}
		}
	}
}
