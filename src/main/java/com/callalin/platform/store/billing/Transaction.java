package com.callalin.platform.store.billing;

import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 구매거래 정보
 */
public class Transaction {
    /**
     * Setters are package-private and return this, so billing code chains them while outside
     * callers only read.
     */
    private State state;
    private String productId;
    private String stampId;
    private String stampToken;
    private String purchaseData;
    /**
     * Every state ever set is appended as its numeric value, giving an ordered trail of the
     * transaction's progress.
     */
    private ArrayList<Integer> stateTransitions;
    private Error error;
    private String payload;
    private String userId;
    /**
     * Transient fields are skipped by Java serialization; whether the JSON helper in toString
     * skips them depends on that helper.
     */
    private transient JSONObject meta;
    private transient JSONObject servicePayload;
    private JSONObject stampParameters;
    private String encryptedUserId;
    private String consumeToken;
    private Type productType;
    private String originalId;

    /**
     * @hide
     */
    Transaction(State state) {
        // The state field is assigned here and again by setState below; only setState records the
        // initial state in the transition list.
        this.state = state;
        // The three JSON fields are forced to empty objects, so their getters never return null
        // after construction.
        setMeta(null);
        setServicePayload(null);
        setStampParameters(null);
        setState(state);
    }

    /**
     * 거래상태를 가져온다.
     * @return 거래상태
     * @see com.callalin.platform.store.billing.Transaction.State
     */
    public State getState() {
        return state;
    }

    /**
     * 거래상품의 아이디를 가져온다.
     * @return 거래상품 아이디
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 거래 아이디를 받는다.
     * @return 거래 아이디
     */
    public String getStampId() {
        return stampId;
    }

    /**
     * request/response에서 사용되는 토큰
     * @return 거래토큰
     */
    public String getStampToken() {
        return stampToken;
    }
    /**
     * @return 최초 request에서 사용했던 userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @see PaymentInfo#getMeta()
     * @return 클라이언트에서 입력받는 추가 파라미터
     */
    public JSONObject getMeta() {
        return meta;
    }

    /**
     * 거래중인 결제 정보를 가져온다.
     * @return 결제정보
     * @see PaymentInfo
     */
    public String getPurchaseData() {
        return purchaseData;
    }

    /**
     * 거래중에 주고받은 purchaseData에 포함된 servicePayload 정보(json-string)
     * @see PaymentInfo#getServicePayload()
     * @return purchaseData의 payload 데이터
     */
    public String getServicePayloadString() {
        // Never throws on a fresh instance, because the constructor and setter both replace null
        // with an empty object.
        return servicePayload.toString();
    }

    /**
     * 거래중에 주고받은 purchaseData에 포함된 servicePayload 정보
     * @see PaymentInfo#getServicePayload()
     * @return purchaseData의 payload 데이터
     */
    public JSONObject getServicePayload() {
        return servicePayload;
    }

    /**
     * 거래중 발생한 에러정보
     * @return 에러정보
     */
    public Error getError() {
        return error;
    }

    /**
     * request/response에 사용되는 정보
     * @return request/response에 사용되는 정보
     */
    public String getPayload() {
        return payload;
    }

    /**
     * @see PaymentInfo#getStampParameters()
     * @return 거래중인 상품의 StampParameter
     */
    public JSONObject getStampParameters() {
        return stampParameters;
    }

    /**
     * 서버용 userId를 가져온다.
     * @return 서버용 userId
     */
    public String getEncryptedUserId() {
        return encryptedUserId;
    }

    /**
     * @return 소모용 토큰
     */
    public String getConsumeToken() {
        return consumeToken;
    }

    public String getOriginalId(){
        return originalId;
    }

    /**
     * @return 상품의 타입정보를 반환한다.
     */
    public Type getProductType() {
        return productType;
    }

