package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Promotion-Checking the product is valid state of Payment (via MarketIAB Check)
 */
class OrderPromotionVendorCheckState extends OrderState {
    /**
     * Promotion version of the vendor check. It records the price and currency in the stamp
     * parameters and always moves on to OrderPromotionIssueState, whatever the product type.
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
                    ToyLog.e("In OrderPromotionVendorCheckState, productDetails is null!!! internal logic error.");
                    transaction.setError(com.callalin.platform.store.billing.Error.createError(Constants.ErrorCode.UnknownError));
                    order.setOrderState(new OrderFailState());

                    return;
                }

                // Update the information related to Receipt
                // It is assumed that value is not null because the verification is successful.
                JSONObject stampParams = transaction.getStampParameters();
                try {
                    // The price is stored as a string of micros, so 1.99 is stored as "1990000".
                    stampParams.put("price", String.valueOf(productDetails.getPriceAmountMicros()));
                    stampParams.put("currency",productDetails.getPriceCurrencyCode());
                } catch (JSONException e) {
                    // A failed put is only logged, and the order still continues without the price
                    // or currency.
                    e.printStackTrace();
                }
                transaction.setStampParameters(stampParams);
                transaction.setState(Transaction.State.VendorChecked);

                //Next Step. Promotion Issuing state.
                order.setOrderState(new OrderPromotionIssueState());
            }
        });
    }
}
