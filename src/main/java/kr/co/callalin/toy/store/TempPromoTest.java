/*
 * Runs a simulated store payment for one product and reports it to an NPListener as a toy result.
 * The two public entry points differ only in the promotion flag. simulatePayment initializes the
 * store through NXPBilling if needed and then asks Billing to simulate the payment.
 * makeBillingResult converts the completed Transaction. An initialization failure is reported in
 * place of a payment, and with a null listener results are only logged.
 */
package kr.co.callalin.toy.store;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Transaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.billing.NXPBilling;
import kr.co.callalin.toy.listener.NPListener;

public class TempPromoTest {
    /**
     * Passes isPromotion true to simulatePayment.
     */
    public static void billingSimulatePromoPayment(final Activity activity, final String productId, final NPListener listener) {
        ToyLog.d("Simulate Promo payment. productId:" + productId + "listener:" + listener);
        simulatePayment(activity, productId, true, listener);
    }

    /**
     * Same flow as the promo path, but with isPromotion false.
     */
    public static void billingSimulateGooglePlayPointPayment(final Activity activity, final String productId, final NPListener listener) {
        ToyLog.d("Simulate Google Play Point payment. productId:" + productId + "listener:" + listener);
        simulatePayment(activity, productId, false, listener);
    }

    private static void simulatePayment(final Activity activity, final String productId, final boolean isPromotion, final NPListener listener) {
        // One callback object serves both the already-initialized path and the initialize-first
        // path, so the result is built the same way whichever one runs.
        final Billing.RequestPaymentCallback paymentCallback = new Billing.RequestPaymentCallback() {
            @Override
            public void onRequestPaymentCompleted(Transaction transaction) {
                NXToyResult toyResult = makeBillingResult(Arrays.asList(transaction));
                // The transaction error is copied to the result's top-level error fields as well
                // as to the per-transaction entry from makeBillingResult, so a caller checking
                // only errorCode still sees the failure.
                com.callalin.platform.store.billing.Error error = transaction.getError();
                if (error != null) {
                    toyResult.errorCode = error.getCode();
                    toyResult.errorText = error.getMessage();
                    toyResult.errorDetail = error.getDescription();
                }
                // The initialization-failure result below carries the same BillingPayment tag, so
                // the listener gets one tag for either outcome.
                toyResult.requestTag = NXToyRequestTag.BillingPayment.getValue();
                ToyLog.d("Simulate payment result:" + toyResult);

                if (listener != null) {
                    listener.onResult(toyResult);
                }
            }
        };

        // When the store is already initialized, the payment is simulated at once and
        // initialization is skipped.
        if (NexonStore.isInitialized()) {
            Billing.simulatePayment(activity, productId, isPromotion, paymentCallback);
            return;
        }

        NXPBilling.getInstance().initializeNexonStore(activity, new NexonStore.InitializeCallback() {
            @Override
            public void onInitialized(NexonStore.Error error) {
                // On initialization failure no payment is simulated. The store error's code,
                // message and description become the result instead.
                if (error != null) {
                    ToyLog.d("NexonStore initialize failed error:" + error);
                    if (listener != null) {
                        NXToyBillingResult toyResult = new NXToyBillingResult(error.code, error.message, error.description, NXToyRequestTag.BillingPayment.getValue());
                        listener.onResult(toyResult);
                    }
                    return;
                }
                Billing.simulatePayment(activity, productId, isPromotion, paymentCallback);
            }
        });
    }

    /**
     * Builds one NXToyBillingTransaction per Transaction, in list order; simulatePayment always
     * passes a one-element list. Only non-null fields are copied, so a null state, product id,
     * stamp id, stamp token or payload leaves that field as the new object's constructor set it.
     */
    private static NXToyResult makeBillingResult(final List<Transaction> transactions) {
        final NXToyBillingResult billingResult = new NXToyBillingResult();
        List<NXToyBillingTransaction> billingTransactions = new ArrayList<>();
        for (Transaction transaction : transactions) {
            NXToyBillingTransaction toyBillingTransaction = new NXToyBillingTransaction();
            if (transaction.getState() != null) {
                toyBillingTransaction.state = NXToyBillingTransaction.State.getStateFromValue(transaction.getState().getValue());
            }
            if (transaction.getProductId() != null) {
                toyBillingTransaction.productId = transaction.getProductId();
            }
            if (transaction.getStampId() != null) {
                toyBillingTransaction.stampId = transaction.getStampId();
            }
            if (transaction.getStampToken() != null) {
                toyBillingTransaction.stampToken = transaction.getStampToken();
            }
            if (transaction.getServicePayloadString() != null) {
                toyBillingTransaction.servicePayload = transaction.getServicePayloadString();
            }

            com.callalin.platform.store.billing.Error error = transaction.getError();
            if (error != null) {
                toyBillingTransaction.error.code = error.getCode();
                toyBillingTransaction.error.message = error.getMessage();
                toyBillingTransaction.error.description = error.getDescription();
            }
            billingTransactions.add(toyBillingTransaction);
        }
        billingResult.result.billingTransactions = billingTransactions;
        return billingResult;
    }
}
