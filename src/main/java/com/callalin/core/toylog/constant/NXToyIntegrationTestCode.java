package com.callalin.core.toylog.constant;

/**
 * Checkpoints that ToyLog.it marks for integration tests.
 */
public enum NXToyIntegrationTestCode {
    ShowSecondPasswordCallback,
    ActivateGoogleSignIn,
    UseTPA,
    ActivateLine
}
