package com.callalin.platform.store.billing;

/**
 * Holds the shared billing constants; the only member shown is ErrorCode, whose numeric values are
 * what callers see, so an existing number must not be renumbered.
 */
public class Constants {
    /**
     * Each error pairs a stable integer code with a default English message. Codes are grouped by
     * range: 1000xx common, 10005x store setup, 1001xx billing driver, 1002xx to 1003xx vendor,
     * 1004xx Apple store, 1005xx promotion, and 24xxx to 29xxx store library codes.
     */
    public enum ErrorCode {
        // common
        /**
         * general error
         */
        UnknownError(100010, "unknown error occurred"),

        /**
         * network error
         */
        NetworkError(100011, "network error occurred"),

        /**
         * internal parsing error
         */
        InternalParseError(100012, "internal parsing error"),

        /**
         * parameter validate
         */
        ParameterInvalidError(100013, "parameter is invalid"),

        /**
         * server response data is invalid
         */
        ServerResponseInvalidError(100014, "server response data is invalid"),

        // store initialize
        /**
         * store initialize failure
         */
        StoreInitializeFailError(100050, "store can't initialize"),

        /**
         * store user setting failure
         */
        StoreUserSettingError(100051, "user setting error occur in nexon store"),

        /**
         * store library not found
         */
        StoreLibraryNotFound(100052, "cannot find store library."),

        /**
         * need to update OneStore service app
         */
        StoreNeedToUpdateError(100053, "please update OneStore service app"),

        /**
         * need to login to OneStore to make purchase
         */
        StoreNeedToLogin(100054, "please login to OneStore to make purchase"),

        /**
         * An unavailable in-app purchase product owned by unsupported country.
         */
        StoreNotSupportCountry(100055,
                "Purchase on unsupported item in the country was attempted."),

        // billing driver related
        /**
         * the billing transaction state is not valid
         */
        BillingInvalidTransactionStateError(100100, "the billing transaction state is not valid"),
        /**
         * the billing parameter is invalid
         */
        BillingParameterInvalidError(100101, "the billing parameter is invalid"),

        /**
         * break point at billing process
         */
        BillingBreakPointActivated(100110, "activated break point in billing state"),

        // store vendor related
        /**
         * user canceled purchase request in vendor store
         */
        BillingVendorPurchaseUserCancel(100200, "user canceled in store"),

        /**
         * vendor item is not consumed yet
         */
        BillingItemNotVendorConsumedError(100201, "item not consumed at vendor yet"),

        /**
         * android store general error
         */
        BillingVendorError(100300, "error in store"),

        /**
         * service unavailable
         */
        BillingVendorServiceUnavailableError(100301, "service unavailable in store"),

        /**
         * store unavailable
         */
        BillingVendorUnavailableError(100302, "unavailable in store"),

        /**
         * item unavailable
         */
        BillingVendorItemUnavailableError(100303, "item unavailable in store"),

        /**
         * developer error
         */
        BillingVendorDeveloperError(100304, "developer error in store"),

        /**
         * item not owned in store account
         */
        BillingVendorItemNotOwned(100305, "item not owned in store account"),

        /**
         * error occur from vendor. user should relogin
         */
        BillingVendorAccountInvalidError(100306, "google account is invalid. relogin google account"),

        /**
         * payment method error
         */
        BillingVendorPaymentMethodError(100307, "Please try again after checking purchasability and payment method. (Contact OneStore)"),
        /**
         * Purchase was requested from the abnormal application.
         */
        BillingSecurityError(100308, "purchase was requested from the abnormal application"),
        /**
         * undefiend error
         */
        BillingVendorUndefinedError(100309, "undefined error. (Contact OneStore)"),

        /**
         * iab not initialized
         */
        BillingIabNotInitializedError(100310, "IAB not initialized"),
        /**
         * Raised when a new IAB operation is started while another one is still running.
         */
        BillingIabInProgressError(100311, "another IAB operation in progress"),

