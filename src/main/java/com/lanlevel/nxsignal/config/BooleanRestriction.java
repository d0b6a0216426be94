/*
 * Only a Boolean value passes; null and strings such as "true" fail.
 */
package com.lanlevel.nxsignal.config;

/**
 * Accepts booleans only.
 */
class BooleanRestriction implements ParamRestriction {
    @Override
    public boolean validateValue(Object value) {
        return value instanceof Boolean;
    }
}
