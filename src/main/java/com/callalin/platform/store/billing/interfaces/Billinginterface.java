package com.callalin.platform.store.billing.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.callalin.platform.store.billing.PaymentInfo;
import com.callalin.platform.store.billing.Product;
import com.callalin.platform.store.billing.Transaction;

import java.util.List;

import org.json.JSONObject;

public interface Billinginterface {

    void requestProducts(final List<String> productIds, RequestProductsCallback callback);

    /**
     * 결제에 필요한 제품 등록 정보와 사용자 정보를 서버에 등록하고 결제를 위한 client 결제 Ui 를 보여줍니다.<br>
     * {@link #requestPayment(PaymentInfo, Activity, RequestPaymentCallback)} 를 이용하기를 권장합니다.
     */
    @Deprecated
    void requestPayment(final String productId, final String userId,
                        final JSONObject meta,
                        final Activity activity, RequestPaymentCallback callback);

    /**
     * 결제에 필요한 제품 등록 정보와 사용자 정보를 서버에 등록하고 결제를 위한 client 결제 Ui 를 보여줍니다.<br>
     * {@link #requestPayment(PaymentInfo, Activity, RequestPaymentCallback)} 를 이용하기를 권장합니다.
     */
    @Deprecated
    void requestPayment(final String productId, final String userId,
                        final JSONObject meta,
                        final JSONObject servicePayload,
                        final Activity activity, RequestPaymentCallback callback);

    /**
     * @see PaymentInfo
     * @see RequestPaymentCallback
     */
    void requestPayment(final PaymentInfo paymentInfo, final Activity activity, RequestPaymentCallback callback);

    /**
     * 사용자의 결제내역을 복원한다.
     * 아직 결제가 진행중인 트랜잭션에 대해서는 결제를 완료하고, 컨슘단계까지 마치지 못한 트랜잭션에 대해서는 컨슘처리를 해준다.
     */
    void restore(final String userId, RestoreCallback callback);
    /**
     * Callers must forward activity results here so the payment flow started by requestPayment can
     * continue.
     */
    void handleActivityResult(final int requestCode, final int resultCode, final Intent data);

    interface RequestProductsCallback {
        /**
         * Delivers the product list together with an Error object instead of using separate
         * success and failure methods.
         */
        void onRequestProductsCompleted(List<Product> productList, com.callalin.platform.store.billing.Error error);
    }

    interface RequestPaymentCallback {
        /**
         * 결제 프로세스가 종료된 경우, 그 결과를 전달함<br>
         *
         * <p>결제가 진행되는 단계에서의 구체적인 에러 상황 분석을 위해 이 transaction 객체를 {@link com.callalin.platform.store.billing.Transaction.State#Finished} 상태가 될때까지 보존해야 하며, 필요한 에러 처리를 해야 합니다.</p>
         * <p>{@link com.callalin.platform.store.billing.Transaction.State#Finished}로 상태가 되기 전에 발생하는 오류는 그 transaction 처리를 영원히 막을 수 있으므로, 최대한 이 상태까지 도달하는 것을 목표로 합니다.</p>
         *
         * @param transaction
         */
        void onRequestPaymentCompleted(Transaction transaction);
    }

    interface RestoreCallback {
        /**
         * Receives the list of transactions recovered for the user passed to restore.
         */
        void onRestored(List<Transaction> transaction);
    }
}
