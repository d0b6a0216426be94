/*
 * Holds an item code and a purchasable flag, both set once in the constructor and exposed
 * read-only through getters.
 */
package com.callalin.platform.store.billing;

/**
 * Market의 스토어에 등록된 상품정보
 */
public class StoreItem {
    private String itemCode;
    private boolean isPurchasable;

    public StoreItem(String itemCode, boolean isPurchasable){
        this.itemCode = itemCode;
        this.isPurchasable = isPurchasable;
    }

    public String getItemCode(){ return itemCode;}
    public boolean isPurchasable(){return isPurchasable;}
}
