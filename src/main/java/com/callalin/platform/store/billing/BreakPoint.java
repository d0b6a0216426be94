package com.callalin.platform.store.billing;

/**
 * Test hook on the order states: Order asks it before each state whether to go on. A run has no
 * break point set, so every state goes on; a test may set one state name to stop at, which
 * cancels the order there with BillingBreakPointActivated. States the Order marks as skipped
 * always go on.
 */
class BreakPoint {
    /**
     * Volatile, because a test sets it on its own thread while orders read it on theirs.
     */
    private static volatile String stopAtState;

    interface ActionCallback {
        void onContinued(Error error);
    }

    /** Test only: the state (class simple name) to stop at, or null for none. */
    static void setStopAtState(String stateName) {
        stopAtState = stateName;
    }

    static void checkContinue(String stateName, boolean skip, ActionCallback callback) {
        String stopAt = stopAtState;
        // A prefix match: a stop name matches every state whose name starts with it.
        if (!skip && stopAt != null && stateName.startsWith(stopAt)) {
            callback.onContinued(Error.createError(Constants.ErrorCode.BillingBreakPointActivated));
            return;
        }
        callback.onContinued(null);
    }
}
