package com.lanlevel.nxsignal.config;

/**
 * A rule a parameter value must meet.
 */
interface ParamRestriction {
    /**
     * Any value may come in; null fails the instanceof checks of both implementations.
     */
    boolean validateValue(Object value);
}
