/*
 * Mutable parameter object for a restore request. The user id is required; the service payload and
 * meta are optional and are attached in Restore only to promotion transactions. The character id
 * is used only in promotion stamp parameters. Setters return this for chaining, and toString masks
 * the JSON fields.
 */
package com.callalin.platform.store.billing;

import org.json.JSONObject;

public class RestoreInfo {
    private String userId; // 미복원 상품을 구매한 유저 ID, require
    private JSONObject servicePayload; // 서비스 서버에 전달되는 데이터. non-essential
    private JSONObject meta; // 사용자 정의 값. non-essential
    private String characterId; // 현재 프로모션 restore 에서만 사용 된다.

    /**
     * Sets only userId; the other fields stay null until their setters are called.
     */
    public RestoreInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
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

    public RestoreInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public RestoreInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public RestoreInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public RestoreInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    @Override
    public String toString() {
        // The output spans several lines, and servicePayload and meta always print as "hidden"
        // whatever their value.
        return  "RestoreInfo { " +
                "userId:" + userId + ",\n" +
                "servicePayload:hidden,\n" + // protect private info
                "meta:hidden,\n" +
                "characterId:" + characterId  + " }";
    }
}