    /**
     * Transaction 거래의 상태정보
     */
    public enum State {
        /**
         * 거래 초기화
         */
        Initialized(0),
        /**
         * 구매, 복구 성공 시의 진행시작을 갖는다.
         */
        PromotionInitialized(2),
        /**
         * 구매내역 복구시작
         */
        RecoverInitialized(3),
        /**
         * Vendor로부터 체크정보 수신
         */
        VendorChecked(5),
        /**
         * 서버로부터 Stamp 수신
         */
        Issued(10),
        /**
         * Vendor샵으로 결제요청한 이후
         */
        VendorPurchased(15),
        /**
         * Vendor샵으로 결제요청 수신 후
         */
        Purchased(20),
        /**
         * Vendor샵 재화 소모 요청 직전 (indicator 처리용)
         */
        VendorPreConsumed(29),
        /**
         * Vendor샵에서 결제 아이템 소모처리 성공시
         */
        Consumed(30),
        /**
         * Vendor샵에서 결제 아이템 소모처리 이후 (indicator 처리용)
         */
        VendorPostConsumed(31),
        /**
         * 서버 서명 검증 및 저장 성공
         */
        PaymentCompleted(35),
        /**
         * 서버로부터 영수증 검증 결과 수신
         */
        Verified(40),
        /**
         * 거래에 대한 모든 호출절차 완료
         */
        Finished(50),
        /**
         * 구매 취소, 복원 등에 의한 거래 취소
         */
        Canceled(93),
        /**
         * 구매 실패, 복원 실패등과 같이 오류로 인한 실패
         */
        Failed(99);
        /**
         * Values are spaced out rather than ordinal, so the recorded transitions and the wire form
         * do not depend on declaration order.
         */
        private final int value;

        State(int value) {
            this.value = value;
        }

        /**
         * @hide
         */
        public int getValue() {
            return value;
        }
    }

    public enum Type {
        /**
         * 일반결제 상품
         */
        Inapp,
        /**
         * 정기결제 상품
         */
        Subscription
    }

    /**
     * Repeating the same state appends a duplicate entry; the list is created lazily on first use.
     */
    Transaction setState(State state) {
        this.state = state;
        if (stateTransitions == null) {
            stateTransitions = new ArrayList<>();
        }
        stateTransitions.add(state.getValue());
        return this;
    }

    Transaction setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    Transaction setStampId(String stampId) {
        this.stampId = stampId;
        return this;
    }

    Transaction setStampToken(String stampToken) {
        this.stampToken = stampToken;
        return this;
    }

    Transaction setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
        return this;
    }

    /**
     * Builds an Error from a code; the overload below stores a prebuilt Error as is.
     */
    Transaction setError(Constants.ErrorCode errorCode) {
        this.error = Error.createError(errorCode);
        return this;
    }

    Transaction setError(Error error) {
        this.error = error;
        return this;
    }

    Transaction setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    Transaction setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Null becomes an empty JSONObject so request builders can call toString on it without a null
     * check.
     */
    Transaction setMeta(JSONObject meta) {
        this.meta = meta;
        if (this.meta == null) {
            this.meta = new JSONObject();
        }
        return this;
    }

    /**
     * Same null-to-empty rule as setMeta; the issue requests base64-encode this value's toString.
     */
    Transaction setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        if (this.servicePayload == null) {
            this.servicePayload = new JSONObject();
        }
        return this;
    }

    /**
     * Same null-to-empty rule; the issue request sends this as stamp_payload.
     */
    Transaction setStampParameters(JSONObject stampParameters) {
        this.stampParameters = stampParameters;
        if (this.stampParameters == null) {
            this.stampParameters = new JSONObject();
        }
        return this;
    }

    Transaction setEncryptedUserId(String encryptedUserId) {
        this.encryptedUserId = encryptedUserId;
        return this;
    }

    Transaction setConsumeToken(String consumeToken) {
        this.consumeToken = consumeToken;
        return this;
    }

    Transaction setProductType(Type productType) {
        this.productType = productType;
        return this;
    }

    /**
     * @hide
     */
    public Transaction setOriginalId(String originalId){
        this.originalId = originalId;
        return this;
    }

    @Override
    public String toString() {
        return Transaction.class.getSimpleName() + ": " + NXJsonUtil.toJsonString(this);
    }
}
