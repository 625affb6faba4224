package com.norriria.nase.model.session.FrameworkSessionData;

/**
 * The part of a session request that belongs to the test framework; each framework's subclass holds
 * its own fields.
 */
public abstract class FrameworkSessionData {
}
