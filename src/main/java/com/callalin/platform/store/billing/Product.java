/*
 * Snapshot of a store product's display data, copied from a vendor ProductInterface when the
 * object is constructed. The vendor's type string is normalized so that "item" becomes "inapp" and
 * "auto" or "subs" becomes "subscription". The vendor object is kept so subscription period,
 * introductory offers and raw JSON are read from it on demand. toString serializes the object
 * through NXJsonUtil. The constructors build a valid product, an invalid placeholder with only an
 * id, or an empty invalid product.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.SubscriptionProductInterface;

import java.util.Map;

import org.json.JSONObject;

public class Product {
    /**
     * Marked transient, so Java serialization skips it. It is null for every product not built
     * from vendor data.
     */
    private transient ProductInterface productDetail; // 원본 데이터

    private String type; // inapp(일회성/지속성 아이템), subscription(구독)
    private String localizedDescription; // 사용자 친화적 설명
    private String localizedPrice; // 표시용 가격 문자열
    private String localizedTitle; // 사용자 친화적 명칭
    /**
     * Price times 1,000,000, e.g. a price of 1.99 is stored as 1990000.
     */
    private long priceAmountMicros; // 가격 (micro 단위)
    private String priceCurrencyCode; // 통화 코드
    private String productId; // 상품 아이디
    private boolean valid; // 제품 정보 유효성

    public Product(ProductInterface productDetail) {
        if (productDetail != null) {
            this.productDetail = productDetail;
            // *** Store의 타입
            String vendorType = productDetail.getType();
            String convertType = vendorType;
            // Example: "item" maps to "inapp", and "subs" or "auto" maps to "subscription". Any
            // other value, such as "inapp", is kept unchanged.
            if (vendorType.equals("item")) {
                convertType = "inapp";
            } else if (vendorType.equals("auto") || vendorType.equals("subs")) {
                convertType = "subscription";
            }

            this.type = convertType;
            this.localizedDescription = productDetail.getDescription();
            this.localizedPrice = productDetail.getPrice();
            this.localizedTitle = productDetail.getTitle();
            this.priceAmountMicros = productDetail.getPriceAmountMicros();
            this.priceCurrencyCode = productDetail.getPriceCurrencyCode();
            this.productId = productDetail.getProductId();
            // Only this path marks a product valid.
            this.valid = true;
        } else {
            // With no vendor data every string field stays null, unlike the no-argument
            // constructor, which uses empty strings.
            this.valid = false;
            this.priceAmountMicros = 0;
        }
    }

    /**
     * Placeholder carrying only an id; type, price and title stay null and the subscription
     * getters return null.
     */
    public Product(String productId) {
        this.productId = productId;
        this.valid = false;
        this.priceAmountMicros = 0;
    }

    /**
     * Strings are empty rather than null; priceAmountMicros keeps its default of 0.
     */
    public Product() {
        this.productDetail = null;
        this.type = "";
        this.localizedDescription = "";
        this.localizedPrice = "";
        this.localizedTitle = "";
        this.priceCurrencyCode = "";
        this.productId = "";
        this.valid = false;
    }

    public String getType() {
        return type;
    }

    public String getLocalizedDescription() {
        return localizedDescription;
    }

    public String getLocalizedPrice() {
        return localizedPrice;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public BillingPeriod getSubscriptionPeriod() {
        // Returns null whenever the vendor object is absent or is not a subscription product,
        // including every inapp product.
        if (productDetail instanceof SubscriptionProductInterface) {
            return ((SubscriptionProductInterface) productDetail).getSubscriptionPeriod();
        }
        return null;
    }

    public Map<BillingDiscount.Mode, BillingDiscount> getSubscriptionIntroductory() {
        if (productDetail instanceof SubscriptionProductInterface) {
            return ((SubscriptionProductInterface) productDetail).getSubscriptionIntroductory();
        }
        return null;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * 원본 데이터를 확인한다.
     * @return 원본 데이터에 대한 JSONObject
     */
    public JSONObject getOriginalProductDetailJson() {
        // Null for products built from an id or with no arguments.
        if (productDetail == null) {
            return null;
        }

        return productDetail.toJson();
    }

    public String toString() {
        return Product.class.getSimpleName() + ": " + NXJsonUtil.toJsonString(this);
    }

}
