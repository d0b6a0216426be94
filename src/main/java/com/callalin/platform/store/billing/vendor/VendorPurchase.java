/*
 * Extends the store's Purchase type so purchases can be rebuilt from their original JSON and
 * signature, and adds getPurchaseData, which packs order id, product id, payload and raw receipt
 * into a Base64-encoded JSON string.
 */
package com.callalin.platform.store.billing.vendor;

import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.billing.vendor.google.util.Purchase;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorPurchase extends Purchase {

    private static final String TAG = VendorPurchase.class.getName();

    /**
     * The copy is made by re-parsing the source purchase's original JSON, so it can throw
     * JSONException even for a purchase that was already parsed.
     */
    public VendorPurchase(Purchase purchase) throws JSONException {
        super(purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature());
    }

    public VendorPurchase(String itemType, String jsonPurchaseData, String signature) throws JSONException {
        super(itemType, jsonPurchaseData, signature);
    }

    /**
     * 영수증 정보를 Json 형태로 생성한 다음 오브젝트를 Base64로 인코딩해서 돌려준다.<p>
     * <p>
     * @return Json 형태로 생성한 영수증 정보가 Base64로 인코딩된 문자열
     */
    public String getPurchaseData() {
        // Stays null if building or encoding the JSON throws, so callers may receive null.
        String encoded = null;

        try {
            JSONObject json = new JSONObject();

            json.put("order_id", getOrderId());
            json.put("product_id", getSku());
            json.put("payload", getDeveloperPayload());
            json.put("receipt", getOriginalJson());

            encoded = Utility.base64EncodeStr(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "getPurchasData exception:" + e.toString());
        }

        return encoded;
    }
}
