package com.callalin.platform.store.billing;

import android.app.Activity;
import android.content.Intent;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyCheckCountryRequest;
import com.callalin.platform.store.billing.result.NXToyCheckCountryResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.LoadingProgressBar;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 상품 조회, 결제 요청, 복원, 결제 확정 등 결제 기능을 제공하는 Billing 클래스이다.<br/>
 * 결과는 각 Callback 을 통해 Error 객체 혹은 Transaction 객체로 전달된다.<br/>
 */
public class Billing
{
    /**
     * Inapp 상품 리스트를 Callback 을 통해 전달 받기 위해 만든 RequestProductsCallback 인터페이스이다.
     */
    public interface RequestProductsCallback
    {
        void onRequestProductsCompleted(List<Product> products, Error error);
    }

    /**
     * StoreItem 에 대해 결제 가능한지 여부를 전달 받기 위해 만든 인터페이스<br/>
     */
    public interface CheckPurchasableItemCallback
    {
        void onCompleted(StoreItem storeItem, Error error);
    }

    /**
     * 결제 완료된 상태의 트랜잭션에 대해 확정을 요청하고,<br/>
     * 그 결과를 전달 받을 수 있는 FinishCallback 이다.
     */
    public interface FinishCallback
    {
        void onFinished(Transaction transaction);
    }

    /**
     * 결제 요청 결과가 발생했을 경우, 그의 결과를 전달받을 수 있는 RequestPaymentCallback 인터페이스이다.
     */
    public interface RequestPaymentCallback
    {
        void onRequestPaymentCompleted(Transaction transaction);
    }

    /**
     * 결제 복원에 대한 결과 콜백을 전달받는 RestoreCallback 인터페이스.
     */
    public interface RestoreCallback
    {
        void onRestored(List<Transaction> transaction);
    }

    /**
     * Inapp 상품 리스트를 Vendor 에 요청하고,<br/>
     * 그의 결과를 Callback 에 전달하는 requestProducts 메소드이다.<br/>
     * Vendor 에서 조회되지 않은 상품코드는 상품코드만 가진 Product 로 전달된다.
     *
     * @param productIds  조회를 원하는 상품코드 목록 (중복 및 빈 값은 제외됨)
     * @param callback 결제 상품 리스트 요청에 대한 결과를 전달 받을 수 있는 RequestProductsCallback
     */
    public static void requestProducts(
            List<String> productIds,
            final RequestProductsCallback callback)
    {
        // Dedupe runs before trimming, so " a" and "a" both survive the set and both become "a".
        // For example, ["a", " a", ""] gives ["a", "a"].
        final List<String> identifierProductIds = new ArrayList<>();
        if (Utility.isNullOrEmpty(productIds) == false)
        {
            Set<String> iPIDSet = new HashSet<String>(productIds);
            Iterator<String> iterator = iPIDSet.iterator();
            while (iterator.hasNext())
            {
                String pID = iterator.next();
                // A null element throws NullPointerException here.
                pID = pID.trim();
                if (Utility.isNotEmpty(pID))
                {
                    identifierProductIds.add(pID);
                }
            }
        }

        VendorInterface vendor = VendorHolder.get();

        vendor.requestProductDetails(identifierProductIds, new VendorInterface.IABProductDetailsCallback()
        {
            @Override
            public void onResult(List<ProductInterface> productDetails, Constants.ErrorCode errorCode)
            {
                List<Product> products = new ArrayList<>();
                Error error = null;
                // On a vendor error, the callback gets an empty list and no placeholder products.
                if (errorCode != null)
                {
                    ToyLog.e("in requestProducts," + " error:" + errorCode);
                    error = Error.createError(errorCode);
                }
                else
                {
                    // A copy is taken so that matched IDs can be removed. remove() drops only one
                    // occurrence per returned product.
                    List<String> iPIDs = new ArrayList<String>(identifierProductIds);

                    for (ProductInterface product : productDetails)
                    {
                        // ProductInterface 는 Vendor 타입별로 생성되는 ProductDetail Instance
                        products.add(new Product(product));
                        iPIDs.remove(product.getProductId());
                    }
                    // IDs the vendor did not return are passed back as Products that hold only the
                    // ID.
                    for (String pID : iPIDs)
                    {
                        products.add(new Product(pID));
                    }
                }
                callback.onRequestProductsCompleted(products, error);
            }
        });
    }

