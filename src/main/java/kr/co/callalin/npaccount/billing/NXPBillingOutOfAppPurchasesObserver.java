package kr.co.callalin.npaccount.billing;

/**
 * Told when purchases were made or completed outside the game (a promotion code redeemed in the
 * store, a pending purchase that went through); the game then restores to receive them.
 */
public interface NXPBillingOutOfAppPurchasesObserver {
    /**
     * Carries no purchase data; what arrived is learned from the restore.
     */
    void onPurchasesUpdated();
}