        ////////////////////////////////////////////////
        // Only on GooglePlay
        ////////////////////////////////////////////////
        /**
         * google play service is not responding within the timeout period.
         */
        BillingVendorServiceTimeout(100312, "the request has reached the maximum timeout before Google Play responds."),

        /**
         * google play is not supported the feature
         */
        BillingVendorFeatureNotSupported(100313, "requested feature is not supported by Play Store on the current device."),

        /**
         * google play service is not connected
         */
        BillingVendorServiceDisconnected(100314, "play Store service is not connected now - potentially transient state."),

        /**
         * google play purchase is pending
         */
        BillingVendorPurchasePendingTransaction(100315, "the purchase is in a PENDING state."),

        /**
         * google play purchase is unknown state
         * could not handle
         */
        BillingVendorPurchaseUnhandledTransaction(100316, "the purchase is in a unhandled state."),

        ////////////////////////////////////////////////
        // Only on AppleStore
        ////////////////////////////////////////////////
        /**
         * apple store get error. unknown error
         */
        BillingVendorErrorUnknown(100400, "an unknown or unexpected error occurred"),

        /**
         * apple store client not allow or purchasable
         */
        BillingVendorErrorClientInvalid(100401, "the client is not allowed to perform the attempted action"),

        /**
         * one of the payment property is wrong
         */
        BillingVendorErrorPaymentInvalid(100402, "one of the payment parameters was not recognized by the Apple App Store"),

        /**
         * user should check account state
         */
        BillingVendorErrorPaymentNotAllowed(100403, "the user is not allowed to authorize payments"),

        /**
         * product not available
         */
        BillingVendorErrorProductNotAvailable(100404, "the requested product is not available in the store"),

        /**
         * This is a vendor-side transaction state error, separate from
         * BillingInvalidTransactionStateError (100100), which Order raises for its own state
         * machine.
         */
        BillingVendorErrorInvalidTransactionState(100405, "the vendor transaction state is not valid"),

        /**
         * payment result could not be found at vendor
         */
        BillingVendorNotFoundVendorTransaction(100406, "payment at vendor, could not find payment result"),

        /**
         * transaction finish failed. - apple specific.
         */
        BillingVendorTransactionFinishFailed(100407, "failed to finish vendor transaction"),

        /**
         * failed to refresh receipt
         **/
        BillingVendorFailedRefreshReceipt(100408, "failed to refresh receipt in app"),

        /**
         * failed to validate products
         */
        BillingVendorFailedValidateProductError(100409, "failed to validate product"),

        /**
         * cannot load receipt - apple specific.
         */
        BillingVendorCantLoadReceipt(100410, "Can't load receipt"),

        /**
         * purchase identifiers are not valid
         */
        BillingVendorNotValidPurchaseIdentifier(100411, "not valid purchase identifiers"),

        /**
         * receipt is not valid
         */
        BillingVendorNotValidPurchaseReceipt(100412, "not valid receipt"),
        /**
         * The Apple restore flow reports this when restoring completed transactions fails.
         */
        BillingVendorTransactionFailedToRestoreCompleted(100413, "failed to vendor transaction restore completed"),

        // local inventory
        BillingLocalInventorySaveFailed(100420, "failed to save transaction in local inventory"),
        /**
         * The 10042x codes cover the local inventory that stores transactions on the device: save,
         * fetch, not found and delete.
         */
        BillingLocalInventoryFetchFailed(100421, "failed to fetch transaction in local inventory"),
        BillingLocalInventoryNotFoundTransaction(100422, "the transaction does not exist in local inventory"),
        BillingLocalInventoryDeleteFailed(100423, "failed to delete transaction in local inventory"),

