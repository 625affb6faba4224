package com.zalvavel.instrumentedtest.common.management.state;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A synchronized decorator for a state manager
 * @param <K> the key type use to store and fetch state objects
 * @param <S> the state type
 */
public class SynchronizedStateManager<K, S> implements IStateManager<K, S> {
//******************************* ATTRIBUTES *****************************************************************************

    private static final Logger logger = LoggerFactory.getLogger(SynchronizedStateManager.class);

    /**
     * This is the wrapped manager; every call is delegated to it unchanged.
     */
    private IStateManager<K, S> stateManager;

//*************************** CONSTRUCTORS & INITIALIZERS ****************************************************************

    /**
     * Creates a synchronized state manager from a given state manager instance
     * @param stateManager the state manager to be decorated
     */
    public SynchronizedStateManager(IStateManager<K, S> stateManager) {
        this.stateManager = stateManager;
    }

//******************************* LIFECYCLE METHODS **********************************************************************

//******************************** PUBLIC METHODS ************************************************************************

//***************************** OVERRIDDEN METHODS ***********************************************************************

    @Override
    public synchronized <E extends S> E fetchState(K key, Class<E> stateSubtype) {
        // Reads take this object's lock too, so they are ordered against the synchronized writes
        // below.
        return stateManager.fetchState(key, stateSubtype);
    }

    @Override
    public synchronized Set<K> fetchAllStateKeys() {
        // The key set comes straight from the wrapped manager. Whether it is a live view depends
        // on that manager.
        return stateManager.fetchAllStateKeys();
    }

    /**
     * Reads and writes are serialized on this decorator's monitor. They only exclude each other
     * when every caller goes through the same decorator instance.
     */
    @Override
    public synchronized void updateState(K key, S state) {
        stateManager.updateState(key, state);
    }

    @Override
    public synchronized void clearState(K key) {
        stateManager.clearState(key);
    }

    @Override
    public synchronized void clearAllState() {
        stateManager.clearAllState();
    }

//******************************* PRIVATE METHODS ************************************************************************

//*************************** TEMPLATE & HOOK METHODS ********************************************************************

//********************************* INTERFACES ***************************************************************************

//*********************************** CLASSES ****************************************************************************

} // class end