    /**
     * 결제 진행 가능 여부를 request 를 통해 요청해 보고,<br/>
     * 그의 결과 값에 대해서는 callback 을 통해 전달 받을 수 있는 checkPurchasableItem 메소드이다.<br/>
     *
     * @param gameId 요청에 사용되는 client id
     * @param pin 요청에 사용되는 사용자 id
     * @param dc0 결제 가능 여부를 확인할 아이템 코드
     * @param callback 해당 StoreItem에 대한 결과를 받기 위한 Callback
     */
    public static void checkPurchasableItem(
            final String gameId,
            final String pin,
            final String dc0,
            final CheckPurchasableItemCallback callback)
    {
        final NXToyCheckCountryRequest checkRequest = new NXToyCheckCountryRequest(gameId, pin, dc0);
        NXToyRequestPostman.getInstance().postRequest(checkRequest, new NXToyRequestListener()
        {
            @Override
            public void onComplete(NXToyResult result)
            {
                // Any non-SUCCESS code is passed through as an Error and no StoreItem is built.
                // Only a success result is cast to NXToyCheckCountryResult.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode())
                {
                    Error error = Error.createError(result.errorCode, result.errorText, result.errorDetail);
                    callback.onCompleted(null, error);
                    return;
                }
                NXToyCheckCountryResult checkResult = (NXToyCheckCountryResult)result;

                StoreItem product = new StoreItem(dc0, checkResult.is_purchasable);
                callback.onCompleted(product, null);
            }
        });
    }

    /**
     * 결제 요청을 수행하고, 그 결과를 Listener 에 전달하는 requestPayment(deprecated) 메소드이다.
     * @param productId 결제할 상품의 productId
     * @param stampParameter 결제하는 사용자의 id
     * @param meta 별도 사전 정의된 필드가 아닌 다른 데이터를 사용할 수 있도록 사용하는 메타 데이터
     * @param activity 결제 진행에 사용되는 Activity
     * @param callback requestPayment 결과를 받기 위해 사용되는 콜백
     */
    @Deprecated
    public static void requestPayment(
            final String productId,
            final String stampParameter,
            final JSONObject meta,
            final Activity activity,
            final RequestPaymentCallback callback)
    {
        // Delegates with a null servicePayload.
        requestPayment(productId, stampParameter, meta, null, activity, callback);
    }

    /**
     * 결제 요청을 수행하고, 그 결과를 Listener 에 전달하는 requestPayment(deprecated) 메소드이다.
     * @param productId 결제할 상품의 productId
     * @param stampParameter 결제하는 사용자의 id
     * @param meta 별도 사전 정의된 필드가 아닌 다른 데이터를 사용할 수 있도록 사용하는 메타 데이터
     * @param servicePayload 결제를 식별하기 위해 게임사가 전달하는 데이터(optional)
     * @param activity 결제 진행에 사용되는 Activity
     * @param callback requestPayment 결과를 받기 위해 사용되는 콜백
     */
    @Deprecated
    public static void requestPayment(
            final String productId,
            final String stampParameter,
            final JSONObject meta,
            final JSONObject servicePayload,
            final Activity activity,
            final RequestPaymentCallback callback)
    {
        LoadingProgressBar.show(activity);

        Transaction transaction = new Transaction(Transaction.State.Initialized)
                .setProductId(productId)
                .setUserId(stampParameter).setMeta(meta).setServicePayload(servicePayload);

        Order order = new Order(transaction);
        order.setActivity(activity);
        order.process(new Order.ProcessCallback()
        {
            @Override
            public void onCompleted(Transaction transaction)
            {
                LoadingProgressBar.dismiss();

                // Unlike the PaymentInfo overload, this one tolerates a null callback.
                if (null != callback)
                {
                    callback.onRequestPaymentCompleted(transaction);
                }
            }
        });
    }

