/*
 * Caches the signed-in account's second password state on the client. Each public call posts one
 * request through NXToyRequestPostman. getSecondPasswordInfo copies every field from the answer,
 * post() sets only the status a successful request implies, and verify updates only the remaining
 * try count. answer() then reports this object's status field, so listeners see the state after
 * the update. Fields hold their last values until the next info call.
 */
package kr.co.callalin.npaccount.secondpassword;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.request.NXToyGet2ndPasswordInfoRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyRegister2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyReset2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToySend2ndPasswordRegisteredEmailRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToySet2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyUnregister2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.request.NXToyVerify2ndPasswordRequest;
import kr.co.callalin.npaccount.secondpassword.result.NXToyGetSecondPasswordInfoResult;
import kr.co.callalin.npaccount.secondpassword.result.NXToyVerifySecondPasswordResult;

/**
 * The signed-in account's second password as the server knows it: the info request keeps the
 * status and flags; each other request reports success with the status it leaves behind.
 */
public class NXPSecondPassword {

    /**
     * Reports Unregistered until a successful info request or state-changing call says otherwise.
     * The other fields keep Java defaults (null, false, 0) until getSecondPasswordInfo succeeds.
     */
    private NXPSecondPasswordState status = NXPSecondPasswordState.Unregistered;
    private String emailId;
    private NXToyTerm terms;
    private boolean required;
    private boolean released;
    private int remainedCount;

    public NXPSecondPassword() {
    }

    public NXPSecondPasswordState getStatus() {
        return status;
    }

    public String getEmailId() {
        return emailId;
    }

    public NXToyTerm getTerms() {
        return terms;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isReleased() {
        return released;
    }

    public int getRemainedCount() {
        return remainedCount;
    }

    public void getSecondPasswordInfo(final NXPSecondPasswordListener listener) {
        // Only a successful answer overwrites the fields. A failure leaves the previous values and
        // goes to onFail.
        send(new NXToyGet2ndPasswordInfoRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyGetSecondPasswordInfoResult.ResultSet info = ((NXToyGetSecondPasswordInfoResult) result).result;
                    // The server's int code is mapped to the enum by getStateByCode.
                    status = NXPSecondPasswordState.getStateByCode(info.status);
                    emailId = info.emailId;
                    terms = info.terms;
                    required = info.isRequired;
                    released = info.isReleased;
                    remainedCount = info.remainedCount;
                }
                // Called after the fields are updated, so onSuccess receives the newly stored
                // status.
                answer(result, listener);
            }
        });
    }

    public void registerSecondPassword(String emailId, String password, NXPSecondPasswordListener listener) {
        // A successful registration marks the status Registered without reading it back from the
        // server.
        post(new NXToyRegister2ndPasswordRequest(emailId, password), NXPSecondPasswordState.Registered, listener);
    }

    public void unregisterSecondPassword(NXPSecondPasswordListener listener) {
        post(new NXToyUnregister2ndPasswordRequest(), NXPSecondPasswordState.Unregistered, listener);
    }

    public void sendSecondPasswordRegisteredEmail(NXPSecondPasswordListener listener) {
        // Passing null leaves the status untouched. onSuccess then reports whatever status was
        // stored before, for example the value from the last info call.
        post(new NXToySend2ndPasswordRegisteredEmailRequest(), null, listener);
    }

    public void resetSecondPassword(NXPSecondPasswordListener listener) {
        // A successful reset marks the status Reset.
        post(new NXToyReset2ndPasswordRequest(), NXPSecondPasswordState.Reset, listener);
    }

    public void setSecondPassword(String password, NXPSecondPasswordListener listener) {
        // Setting a new password marks the status Registered.
        post(new NXToySet2ndPasswordRequest(password), NXPSecondPasswordState.Registered, listener);
    }

    /**
     * A wrong password leaves the number of tries the server still allows in getRemainedCount().
     */
    public void verifySecondPassword(String password, final NXPSecondPasswordListener listener) {
        send(new NXToyVerify2ndPasswordRequest(password), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Updated on any answer of this type, success or failure. An answer of another
                // type, such as a plain error result, leaves remainedCount as it was.
                if (result instanceof NXToyVerifySecondPasswordResult) {
                    remainedCount = ((NXToyVerifySecondPasswordResult) result).result.remainedCount;
                }
                // Success reports the current status field, which verify itself never changes.
                answer(result, listener);
            }
        });
    }

    /**
     * Shared path for the calls that only move the status. stateOnSuccess is applied only when the
     * error code is SUCCESS, and null means no change.
     */
    private void post(NXToyRequest request, final NXPSecondPasswordState stateOnSuccess, final NXPSecondPasswordListener listener) {
        send(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && stateOnSuccess != null) {
                    status = stateOnSuccess;
                }
                answer(result, listener);
            }
        });
    }

    /**
     * Every request goes through the postman singleton; results arrive through the given listener.
     */
    private static void send(NXToyRequest request, NXToyRequestListener listener) {
        NXToyRequestPostman.getInstance().postRequest(request, listener);
    }

    /**
     * A null listener is allowed, and the fields are still updated before this point. onSuccess
     * gets this object's status, not a value from the result.
     */
    private void answer(NXToyResult result, NXPSecondPasswordListener listener) {
        if (listener == null) {
            return;
        }
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            listener.onSuccess(status);
        } else {
            listener.onFail(result);
        }
    }

    /**
     * Exactly one of the two methods is called for each request when a listener is given.
     */
    public interface NXPSecondPasswordListener {
        void onSuccess(NXPSecondPasswordState status);

        void onFail(NXToyResult result);
    }
}
