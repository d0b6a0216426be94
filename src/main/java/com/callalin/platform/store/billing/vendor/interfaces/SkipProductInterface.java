package com.callalin.platform.store.billing.vendor.interfaces;

import android.content.Context;

import java.util.Set;

/**
 * 상품구매 진행 시, 이미 구매 완료한 건에 대해 상품 구매를 Skip 시키기 위한 인터페이스
 */
public interface SkipProductInterface {

    /**
     * Lets the host supply product ids already bought so their purchase is skipped.
     */
    public interface ResultListener {
        public void onResult(Set<String> skipProductIds);
    }

    public interface Get {
        public void getProductIds(Context context, ResultListener resultListener);
    }

    public void setSkipProductInterface(Get getInterface);
}
