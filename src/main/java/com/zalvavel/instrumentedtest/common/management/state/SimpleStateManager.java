package com.zalvavel.instrumentedtest.common.management.state;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple state manager implementation
 * @param <K> the key type use to fetch state objects
 * @param <S> the state type
 */
public class SimpleStateManager<K, S> extends AbstractStateManager<K, S> {
//******************************* ATTRIBUTES *****************************************************************************

    private static final Logger logger = LoggerFactory.getLogger(SimpleStateManager.class);

    /**
     * Made by createMapImpl, by default a plain HashMap, which has no locking of its own, so
     * concurrent writers need outside synchronization such as SynchronizedStateManager. Null keys
     * and values are accepted.
     */
    private Map<K, S> stateMap = createMapImpl();

//*************************** CONSTRUCTORS & INITIALIZERS ****************************************************************

//******************************* LIFECYCLE METHODS **********************************************************************

//******************************** PUBLIC METHODS ************************************************************************

//***************************** OVERRIDDEN METHODS ***********************************************************************

    @Override
    protected <E extends S> S fetchStateImpl(K key, Class<E> stateSubtype) {
        // Note: State subtype is not used in this implementation
        // Null is returned both for an absent key and for a key stored with a null state. The two
        // cases cannot be told apart here.
        return stateMap.get(key);
    }

    @Override
    protected Set<K> fetchAllStateKeysImpl() {
        // This is a live key view of the map, not a copy: later updates show through, and removing
        // a key from it removes that state.
        return stateMap.keySet();
    }

    @Override
    protected void updateStateImpl(K key, S state) {
        stateMap.put(key, state);
    }

    @Override
    protected void clearStateImpl(K key) {
        stateMap.remove(key);
    }

    @Override
    protected void clearAllStateImpl() {
        stateMap.clear();
    }

    protected Map<K, S> createMapImpl() {
        return new HashMap<>();
    }

//******************************* PRIVATE METHODS ************************************************************************

//*************************** TEMPLATE & HOOK METHODS ********************************************************************

//********************************* INTERFACES ***************************************************************************

//*********************************** CLASSES ****************************************************************************

} // class end
