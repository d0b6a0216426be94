/*
 * Wraps an IabHelper for in-app billing behind one shared instance and reports every outcome
 * through the callback interfaces declared here. Setup runs in two steps: initializeIAB posts an
 * enter request to obtain a public key, then initIabHelper builds the helper with that key and
 * starts its setup. Every other public operation first checks isReadyIabHelper and, if setup is
 * not complete, answers its callback at once with a not-initialized code (an empty list in
 * queryInventory) instead of touching the helper. Purchase flows started by purchaseProduct finish
 * only after the host activity passes REQUEST_CODE_BILLING results into handleActivityResult.
 * consumeProduct chains queryInventory into vendorConsume, so a failed inventory query shows up as
 * an item-not-owned error.
 */
package com.callalin.platform.store.billing.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Constants.ErrorCode;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.billing.request.NXToyEnterRequest;
import com.callalin.platform.store.billing.result.NXToyEnterResult;
import com.callalin.platform.store.billing.vendor.google.util.IabHelper;
import com.callalin.platform.store.billing.vendor.google.util.IabResult;
import com.callalin.platform.store.billing.vendor.google.util.Inventory;
import com.callalin.platform.store.billing.vendor.google.util.Purchase;
import com.callalin.platform.store.billing.vendor.google.util.SkuDetails;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class BillingVendorManager {

    private static final String KEY_BASE64_PUBLICKEY = "public_key_data";

    private static final String TAG = BillingVendorManager.class.getName();

    //구매 플로우에 사용되는 요청 코드
    public static final int REQUEST_CODE_BILLING = 10248;

    //Iab 초기화시 google public key 사용되는 변수
    private String base64PublicKey;

    //Vendor callback
    private IABInitCallback iabInitCallback = null;

    /**
     * Created in initIabHelper and shared by all billing calls; it counts as usable only once
     * isCompleteSetup reports true.
     */
    private IabHelper iabHelper;

    /**
     * The single shared instance, created lazily by getInstance and dropped by disposeOfInstance.
     */
    private static BillingVendorManager instance = null;

    /**
     * The second null check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static BillingVendorManager getInstance() {
        if (instance == null) {
            synchronized (BillingVendorManager.class) {
                if (instance == null) {
                    instance = new BillingVendorManager();
                }
            }
        }
        return instance;
    }

    /**
     * This only drops the shared reference, and the helper is not disposed here; the next
     * getInstance builds a new manager with no helper, so initializeIAB must run again before
     * billing calls succeed.
     */
    public static void disposeOfInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * IabHelper 초기화 함수
     */
    private void initIabHelper(final Context context, final IABInitCallback callback) {
        // The callback is kept in a field so the setup listener can report once and then clear it;
        // the local parameter is still used in the catch block below.
        this.iabInitCallback = callback;
        try {
            // base64PublicKey must already hold the key from the enter result, because the helper
            // is built with whatever value the field holds at this moment.
            iabHelper = new IabHelper(context, base64PublicKey);
            //Initializes the In-app Billing
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Logger.d(TAG, "In initIabHelper, iabInitCallback : " + iabInitCallback);
                    if (iabInitCallback != null) {
                        if (result.isFailure()) {
                            ErrorCode errCode = ErrorCode.convertIABCodeToErrorCode(result.getResponse());
                            iabInitCallback.onFailedToRequest(errCode.getValue(), errCode.getMessage());
                        } else {
                            iabInitCallback.onSuccess();
                        }
                        // Clearing the field makes any later setup callback a no-op instead of
                        // reporting a second time.
                        iabInitCallback = null;
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "In initIabHelper exception:" + e.toString());
            ErrorCode errCode = ErrorCode.BillingVendorError;
            if (callback != null) {
                callback.onFailedToRequest(errCode.getValue(), errCode.getMessage());
            }
        }
    }

    private boolean isNotReadyIabHelper() {
        return !isReadyIabHelper();
    }

    private boolean isReadyIabHelper() {
        // Ready means both that the helper exists and that its asynchronous setup has finished; a
        // helper that is built but still setting up counts as not ready.
        boolean ready = (iabHelper != null && iabHelper.isCompleteSetup());
        return ready;
    }

    /**
     * 벤더에 상품 소비 요청
     *
     * @param purchase
     * @param callback
     */
    private void vendorConsume(Purchase purchase, final IABConsumeCallback callback) {
        try {
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    // A failed consume converts the IAB response code into an ErrorCode so callers
                    // see the same codes as the other operations.
                    if (result.isFailure()) {
                        Logger.d(TAG, "consume failed. result:" + result.toString());
                        if (callback != null) {
                            ErrorCode errCode = ErrorCode.convertIABCodeToErrorCode(result.getResponse());
                            callback.onFailed(errCode);
                        }
                    } else {
                        Logger.d(TAG, "consume finished");
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException iabAsyncInProgressException) {
            Logger.e(TAG, "Error consuming purchase:" + purchase + " Another async operation in progress.");
            if (callback != null) {
                Logger.e(TAG, iabAsyncInProgressException.toString());
                callback.onFailed(ErrorCode.BillingIabInProgressError);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error consuming purchase:" + purchase + "  exception:" + e.toString());
            if (callback != null) {
                callback.onFailed(ErrorCode.UnknownError);
            }
        } catch (Error e) {
            Logger.e(TAG, "Error consuming purchase:" + purchase + "  error:" + e.toString());
            if (callback != null) {
                callback.onFailed(ErrorCode.UnknownError);
            }
        }
    }

    /**
     * Reports the outcome of initializeIAB; on failure it gets the numeric value and message of an
     * ErrorCode or of the enter response.
     */
    public interface IABInitCallback {

        void onSuccess();

        void onFailedToRequest(int code, String message);

    }

    public interface IABConsumeCallback {

        void onSuccess();

        void onFailed(ErrorCode errorCode);

    }

    public interface IABPurchaseCallback {

        void onSuccess(VendorPurchase purchase);

        void onFailed(ErrorCode errorCode);

    }

    /**
     * Reports the purchases that were passed in, together with one integer code per consume
     * result, where 0 means success.
     */
    public interface IABMultiConsumeCallback {

        void onResult(List<VendorPurchase> purchases, List<Integer> result);

    }

    public interface IABQueryInventoryCallback {

        void onResult(List<VendorPurchase> purchases);

    }

    /**
     * Reports SKU details with a null error on success; on failure the list is empty and errorCode
     * names the reason.
     */
    public interface IABProductDetailsCallback {

        void onResult(List<SkuDetails> skuDetailsList, ErrorCode errorCode);

    }

    /**
     * Reports the matching SKU details with a null error, or a null details object with an error
     * code.
     */
    public interface IABPurchasableProductCallback {
        void onResult(SkuDetails skuDetails, ErrorCode errorCode);
    }

    /**
     * Enter을 호출하기 위해서 Billing(Play store : IAP) 라이브러리를 초기화 하는 함수 입니다. <br>
     * Enter을 요청하고, 성공 시 google billing 라이브러리를 초기화 합니다.
     *
     * @param context   반드시 필요합니다.
     * @param clientId  반드시 필요한 Client Id 값 입니다.
     * @param callback
     */
    public void initializeIAB(final Context context, String clientId, final IABInitCallback callback) {
        Logger.d(TAG, "Process initializeIAB, context:" + context + "  clientId:" + clientId + "  callback:" + callback);
        //IabHelper가 초기화 되어 있으면 바로 반환합니다.
        if (isReadyIabHelper()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            //Enter을 위한 parameter validation
            if (Utility.isNullOrEmpty(clientId)) {
                if (callback != null) {
                    Constants.ErrorCode errorCode = Constants.ErrorCode.StoreInitializeFailError;
                    callback.onFailedToRequest(errorCode.getValue(), errorCode.getMessage());
                    Logger.d(TAG, "Parameter is invalid. clientId:" + clientId);
                }
                return;
            }
            final NXToyEnterRequest enterRequest = new NXToyEnterRequest(clientId);

            //rsa public key를 추출하기 위해 enter를 호출합니다.
            NXToyRequestPostman.getInstance().postRequest(enterRequest, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult result) {
                    // Any code other than SUCCESS ends setup here, and the helper is never built.
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        Logger.d(TAG, "[initialize failed]:" + result.errorText);
                        callback.onFailedToRequest(result.errorCode, result.errorText);
                    } else {
                        // The cast relies on a successful enter request yielding an
                        // NXToyEnterResult; the key must be stored before initIabHelper runs,
                        // because the helper constructor reads the field.
                        NXToyEnterResult enterResult = (NXToyEnterResult) result;
                        //rsa public key를 획득하여 google billing 라이브러리 초기화
                        base64PublicKey = enterResult.public_key_data;
                        initIabHelper(context, callback);
                    }
                }
            });
        }
    }

    public void dispose() {
        Logger.d(TAG, "[dispose]");
        // A helper that was never built or never finished setup is left alone.
        if (isNotReadyIabHelper()) {
            return;
        }
        iabHelper.disposeWhenFinished();
    }

    /**
     * 빌링 요청 코드로 들어온 onActivityResult 이벤트를 IabHelper로 전달하여 처리한다.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean activityResult = true;
        if (requestCode == REQUEST_CODE_BILLING) {

            Logger.d(TAG, "[handleActivityResult]  requestCode:" + requestCode + "  resultCode:" + resultCode + "  intent:" + data);

            if (isReadyIabHelper()) {
                // The helper's own return value is passed back only for REQUEST_CODE_BILLING
                // results once setup is complete.
                activityResult = iabHelper.handleActivityResult(requestCode, resultCode, data);
            } else {
                Logger.e(TAG, "In handleActivityResult, IAB not initialized");
            }
        }
        return activityResult;
    }

    /**
     * 유저가 지정한 제품에 대한 구매 가능 유무 정보를 획득한다.
     *
     * @param productId
     * @param callback
     */
    public void checkPurchasbleProduct(final String productId, final IABPurchasableProductCallback callback) {
        if (callback == null) {
            Logger.d(TAG, "param callback is null!!");
            return;
        }

        if (isNotReadyIabHelper()) {
            callback.onResult(null, ErrorCode.BillingIabNotInitializedError);
            return;
        }

        if (Utility.isNullOrEmpty(productId)) {
            Logger.d(TAG, "In checkPurchasableProduct, productId parameter is invalid. productId:" + productId);
            callback.onResult(null, ErrorCode.BillingParameterInvalidError);
            return;
        }

        try {
            // Querying a single-element list restricts the SKU details lookup to this product.
            List<String> productArray = Arrays.asList(productId);
            // The first argument asks the helper to fetch SKU details as well as purchases, which
            // the scan below needs.
            iabHelper.queryInventoryAsync(true, productArray, null, new IabHelper.QueryInventoryFinishedListener() {

                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    //인벤토리나 상품 정보가 없으면 invalid 처리
                    if (inv == null || inv.getAllSkuDetails() == null) {
                        callback.onResult(null, ErrorCode.BillingVendorAccountInvalidError);
                        return;
                    }

                    List<SkuDetails> purchasalbeList = inv.getAllSkuDetails();
                    Logger.d(TAG, "purchasableList count:" + purchasalbeList.size());
                    boolean purchasable = false;
                    for (SkuDetails detail : purchasalbeList) {
                        Logger.d(TAG, "detail:" + detail.toString());
                        // The first detail whose SKU equals productId exactly is returned; for
                        // example, asking for "gem_100" matches only a detail with SKU "gem_100",
                        // not "gem_1000".
                        if (productId.equals(detail.getSku())) {
                            callback.onResult(detail, null);
                            purchasable = true;
                            break;
                        }
                    }
                    // The callback fires exactly once: either the loop found a match, or this
                    // branch reports BillingVendorItemUnavailableError.
                    if (purchasable == false) {
                        callback.onResult(null, ErrorCode.BillingVendorItemUnavailableError);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.e(TAG, "In checkPurchasbleProduct, Another async operation in progress. " + e.toString());
            if (callback != null) {
                callback.onResult(null, ErrorCode.BillingIabInProgressError);
            }
        } catch (Exception e) {
            Logger.e(TAG, "In checkPurchasbleProduct, exception:" + e.toString());
            if (callback != null) {
                callback.onResult(null, ErrorCode.UnknownError);
            }
        }
    }

    /**
     * 구매한 특정 Product 소비 요청<br>
     * Nexon & Vendor Store에서 아이템 구매가 완료 된 후 수행한다.<br>
     *
     * @param productId 소비할 제품(productId)
     * @param callback  소비 성공시 onSuccess() 콜백 호출, 실패시 onFailed() 콜백 호출
     */
    public void consumeProduct(final String productId, final IABConsumeCallback callback) {
        Logger.d(TAG, "[consumeProduct] productId:" + productId + "  callback:" + callback);

        if (isNotReadyIabHelper()) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingIabNotInitializedError);
            }
            return;
        }

        //Parameter validation
        if (Utility.isNullOrEmpty(productId)) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingParameterInvalidError);
            }
            return;
        }

        // Owned purchases are fetched again so the consume uses the store's own receipt for this
        // product rather than anything the caller holds.
        queryInventory(new IABQueryInventoryCallback() {
            @Override
            public void onResult(List<VendorPurchase> result) {
                Logger.d(TAG, "In consumeProduct, queryInven result:" + result.toString());
                //조회된 미소비 아이템이 없으면 보유하지 않은 아이템으로 실패 처리
                if (result == null || result.isEmpty()) {
                    if (callback != null) {
                        callback.onFailed(ErrorCode.BillingVendorItemNotOwned);
                    }
                    return;
                }

                Purchase purchaseValidObject = null;

                //소비할 상품에 대한 영수증 정보 조회
                for (Purchase purchase : result) {
                    Logger.d(TAG, "In consumeProduct, productId:" + productId + ", restoreProductId:" + purchase.getSku());
                    // Only the first purchase with a matching SKU is consumed, even if several are
                    // returned.
                    if (productId.equals(purchase.getSku())) {
                        purchaseValidObject = purchase;
                        break;
                    }
                }

                //해당 productId를 가지고 있는 영수증이 없는 경우
                if (purchaseValidObject == null) {
                    Logger.d(TAG, "In consumeProduct, purchase object not exist. Already consumed");
                    if (callback != null) {
                        callback.onFailed(ErrorCode.BillingVendorItemNotOwned);
                    }
                    return;
                }

                //소비할 영수증이 있으면 소비 호출
                vendorConsume(purchaseValidObject, callback);
            }
        });
    }

    /**
     * 구매한 상품중 미소비 상품을 한번에 소비 요청<br>
     * Nexon & Vendor Store에서 아이템 구매가 완료 된 후 수행한다.<br>
     *
     * @param purchaseList 소비할 미소비 상품 리스트
     * @param callback     상품별 소비 결과 코드를 onResult() 콜백으로 전달
     */
    public void consumeProducts(final List<VendorPurchase> purchaseList, final IABMultiConsumeCallback callback) {
        // This list is shared by every branch below and ends up holding the per-purchase codes
        // passed to the callback.
        final List<Integer> results = new ArrayList<Integer>();

        if (isNotReadyIabHelper()) {
            if (callback != null) {
                // When setup is not complete, every purchase gets the same not-initialized code,
                // so results stays as long as purchaseList.
                for (int idx = 0; idx < purchaseList.size(); idx++) {
                    results.add(ErrorCode.BillingIabNotInitializedError.getValue());
                }
                callback.onResult(purchaseList, results);
            }
            return;
        }

        //구매한 상품 리스트를 파라미터로 전달 받았는데 아무것도 없는 경우.
        if (purchaseList == null || purchaseList.size() == 0) {
            if (callback != null) {
                // A null input yields a null results list, while an empty input yields an empty
                // one.
                callback.onResult(purchaseList, purchaseList == null ? null : results);
            }
            return;
        }

        try {
            // The raw cast lets a List<VendorPurchase> be passed where a List<Purchase> is
            // expected, since generic lists are not covariant even though VendorPurchase extends
            // Purchase.
            iabHelper.consumeAsync((List) purchaseList, new IabHelper.OnConsumeMultiFinishedListener() {
                @Override
                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> iabResults) {
                    // Codes are added in the order the helper returns its results; for example,
                    // three purchases whose second consume fails give [0, code, 0].
                    for (IabResult result : iabResults) {
                        if (result.isFailure()) {
                            ErrorCode errCode = ErrorCode.convertIABCodeToErrorCode(result.getResponse());
                            results.add(errCode.getValue());
                        } else {
                            results.add(0);
                        }
                    }
                    if (callback != null) {
                        callback.onResult(purchaseList, results);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.e(TAG, "In consumeProducts,  Another async operation in progress. " + e.toString());
            if (callback != null) {
                // If the whole batch cannot start, every purchase gets the same failure code so
                // the caller can still match codes to purchases by index.
                for (int idx = 0; idx < purchaseList.size(); idx++) {
                    results.add(ErrorCode.BillingIabInProgressError.getValue());
                }
                callback.onResult(purchaseList, results);
            }
        } catch (Exception e) {
            Logger.e(TAG, "In consumeProducts,  exception:" + e.toString());
            if (callback != null) {
                for (int idx = 0; idx < purchaseList.size(); idx++) {
                    results.add(ErrorCode.UnknownError.getValue());
                }
                callback.onResult(purchaseList, results);
            }
        }
    }

    /**
     * Google Play  구매 요청
     *
     * @param activity
     * @param productId
     * @param payload   구매 영수증에 기입할 임의의 값.
     * @param callback  구매 성공시 onSuccess() 콜백 호출, 실패시 onFailed() 콜백 호출
     */
    public void purchaseProduct(Activity activity, final String productId, String payload, final IABPurchaseCallback callback) {
        Logger.d(TAG, "[purchaseProduct] productId:" + productId + "  payload:" + payload + " activity:" + activity + "   callback:" + callback);

        if (isNotReadyIabHelper()) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingIabNotInitializedError);
            }
            return;
        }

        //Parameter validation
        if (Utility.isNullOrEmpty(productId) || activity == null) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingParameterInvalidError);
            }
            return;
        }

        try {
            // REQUEST_CODE_BILLING tags the purchase activity so that handleActivityResult later
            // hands its result back to the helper, which in turn calls this listener; payload goes
            // into the purchase as its developer payload.
            iabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE_BILLING, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase payment) {
                    Logger.d(TAG, "onIabPurchaseFinished  result:" + result.toString() + "  payment:" + payment);

                    if (result.isFailure()) {
                        ErrorCode errCode = ErrorCode.convertIABCodeToErrorCode(result.getResponse());
                        callback.onFailed(errCode);
                    } else {
                        Logger.d(TAG, "Vendor Purchase successful");
                        VendorPurchase vendorPurchase = null;
                        try {
                            // The purchase is re-parsed from its original JSON into a
                            // VendorPurchase, so a parse failure here turns a completed store
                            // purchase into InternalParseError.
                            vendorPurchase = new VendorPurchase(payment);
                            if (callback != null) {
                                callback.onSuccess(vendorPurchase);
                            }
                        } catch (JSONException e) {
                            Logger.e(TAG, e.toString());
                            if (callback != null) {
                                callback.onFailed(ErrorCode.InternalParseError);
                            }
                        }
                    }
                }
            }, payload);
        } catch (IabHelper.IabAsyncInProgressException iabAsyncInProgressException) {
            Logger.e(TAG, "In purchaseProduct, Another async operation in progress." + iabAsyncInProgressException.toString());
            if (callback != null) {
                Logger.e(TAG, iabAsyncInProgressException.toString());
                callback.onFailed(ErrorCode.BillingIabInProgressError);
            }
        } catch (Exception e) {
            Logger.e(TAG, "In purchaseProduct exception:" + e.toString());
            if (callback != null) {
                callback.onFailed(ErrorCode.UnknownError);
            }
        }
    }

    /**
     * ItemId에 대해 Google Play의 가격 및 제품명 정보를 반환 받는다
     */
    public void requestProductDetails(List<String> productIds, final IABProductDetailsCallback callback) {
        Logger.d(TAG, "[requestProductDetail] productIds" + productIds + "  callback:" + callback);

        if (isNotReadyIabHelper()) {
            //Iab가 초기화가 되어 있지 않으면 빈 리스트 응답.
            if (callback != null) {
                callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.BillingIabNotInitializedError);
            }
            return;
        }

        //Parameter validation
        if (productIds == null ||
                productIds.size() < 1) {
            callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.BillingParameterInvalidError);
            return;
        }

        try {
            // Passing true asks the helper to fetch SKU details for productIds; only those
            // details, not the purchases, are passed on.
            iabHelper.queryInventoryAsync(true, productIds, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    //인벤토리나 상품 정보가 없으면 invalid 처리
                    if (inventory == null || inventory.getAllSkuDetails() == null) {
                        Logger.d(TAG, "In requestProductDetail, google account is invalid. relogin google account");
                        if (callback != null) {
                            callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.BillingVendorAccountInvalidError);
                        }
                    } else {
                        if (callback != null) {
                            List<SkuDetails> skuDetailsList = inventory.getAllSkuDetails();
                            Logger.d(TAG, "queryInventory result list count:" + skuDetailsList.size());
                            // A null error code marks success; the list may still hold fewer
                            // entries than productIds were requested.
                            callback.onResult(skuDetailsList, null);
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.e(TAG, "In requestProductDetail, another IAB operation in progress" + e.toString());
            if (callback != null) {
                callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.BillingIabInProgressError);
            }
        } catch (Exception e) {
            Logger.e(TAG, "In requestProductDetail, exception:" + e.toString());
            if (callback != null) {
                callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.UnknownError);
            }
        } catch (Error e) {
            Logger.e(TAG, "In requestProductDetail, error:" + e.toString());
            if (callback != null) {
                callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.UnknownError);
            }
        }
    }

    /**
     * 유저 자신의 구매한 상품 조회 API<br>
     * 스토어별 API 호출 실패 시 빈 리스트 반환<br>
     *
     * @param callback
     */
    public void queryInventory(final IABQueryInventoryCallback callback) {
        Logger.d(TAG, "[queryInventory]  callback:" + callback);

        if (isNotReadyIabHelper()) {
            if (callback != null) {
                callback.onResult(new ArrayList<VendorPurchase>());
            }
            return;
        }

        try {
            // This overload passes no product ids, so the result is the inventory of existing
            // purchases that the code below converts.
            iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    if (result.isFailure()) {
                        Logger.d(TAG, "Failed to query inventory: " + result.toString());
                        callback.onResult(new ArrayList<VendorPurchase>());
                    } else {
                        Logger.d(TAG, "Query inventory was successful.");
                        List<Purchase> purchaseList = inv.getAllPurchases();
                        List<VendorPurchase> parsedPurchaseList = new ArrayList<VendorPurchase>();

                        //공급사에 종속적인 갯수 Json data structure => NXStore에서 통합된 data structure로 변경.
                        for (Purchase payment : purchaseList) {
                            Logger.d(TAG, "queryInventory payment:" + payment.toString());
                            try {
                                VendorPurchase parsedPurchase = new VendorPurchase(payment);
                                parsedPurchaseList.add(parsedPurchase);
                            } catch (Exception e) {
                                Logger.d(TAG, "[In QueryInventory], JsonException e:" + e.toString());
                            }
                        }

                        if (callback != null) {
                            callback.onResult(parsedPurchaseList);
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException iabAsyncInProgressException) {
            // The busy case is reported the same way as any other failure, as an empty list.
            Logger.e(TAG, "In Iabhelper.startSetup, failed to query inventory. Another async operation in progress. e:" + iabAsyncInProgressException.toString());
            if (callback != null) {
                callback.onResult(new ArrayList<VendorPurchase>());
            }
        } catch (Exception e) {
            Logger.e(TAG, "In Iabhelper.startSetup, failed to query inventory.  exception:" + e.toString());
            if (callback != null) {
                callback.onResult(new ArrayList<VendorPurchase>());
            }
        } catch (Error e) {
            Logger.e(TAG, "In Iabhelper.startSetup, failed to query inventory.  error:" + e.toString());
            if (callback != null) {
                callback.onResult(new ArrayList<VendorPurchase>());
            }
        }

    }

}