    /**
     * paymentInfo로 결제 진행
     */
    public static void requestPayment(
            final PaymentInfo paymentInfo,
            final Activity activity,
            final RequestPaymentCallback callback)
    {
        LoadingProgressBar.show(activity);

        final String itemId = paymentInfo.getItemId();
        final String characterId = paymentInfo.getCharacterId();

        JSONObject stampInfo = new JSONObject();
        try
        {
            // Empty item or character IDs are left out, so stampInfo may be an empty object.
            if(Utility.isNotEmpty(itemId))
            {
                stampInfo.put("item_id", itemId);
            }
            if(Utility.isNotEmpty(characterId))
            {
                stampInfo.put("character_id", characterId);
            }
        }
        catch (JSONException e)
        {
            // A JSON failure is only logged, and the payment continues with whatever was put so
            // far.
            ToyLog.e("in requestPayment exception: " + e.getMessage());
        }

        Transaction transaction = new Transaction(Transaction.State.Initialized)
                .setProductId(paymentInfo.getProductId())
                .setUserId(paymentInfo.getUserId())
                .setMeta(paymentInfo.getMeta())
                .setServicePayload(paymentInfo.getServicePayload())
                .setStampParameters(stampInfo);

        Order order = new Order(transaction);
        order.setActivity(activity);
        order.process(new Order.ProcessCallback()
        {
            @Override
            public void onCompleted(Transaction transaction)
            {
                // On serverless success the progress bar stays visible, so something else must
                // dismiss it.
                if(transaction.getError() != null)
                    LoadingProgressBar.dismiss();

                if(transaction.getError() == null && paymentInfo.isServerless() == false)
                    LoadingProgressBar.dismiss();

                callback.onRequestPaymentCompleted(transaction);
            }
        });
    }

    /**
     * 인앱 상품과 구독 상품의 Transaction 을 복원하는 restore 메소드이다.
     *
     * @param activity 진행 표시에 사용되는 Activity
     * @param checkPurchasable 복원 요청에 사용되는 RestoreInfo
     * @param showProgressIndicator 진행 표시 여부
     * @param filterProductIds restore 요청 대상 상품을 필터링하기 위한 상품코드 (optional)
     * @param callback 복원된 Transaction 목록을 전달받는 Callback
     */
    public static void restore(
            Activity activity,
            final RestoreInfo checkPurchasable,
            final boolean showProgressIndicator,
            final Set<String> filterProductIds,
            final RestoreCallback callback)
    {
        // dismiss() is always called on completion, even when no progress bar was shown.
        if(showProgressIndicator)
            LoadingProgressBar.show(activity);

        // Results are collected in order: inapp first, then subscriptions. Subscriptions are only
        // requested after the inapp restore returns.
        final List<Transaction> restoredTransaction = new LinkedList<Transaction>();

        Restore.restore(
                checkPurchasable,
                filterProductIds,
                new Restore.RestoreCallback()
        {
            @Override
            public void onRestored(List<Transaction> transactions)
            {
                restoredTransaction.addAll(transactions);

                Restore.restoreSubscriptions(checkPurchasable, filterProductIds, new Restore.RestoreCallback()
                {
                    @Override
                    public void onRestored(List<Transaction> transactions)
                    {
                        LoadingProgressBar.dismiss();
                        restoredTransaction.addAll(transactions);

                        callback.onRestored(restoredTransaction);
                    }
                });
            }
        });
    }

    /**
     * 결제 요청 결과에 대한 ActivityResult 를 수신하고,<br/>
     * 이를 Vendor 에 전달하는 handleActivityResult 메소드이다.
     *
     * @param requestCode 결제 요청에 대한 전달했던 request code
     * @param resultCode 결제 요청에 대한 결과 code
     * @param data 결제 요청에 대한 결제 데이터
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        VendorHolder.get().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Verified 상태의 Transaction 에 대해 확정을 요청하고,<br/>
     * 그 결과를 전달받는 finish 메소드이다.
     *
     * @param stampingToken 확정할 결제의 stamp token
     * @param callback 확정 요청 이후에 결과를 FinishCallback 으로 전달받는다.
     */
    public static void finish(
            final String stampingToken,
            final FinishCallback callback)
    {
        Transaction transaction = new Transaction(Transaction.State.Verified)
                .setProductType(Transaction.Type.Inapp).setStampToken(stampingToken);

        // An empty token fails without calling the server. dismiss() runs even though nothing here
        // showed the progress bar.
        if(Utility.isNullOrEmpty(stampingToken))
        {
            LoadingProgressBar.dismiss();
            transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            callback.onFinished(transaction);
        }
        else
        {
            Order order = new Order(transaction);
            order.process(new Order.ProcessCallback()
            {
                @Override
                public void onCompleted(Transaction transaction)
                {
                    LoadingProgressBar.dismiss();
                    callback.onFinished(transaction);
                }
            });
        }
    }

