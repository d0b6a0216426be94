/*
 * Collects the fields of a purchase request through chained setters, each returning this. Once the
 * user is known, it turns them into the platform's PaymentInfo. createPaymentInfo copies the
 * fields as they stand at call time, so replacing a field later does not change a PaymentInfo
 * already built. Nothing is validated: unset fields stay null, or false for the serverless flag,
 * and are passed on that way.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.platform.store.billing.PaymentInfo;

import org.json.JSONObject;

public class NXPPaymentInfo {
    private String productId;

    private JSONObject meta;

    private JSONObject servicePayload;

    private String itemId;

    private String characterId;

    private boolean isServerless;

    /**
     * productId is the only value needed up front and is the one handed to the PaymentInfo
     * constructor; setProductId can still replace it before conversion.
     */
    public NXPPaymentInfo(String productId) {
        this.productId = productId;
    }

    public NXPPaymentInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public NXPPaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public NXPPaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public NXPPaymentInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public NXPPaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public NXPPaymentInfo setIsServerless(boolean isServerless) {
        this.isServerless = isServerless;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isServerless() {
        return isServerless;
    }

    public String getCharacterId() {
        return characterId;
    }

    /**
     * The user ID is supplied here rather than stored, so one NXPPaymentInfo can be converted for
     * whichever user is signed in when the purchase starts.
     */
    public PaymentInfo createPaymentInfo(final String userId) {
        return new PaymentInfo(productId)
                .setUserId(userId)
                .setMeta(meta)
                .setServicePayload(servicePayload)
                .setItemId(itemId)
                .setCharacterId(characterId)
                .setIsServerless(isServerless);
    }

    @Override
    public String toString() {
        // The output spans several lines because fields are joined with a comma and newline. meta
        // and servicePayload print as the word hidden, so their JSON contents never appear in the
        // string, while the identifiers and the flag print as they are.
        StringBuilder sb = new StringBuilder();

        sb.append("NXPPaymentInfo { ");
        sb.append("productId:").append(productId);
        sb.append(",\n");
        sb.append("meta:hidden");
        sb.append(",\n");
        sb.append("servicePayload:hidden");
        sb.append(",\n");
        sb.append("itemId:").append(itemId);
        sb.append(",\n");
        sb.append("characterId:").append(characterId);
        sb.append(",\n");
        sb.append("isServerless:").append(isServerless);
        sb.append(" }");

        return sb.toString();
    }
}
