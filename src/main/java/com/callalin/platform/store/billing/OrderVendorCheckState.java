package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checking the product is valid state of Payment (via MarketIAB Check)
 */
class OrderVendorCheckState extends OrderState {
    /**
     * Checks that the store can sell the product, records its price and currency, and picks the
     * flow by product type.
     */
    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Checking the product is available.");

        VendorInterface vi = VendorHolder.get();
        vi.checkPurchasableProduct(transaction.getProductId(), new VendorInterface.IABPurchasableProductCallback() {
            @Override
            public void onResult(ProductInterface productDetails, Constants.ErrorCode error) {
                // If fail, quit process with OrderFailState.
                if (error != null) {
                    transaction.setError(com.callalin.platform.store.billing.Error.createError(error));
                    order.setOrderState(new OrderFailState());

                    return;
                }

                // If productDetails is null, quit process with OrderFailState.
                // (for Abnormal Processing. Common Errors have been set preceding.)
                if (productDetails == null) {
                    ToyLog.e("In OrderVendorCheckState, productDetails is null!!! internal logic error.");
                    transaction.setError(com.callalin.platform.store.billing.Error.createError(Constants.ErrorCode.UnknownError));
                    order.setOrderState(new OrderFailState());

                    return;
                }

                // Update the information related to Receipt
                // It is assumed that value is not null because the verification is successful.
                JSONObject stampParams = transaction.getStampParameters();
                try {
                    // Price in micros as a string, so 1.99 is stored as "1990000".
                    stampParams.put("price", String.valueOf(productDetails.getPriceAmountMicros()));
                    stampParams.put("currency",productDetails.getPriceCurrencyCode());
                } catch (JSONException e) {
                    // A failed put is only logged, and the flow still continues.
                    e.printStackTrace();
                }
                transaction.setStampParameters(stampParams);
                transaction.setState(Transaction.State.VendorChecked);

                // "subs", "auto" and "subscription" are all treated as subscriptions. Any other
                // value, including null, takes the in-app path.
                String type = productDetails.getType();
                if ("subs".equals(type) || "auto".equals(type) || "subscription".equals(type)) {
                    // Set Product-Type to "Subscription".
                    transaction.setProductType(Transaction.Type.Subscription);

                    // Next Step. Subscription Issuing state.
                    order.setOrderState(new OrderSubscriptionIssueState());
                } else {
                    // Set Product-Type to "In-App".
                    transaction.setProductType(Transaction.Type.Inapp);

                    //Next Step. Issuing state.
                    order.setOrderState(new OrderIssueState());
                }
            }
        });
    }
}
