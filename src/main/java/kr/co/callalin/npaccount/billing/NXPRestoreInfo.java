/*
 * Holds the optional service payload, meta JSON and character ID for a purchase restore, set
 * through chained setters, and converts them into the platform's RestoreInfo once a user ID is
 * given; unset fields are passed on as null.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.platform.store.billing.RestoreInfo;

import org.json.JSONObject;

public class NXPRestoreInfo {
    private JSONObject servicePayload;

    private JSONObject meta;

    private String characterId;

    public NXPRestoreInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public NXPRestoreInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public NXPRestoreInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public String getCharacterId() {
        return characterId;
    }

    /**
     * Unlike the payment variant, the user ID goes into the RestoreInfo constructor and the stored
     * fields go through its setters.
     */
    public RestoreInfo createRestoreInfo(final String userId) {
        return new RestoreInfo(userId)
                .setServicePayload(servicePayload)
                .setMeta(meta)
                .setCharacterId(characterId);
    }

    @Override
    public String toString() {
        // Both JSON fields print as hidden, so only the character ID shows its real value.
        StringBuilder sb = new StringBuilder();

        sb.append("NXPRestoreInfo { ");
        sb.append("servicePayload:hidden");
        sb.append(",\n");
        sb.append("meta:hidden");
        sb.append(",\n");
        sb.append("characterId:").append(characterId);
        sb.append(" }");
        return sb.toString();
    }
}