    // ======================================================= For Simulate
    /**
     * 상점에 등록된 상품에 대해 Inapp 결제를 시뮬레이션 하기 위한 simulatePayment 메소드이다.<br/>
     * 구글 플레이 스토어에서만 사용할 수 있다.
     *
     * @param activity 결제 진행에 사용되는 Activity
     * @param productId 시뮬레이션 결제할 상품코드
     * @param promotion 프로모션 결제로 시뮬레이션 할지 여부
     * @param callback 시뮬레이션 결제 요청에 대한 결과를 전달 받을 콜백
     */
    public static void simulatePayment(
            final Activity activity,
            final String productId,
            boolean promotion,
            final RequestPaymentCallback callback)
    {
        String encryptedPin = null;

        // A non-promo simulation passes a null pin. A promo passes the encrypted marker as a hex
        // string.
        if(promotion)
        {
            String simPin = "store.billing.simulate.promo";
            byte[] simPinData = simPin.getBytes();
            NXCrypto crypto = new NXCrypto();
            encryptedPin = NXByteUtil.bytesToHexString(crypto.encrypt(simPinData, NXToyCryptoType.COMMON, 0L));
        }

        simulatePayment(activity, productId, encryptedPin, callback);
    }

    private static void simulatePayment(
            final Activity activity,
            final String productId,
            final String encryptedPin,
            final RequestPaymentCallback callback)
    {
        final VendorInterface vendorManager = VendorHolder.get();
        final Transaction transaction = new Transaction(Transaction.State.Initialized);
        transaction.setProductId(productId);
        transaction.setProductType(Transaction.Type.Inapp);

        // Simulation is allowed only when the vendor reports the Google store type ("gps").
        if(NexonStore.MARKET_TYPE_GOOGLE_STORE.equals(vendorManager.getStoreType()) == false) // 구글 플레이 스토어가 아닌 경우
        {
            transaction.setError(Error.createError(Constants.ErrorCode.BillingVendorServiceUnavailableError));
            transaction.setState(Transaction.State.Failed);
            callback.onRequestPaymentCompleted(transaction);
            ToyLog.d("Simulate purchase service unavailable in store");
        }
        else
        {
            // 상품코드를 기반으로 구글플레이에 상품이 등록되었는지 조회해보고, 성공한 경우에만 구매를 진행하도록 한다.
            vendorManager.checkPurchasableProduct(productId, new VendorInterface.IABPurchasableProductCallback()
            {
                @Override
                public void onResult(ProductInterface productDetail, Constants.ErrorCode error)
                {
                    if(error != null)
                    {
                        transaction.setError(Error.createError(error));
                        transaction.setState(Transaction.State.Failed);
                        callback.onRequestPaymentCompleted(transaction);
                        return;
                    }

                    if(productDetail == null)
                    {
                        ToyLog.d("In OrderVendorCheckState, productDetails is null!!! internal logic error.");
                        transaction.setState(Transaction.State.Failed);
                        transaction.setError(Error.createError(Constants.ErrorCode.UnknownError));
                        callback.onRequestPaymentCompleted(transaction);
                        return;
                    }

                    // 로컬 Vendor Api 를 호출하여 결제를 수행한다
                    vendorManager.purchaseProduct(activity, productId, "", encryptedPin, new VendorInterface.IABPurchaseCallback()
                    {
                        @Override
                        public void onSuccess(PurchaseInterface data)
                        {
                            ToyLog.d("Simulate Vendor purchase succeed.");
                            // The state is left as Initialized on success. Only failure paths
                            // change the state.
                            transaction.setPurchaseData(data.getPurchaseData());
                            transaction.setConsumeToken(data.getConsumeToken());
                            callback.onRequestPaymentCompleted(transaction);
                        }

                        @Override
                        public void onFailed(Constants.ErrorCode error)
                        {
                            ToyLog.d("Simulate Vendor purchase failure.");
                            transaction.setError(Error.createError(error));
                            // A user cancel is reported as Canceled. Every other vendor error
                            // becomes Failed.
                            if(error == Constants.ErrorCode.BillingVendorPurchaseUserCancel)
                            {
                                transaction.setState(Transaction.State.Canceled);
                            }
                            else
                            {
                                transaction.setState(Transaction.State.Failed);
                            }
                            callback.onRequestPaymentCompleted(transaction);
                        }
                    });
                }
            });
        }
    }
}
