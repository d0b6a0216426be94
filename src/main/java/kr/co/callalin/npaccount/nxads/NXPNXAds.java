/*
 * Forwards ad-tracking calls to an optional wrapper class that it finds by name at run time. When
 * that class is absent, each public method returns quietly. Purchase tracking first sends a
 * first-purchase event, then looks up each purchased product through NXPBilling. When a lookup
 * succeeds, it passes the price and the transaction's stamp to the wrapper.
 */
package kr.co.callalin.npaccount.nxads;

import android.content.Context;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;
import kr.co.callalin.npaccount.billing.NXPBilling;
import kr.co.callalin.toy.listener.NPListener;

public class NXPNXAds {

    /**
     * Because the class is resolved by name on each call, this code builds and runs without the
     * ads library present.
     */
    private static final String NXADS_WRAPPER_CLASS_NAME = "com.callalin.platform.nxads.NXAdsWrapper";
    public static final String NXADS_EVENT_NAME_NPSN_COMPLETE = "NPSN_COMPLETE";
    public static final String NXADS_EVENT_NAME_1ST_PURCHASE = "1ST_PURCHASE";
    private static final String NXADS_WRAPPER_METHOD_SET_USER_ID = "setUserID";
    private static final String NXADS_WRAPPER_METHOD_TRACKING_PURCHASE = "trackingPurchase";
    private static final String NXADS_WRAPPER_METHOD_TRACKING_EVENT = "trackingEvent";

    public static void setUserId(final String userId) {
        // A null or empty id is dropped before the reflective lookup is attempted.
        if(NXStringUtil.isNullOrEmpty(userId)) return;
        final Class<?> nxAdsWrapperClass = getNXAdsWrapperClass();
        if(nxAdsWrapperClass == null) return;
        invokeStaticMethod(nxAdsWrapperClass, NXADS_WRAPPER_METHOD_SET_USER_ID, new Class[]{String.class}, userId);
    }

    public static void trackingAdsEvent(final Context context, final String eventName) {
        if(context == null || NXStringUtil.isNullOrEmpty(eventName)) return;
        final Class<?> nxAdsWrapperClass = getNXAdsWrapperClass();
        if(nxAdsWrapperClass == null) return;
        invokeStaticMethod(nxAdsWrapperClass, NXADS_WRAPPER_METHOD_TRACKING_EVENT, new Class[]{Context.class, String.class}, context, eventName);
    }

    /**
     * Precondition: on a success code, result must be an NXToyBillingResult, because it is cast
     * without a type check.
     */
    public static void trackingAdsPurchase(final Context context, final NXToyResult result) {
        if (context == null || result == null) return;
        final Class<?> nxAdsWrapperClass = getNXAdsWrapperClass();
        if(nxAdsWrapperClass == null) return;
        if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) return;

        final NXToyBillingResult billingResult = (NXToyBillingResult) result;
        final List<NXToyBillingTransaction> billingTransactions = billingResult.result.billingTransactions;
        if(billingTransactions == null || billingTransactions.isEmpty()) return;
        // This event fires once per call, before any product lookup, whenever the transaction list
        // is non-empty.
        trackingAdsEvent(context, NXADS_EVENT_NAME_1ST_PURCHASE);

        for(final NXToyBillingTransaction billingTransaction : billingTransactions) {
            // Each transaction gets its own single-item lookup. stampId is copied to a final local
            // so the asynchronous callback reports the stamp of its own transaction.
            final List<String> productId = new ArrayList<>();
            productId.add(billingTransaction.productId);
            final String stampId = billingTransaction.stampId;

            NXPBilling.getInstance().requestProductsInSerialTask(context, productId, new NPListener() {
                            @Override
                            public void onResult(NXToyResult nxToyResult) {
                                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) return;

                                final NXToyRequestProductsResult requestProductsResult = (NXToyRequestProductsResult) nxToyResult;
                                // Only the first product of the lookup result is used, since the
                                // request names a single product id.
                                final NXToyBillingProduct product = requestProductsResult.result.products.get(0);
                                final String productId = product.productId;
                                // Converts micros to currency units. For example, 1,990,000 micros
                                // / 1,000,000 gives 1.99; the value passes through float before it
                                // is widened to double.
                                final double priceAmount = (float) product.priceAmountMicros / (1000 * 1000);
                                final String priceCurrencyCode = product.priceCurrencyCode;

                                // The class array must match the wrapper's signature exactly,
                                // including the primitive double. A mismatch makes getMethod fail,
                                // and that is only logged.
                                invokeStaticMethod(nxAdsWrapperClass, NXADS_WRAPPER_METHOD_TRACKING_PURCHASE, new Class[]{Context.class, String.class, double.class, String.class, String.class}, context, productId, priceAmount, priceCurrencyCode, stampId);
                            }
                        });
        }
    }

    /**
     * Returns null on ClassNotFoundException; each caller reads that as "wrapper not installed"
     * and returns.
     */
    private static Class<?> getNXAdsWrapperClass() {
        try {
            return Class.forName(NXADS_WRAPPER_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Invokes with a null target, so the named method must be static. The three reflective
     * exceptions are logged at debug level and swallowed, so callers never learn that a call
     * failed.
     */
    private static void invokeStaticMethod(Class<?> clazz, String methodName, Class<?>[] classes, Object... objects) {
        try {
            final Method method = clazz.getMethod(methodName, classes);
            method.invoke(null, objects);
        } catch (NoSuchMethodException e) {
            ToyLog.d("NoSuchMethodException : " + methodName);
        } catch (IllegalAccessException e) {
            ToyLog.d("IllegalAccessException : " + methodName);
        } catch (InvocationTargetException e) {
            ToyLog.d("InvocationTargetException : " + methodName);
        }
    }
}
