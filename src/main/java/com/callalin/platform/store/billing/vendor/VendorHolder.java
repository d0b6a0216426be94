/*
 * Picks and holds the one billing vendor for the app. On first use, the store type from the
 * application config is matched against VendorType. The matching wrapper class is then built by
 * reflection, but only if both it and the store's own library class load. When no vendor can be
 * made, a fallback that fails requests with an error naming the cause takes its place, so get()
 * hands back a usable object. The finalizer disposes the vendor and clears the singleton, so a
 * later call selects a vendor again.
 */
package com.callalin.platform.store.billing.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("ALL")
public class VendorHolder {

    /**
     * Lazily created in getInstance and reset to null by the finalizer below.
     */
    private static VendorHolder instance = null;

    /**
     * Each store pairs the wrapper class to load with a class from the store's own library, and
     * both must be present for that store to be chosen.
     */
    private final String GOOGLE_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.GooglePlayBillingManager";
    private final String GOOGLE_STORE_LIB_CLASS_NAME = "com.android.billingclient.api.BillingClient";

    private final String ONE_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.BillingOneStoreManager";
    private final String ONE_STORE_LIB_CLASS_NAME = "com.onestore.iap.api.PurchaseClient";

    private final String SAMSUNG_STORE_CLASS_NAME = "com.callalin.platform.store.vendor.BillingSamsungStoreManager";
    private final String SAMSUNG_STORE_LIB_CLASS_NAME = "com.samsung.android.sdk.iap.lib.helper.IapHelper";

    /**
     * When run, disposes the current vendor if one exists and drops the singleton, so the next
     * getInstance call reads the config and selects a vendor again.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @SuppressWarnings("deprecation")
        @Override
        public void finalize() {
            if(instance != null) {
                if(instance.vendorInterface != null) {
                    instance.vendorInterface.dispose();
                }
            }
            instance = null;
        }//finalize
    };

    public enum VendorType {
        GOOGLE,
        ONE,
        SAMSUNG,
    }


    private VendorInterface vendorInterface;
    private VendorType vendorType;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each building one.
     */
    private static VendorHolder getInstance() {
        if (instance == null) {
            synchronized (VendorHolder.class) {
                if (instance == null) {
                    instance = new VendorHolder();
                }
            }
        }
        return instance;
    }

    public static VendorType getType() {
        return getInstance().vendorType;
    }

    private VendorHolder() {
        initialize(NXPApplicationConfigManager.getInstance().getStoreType().toUpperCase());
    }

    /**
     * Matching is by enum name, ignoring case, so "google" selects GOOGLE; an unknown string
     * leaves vendorType null and no branch below picks a class.
     */
    private void initialize(String storeType) {
        for (VendorType api : VendorType.values()) {
            if (api.name().equalsIgnoreCase(storeType)) {
                vendorType = api;
                break;
            }
        }
        String className = null;
        // Only the branch for the configured type can match; if its classes are missing, className
        // stays null and allocateManagerInstance returns at once.
        if (vendorType == VendorType.SAMSUNG &&
                isIncludedClasses(SAMSUNG_STORE_CLASS_NAME, SAMSUNG_STORE_LIB_CLASS_NAME)) {
            className = SAMSUNG_STORE_CLASS_NAME;
        } else if (vendorType == VendorType.ONE &&
                isIncludedClasses(ONE_STORE_CLASS_NAME, ONE_STORE_LIB_CLASS_NAME)) {
            className = ONE_STORE_CLASS_NAME;
        } else if (vendorType == VendorType.GOOGLE &&
                isIncludedClasses(GOOGLE_STORE_CLASS_NAME, GOOGLE_STORE_LIB_CLASS_NAME)) {
            className = GOOGLE_STORE_CLASS_NAME;
        }

        allocateManagerInstance(className);

        // The error names the cause: no matching store type gives StoreUserSettingError, a type
        // whose classes are absent gives StoreLibraryNotFound, and a class found but not
        // instantiated gives StoreInitializeFailError.
        if (vendorInterface == null) {
            Constants.ErrorCode defaultError;
            if (vendorType == null) {
                defaultError = Constants.ErrorCode.StoreUserSettingError;
            } else if (className == null) {
                defaultError = Constants.ErrorCode.StoreLibraryNotFound;
            } else {
                defaultError = Constants.ErrorCode.StoreInitializeFailError;
            }
            vendorInterface = createDefaultVendor(defaultError);
        }
    }

