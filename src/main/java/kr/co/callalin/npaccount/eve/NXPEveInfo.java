/*
 * Carries what an Eve popup needs: a placement id and a character id, plus three optional JSON
 * payloads. Instances come only from Builder, whose constructor takes the two ids and whose
 * setters chain to add the payloads before build copies every field across.
 */
package kr.co.callalin.npaccount.eve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class NXPEveInfo {
    /**
     * Final and set only from the builder; the builder does not reject null, so
     * NXPEveManager.showEve checks for null or empty ids itself.
     */
    private final String placementID; //@NonNull
    private final String characterID; //@NonNull
    /**
     * Not final, but no setter changes it after construction; the builder's JSONObject reference
     * is stored, so later edits to that object show through here.
     */
    private JSONObject optionalInfo; //@Nullable
    private JSONObject billingMeta; //@Nullable
    private JSONObject billingServicePayload; //@Nullable

    public static class Builder {
        private String placementID; //@NonNull
        private String characterID; //@NonNull
        private JSONObject optionalInfo; //@Nullable
        private JSONObject billingMeta; //@Nullable
        private JSONObject billingServicePayload; //@Nullable

        /**
         * Builder를 통해 NXPEveInfo 를 생성할 경우 반드시 placementID, characterID 를 포함해야 한다.
         * @param placementID @NonNull
         * @param characterID @NonNull
         */
        public Builder(@NonNull String placementID, @NonNull String characterID) {
            this.placementID = placementID;
            this.characterID = characterID;
        }

        /**
         * Calling a setter twice keeps the last value; passing null clears a payload set earlier.
         */
        public Builder setOptionalInfo(@Nullable JSONObject optionalInfo) {
            this.optionalInfo = optionalInfo;
            return this;
        }

        public Builder setBillingMeta(@Nullable JSONObject billingMeta) {
            this.billingMeta = billingMeta;
            return this;
        }

        public Builder setBillingServicePayload(@Nullable JSONObject billingServicePayload) {
            this.billingServicePayload = billingServicePayload;
            return this;
        }

        public NXPEveInfo build() {
            return new NXPEveInfo(this);
        }
    }

    private NXPEveInfo(Builder builder) {
        this.placementID = builder.placementID;
        this.characterID = builder.characterID;
        this.optionalInfo = builder.optionalInfo;
        this.billingMeta = builder.billingMeta;
        this.billingServicePayload = builder.billingServicePayload;
    }

    public @NonNull String getPlacementID() {
        return placementID;
    }

    public @NonNull String getCharacterID() {
        return characterID;
    }

    public @Nullable JSONObject getOptionalInfo() {
        return optionalInfo;
    }

    public @Nullable JSONObject getBillingMeta() {
        return billingMeta;
    }

    public @Nullable JSONObject getBillingServicePayload() {
        return billingServicePayload;
    }

    @Override
    public String toString() {
        // Prints the two ids and replaces the three JSON payloads with "hidden", so logging an
        // instance does not expose their contents.
        String str = "NXPEveInfo { " +
                "placementID:" + placementID + ",\n" +
                "characterID:" + characterID + ",\n" +
                "optionalData:hidden,\n" +
                "billingMeta:hidden,\n" +
                "billingServicePayload:hidden" +
                " }";
        return str;
    }
}
