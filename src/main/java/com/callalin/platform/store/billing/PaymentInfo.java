/*
 * Mutable parameter object for one payment request. It carries the product to buy plus an optional
 * user id, character id, item id, JSON meta, service payload and a serverless flag. Each setter
 * returns this, so a request is built by chaining calls after the constructor. toString masks the
 * two JSON fields.
 */
package com.callalin.platform.store.billing;

import org.json.JSONObject;

public class PaymentInfo {
    private String productId;       // 결제 요청한 상품 id. require.
    private String userId;          // 결제 요청 유저 id. non-essential
    private JSONObject meta;        // 사용자 정의 값. non-essential
    private JSONObject servicePayload;  // 서비스 서버에 전달되는 데이터. non-essential
    private String itemId;          // 판매 상품 id. non-essential
    private String characterId;     // 판매 상품을 구매 요청할 캐릭터 id. non-essential
    /**
     * Defaults to false unless setIsServerless is called.
     */
    private boolean isServerless; // serverless or not

    /**
     * Sets only productId; the other references stay null and isServerless stays false.
     */
    public PaymentInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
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

    public String getCharacterId() {
        return characterId;
    }

    public boolean isServerless() {
        return isServerless;
    }

    /**
     * Every setter returns this so calls can be chained, e.g. new
     * PaymentInfo(id).setUserId(u).setMeta(m).
     */
    public PaymentInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public PaymentInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public PaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public PaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public PaymentInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public PaymentInfo setIsServerless(boolean isServerless) {
        this.isServerless = isServerless;
        return this;
    }

    /*
        표시 제외 항목은 hidden 으로 표기한다.
     */
    public String toString() {
        // meta and servicePayload are always printed as the literal "hidden", even when null.
        // Other null fields print as "null".
        return  "productId:" + productId +
                ", userId:" + userId +
                ", meta:" + "hidden" +
                ", servicePayload:" + "hidden" +
                ", itemId:" + itemId +
                ", characterId:" + characterId +
                ", isServerless:" + isServerless;
    }

}