        ////////////////////////////////////////////////
        // Only on AppleStore - CloudServiceError
        ////////////////////////////////////////////////
        BillingVendorCloudServicePermissionDenied(100450, "user has not allowed access to cloud service information in Apple App Store."),
        /**
         * The 10045x codes map the Apple cloud service and subscription offer errors one to one.
         */
        BillingVendorCloudServiceNetworkConnectionFailed(100451, "the device could not connect to the network in Apple App Store."),
        BillingVendorCloudServiceRevoked(100452, "user has revoked permission to use this cloud service in Apple App Store."),
        BillingVendorPrivacyAcknowledgementRequired(100453, "The user needs to acknowledge Apple's privacy policy in Apple App Store."),
        BillingVendorUnauthorizedRequestData(100454, "The app is attempting to use SKPayment's requestData property, but does not have the appropriate entitlement in Apple App Store."),
        BillingVendorInvalidOfferIdentifier(100455, "The specified subscription offer identifier is not valid in Apple App Store."),
        BillingVendorInvalidSignature(100456, "The cryptographic signature provided is not valid in Apple App Store."),
        BillingVendorMissingOfferParams(100457, "One or more parameters from SKPaymentDiscount is missing in Apple App Store."),
        BillingVendorInvalidOfferPrice(100458, "The price of the selected offer is not valid (e.g. lower than the current base subscription price) in Apple App Store."),

        // store promotion
        BillingVendorPromotionFetchOrderFailed(100500, "failed to fetch store promotion order"),
        /**
         * The 10050x codes cover reading and updating the order and visibility of store
         * promotions.
         */
        BillingVendorPromotionUpdateOrderFailed(100501, "failed to update store promotion order for product ids"),
        BillingVendorPromotionFetchVisibilityFailed(100502, "failed to fetch store promotion visibility for product id"),
        BillingVendorPromotionUpdateVisibilityFailed(100503, "failed to update store promotion visibility for product id"),

        ///////////////////////////////////////////////////////
        // Need to check Store Library Error Code
        ///////////////////////////////////////////////////////
        NeedToRestoreError(24001, "need to restore. call the restore API"),
        /**
         * These smaller codes sit outside the 100xxx scheme and match the codes the store library
         * itself reports, so they must stay numerically identical to them.
         */
        FailedPurchaseVerify(24100, "failed purchase verify"),
        NotConsumedReceipt(24701, "not consumed receipt"),
        AlreadyConsumedReceipt(24702, "already consumed receipt"),
        PurchaseCanceled(24703, "purchase canceled in receipt"),
        ExceedLimitPurchase(24705, "exceed limit of purchase"),
        NotFoundStampId(24706, "can not find stamp id"),
        NotFoundLimitCondition(24708, "can not find purchase condition"),
        InvalidParameter(28001, "invalid parameter"),
        InvalidPurchaseData(29009, "invalid purchase data"),
        InvalidTransactionFlow(29013, "transaction flow is invalid"),
        AlreadyUsedReceipt(29015, "already used receipt"),
        InvalidOrderId(29018, "can not find order id in receipt"),
        AlreadyOwned(29020, "already owned"),
        InvalidSubscriptionId(29023, "invalid subscription id"),
        InvalidSubscriptionReceipt(29024, "invalid subscription receipt"),
        ExpireOrderId(29027, "expire Order Id"),
        /**
         * This semicolon ends the constant list. New constants go above it, and a new value must
         * not clash with an existing one.
         */
        ;
        private final int value;
        private final String message;

        /**
         * Enum constructors are implicitly private, so codes can only be the constants declared
         * above.
         */
        ErrorCode(int v, String m) {
            value = v;
            message = m;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }

        // converts a vendor result code with the given converter
        public static ErrorCode convertIABCodeToErrorCode(ConvertVendorCodeToErrorCode convertVendorCodeToErrorCode, int resultCode) {
            // The vendor-specific mapping lives in the converter, so each store supplies its own
            // table. The converter must not be null, and what a null result means is up to the
            // converter.
            return convertVendorCodeToErrorCode.convertCode(resultCode);
        }

        /**
         * A store implements this to map its raw integer result codes to an ErrorCode.
         */
        public interface ConvertVendorCodeToErrorCode {
            ErrorCode convertCode(int code);
        }


    }
}