    /**
     * The fallback reports not ready, answers initialization, purchase-check, purchase, consume
     * and product-detail requests with the given error, returns an empty purchase list, does
     * nothing on dispose and reports "unknown" as store type.
     */
    private VendorInterface createDefaultVendor(final Constants.ErrorCode defaultError) {
        return new VendorInterface() {
            @Override
            public boolean isReadyVendor() {
                return false;
            }

            @Override
            public boolean isNotReadyVendor() {
                return true;
            }

            @Override
            public void initializeIAB(Context context, String publicKey, IABInitCallback callback) {
                callback.onFailedToRequest(defaultError.getValue(), defaultError.getMessage());
            }

            @Override
            public void dispose() {

            }

            @Override
            public void checkPurchasableProduct(String productId, IABPurchasableProductCallback result) {
                result.onResult(null, defaultError);
            }

            @Override
            public void purchaseProduct(Activity activity, String productId, String developerPayload, String encryptedUserId, IABPurchaseCallback purchaseResult) {
                purchaseResult.onFailed(defaultError);
            }

            @Override
            public void consumeProduct(String purchaseToken, IABConsumeCallback result) {
                // A null consume callback is accepted and simply ignored.
                if (null != result) {
                    result.onFailed(defaultError);
                }
            }

            @Override
            public void requestProductDetails(List<String> productIds, IABProductDetailsCallback result) {
                result.onResult(Collections.emptyList(), defaultError);
            }

            @Override
            public void queryPurchases(IABQueryPurchasesCallback result) {
                result.onResult(Collections.<PurchaseInterface>emptyList());
            }

            @Override
            public String getStoreType() {
                return "unknown";
            }

            @Override
            public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
                return false;
            }

            @Override
            public boolean isPromotionPurchase(PurchaseInterface purchase) {
                return false;
            }

            @Override
            public String getStampIdFromDeveloperPayload(String developerPayload) {
                return null;
            }
        };
    }

    /**
     * Loads the class by name and calls its no-argument constructor; on any caught failure,
     * vendorInterface is left as it was, so initialize installs the fallback.
     */
    private void allocateManagerInstance(String className) {
        ToyLog.d("allocateManagerInstance = " + className);
        if (Utility.isNullOrEmpty(className)) {
            ToyLog.d("in allocateManagerInstance, ClassName is Null or Empty.");
            return;
        }

        try {
            Class<?> vendorManagerClass = Class.forName(className);
            try {
                // newInstance needs an accessible no-argument constructor; otherwise the caught
                // exception is logged and no vendor is set.
                vendorInterface = (VendorInterface) vendorManagerClass.newInstance();
                ToyLog.d("Finished allocate Manager Instance : " + className);
            } catch (InstantiationException e) {
                ToyLog.e("in allocateManagerInstance, instantiation exception :" + e.getMessage());

            } catch (IllegalAccessException e) {
                ToyLog.e("in allocateManagerInstance, illegal access exception :" + e.getMessage());

            } catch (SecurityException e) {
                ToyLog.e("in allocateManagerInstance, security exception :" + e.getMessage());
            }
        } catch (ClassNotFoundException e) {
            ToyLog.d("in allocateManagerInstance, Cannot find Store class. Please add Store library you wish to integrate. " +
                    "className:" + className);
        }
    }

    /**
     * Returns true only if every named class loads; an empty argument list gives true.
     * Class.forName also initializes each class it loads.
     */
    private boolean isIncludedClasses(String... classNames) {
        for (String className : classNames) {
            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        return true;
    }

    private VendorInterface getVendorInterface() {
        return vendorInterface;
    }

    /**
     * Entry point for callers; the first call triggers vendor selection.
     */
    public static VendorInterface get() {
        return getInstance().getVendorInterface();
    }
}
