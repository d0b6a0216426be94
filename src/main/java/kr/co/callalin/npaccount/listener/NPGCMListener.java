package kr.co.callalin.npaccount.listener;

/**
 * Receives the outcome of push initialisation: a Play services ConnectionResult code, or an
 * NXToyErrorCode (SUCCESS, CODE_PUSH_UNKNOWN_ERROR, CODE_PUSH_REQUEST_TOKEN_CANCELED).
 */
public interface NPGCMListener {
    /**
     * One int carries two code sets: check Play services codes and NXToyErrorCode alike.
     */
    void onResult(int result);
}
