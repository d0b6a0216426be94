package kr.co.callalin.npaccount.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.auth.NXPUpdatedUser;
import com.callalin.platform.server.PlatformServerStandIn;
import com.callalin.platform.server.StandInApplicationConfig;
import com.callalin.platform.server.StoreServerStandIn;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Processor;
import com.callalin.platform.store.vendor.PlayStoreForTest;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult;
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingProduct;
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
/** The billing jobs, through NPAccount (which hands them to NXPBilling). */
public class NXPBillingTest {
    private final PlatformServerStandIn server = new PlatformServerStandIn();
    /**
     * Built on the same platform server, so its state, such as finished stamp tokens, can be
     * checked here.
     */
    private final StoreServerStandIn stampServer = new StoreServerStandIn(server);
    /**
     * Thread-safe lists, since the recorder may run on a thread other than the test's while the
     * test reads them.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<String> payloads = new CopyOnWriteArrayList<>();
    /**
     * Records every transaction state change. A payload is kept only when non-null, so the last
     * element of payloads is the latest payload, which the purchase tests use as the stamp id.
     */
    private final Processor.ProcessingListener recorder = transaction -> {
        states.add(transaction.getState().getValue());
        if (transaction.getPayload() != null) {
            payloads.add(transaction.getPayload());
        }
    };
    private PlayStoreForTest playStore;
    private Activity activity;
    private NPAccount account;

    @Before
    public void setUp() throws Exception {
        // granted at install on a device (normal permissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "com.android.vending.BILLING");
        server.start();
        NXPApplicationConfigManager.getInstance().setApplicationConfig(new StandInApplicationConfig(server.getBaseURL()));
        // The session user (npsn 4242, login type 9999) is set straight into the session manager,
        // so no sign-in is needed.
        NXToySessionManager.getInstance().onUpdateUser(new NXPUpdatedUser.Builder().setNpsn(4242L).setLoginType(9999).build());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        account = NPAccount.getInstance(activity);
        // The fake is installed before anything is sold. 1990000 micros is 1990000 / 1000000 =
        // 1.99, matching "$1.99".
        playStore = PlayStoreForTest.install();
        playStore.sell("gem_100", BillingClient.ProductType.INAPP, 1990000, "$1.99");
        // A static registration, removed first in tearDown so that it does not keep recording into
        // a finished test.
        Processor.addTransactionListener(recorder);
    }

    @After
    public void tearDown() {
        Processor.removeTransactionListener(recorder);
        NexonStore.dispose();
        PlayStoreForTest.uninstall();
        server.stop();
    }

    /** The result, running the main looper while the store works. */
    private static NXToyResult await(BlockingQueue<NXToyResult> results) throws InterruptedException {
        // Up to 1000 polls of 20 ms, about 20 s in all, with an idle before each. After a result
        // arrives it idles once more, so posted UI work such as releasing the screen runs before
        // assertions.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            NXToyResult result = results.poll(20, TimeUnit.MILLISECONDS);
            if (result != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new AssertionError("no result");
    }

    /** Waits until the store shows its purchase screen; an order that ends before fails the test. */
    private void awaitPurchaseScreen(BlockingQueue<NXToyResult> results) throws InterruptedException {
        // Idles until launched signals or about 20 s pass. The peek asserts on every round that no
        // result has come yet, so an order that ends before the purchase screen fails here.
        for (int i = 0; i < 1000 && !playStore.launched.await(20, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, results.peek());
        }
    }

    private NXToyBillingResult pay(String productId) throws InterruptedException {
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        // Every payment made through pay carries item id "item-1", and the result is cast to
        // NXToyBillingResult.
        account.billingPayment(new NXPPaymentInfo(productId).setItemId("item-1"), activity, results::add);
        return (NXToyBillingResult) await(results);
    }

    private boolean screenBlocked() {
        shadowOf(Looper.getMainLooper()).idle();
        // The FLAG_NOT_TOUCHABLE bit in the window flags is set while the screen is blocked, so a
        // non-zero AND means it is still blocked.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    @Test
    public void requestingProductsReturnsWhatTheVendorReports() throws Exception {
        // Adds a subscription at 4990000 micros next to the in-app gem_100.
        playStore.sell("vip_month", BillingClient.ProductType.SUBS, 4990000, "$4.99");
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        // Products come back in the order asked, and the id that is not sold still gets an entry.
        account.billingRequestProducts(Arrays.asList("gem_100", "vip_month", "not_sold"), results::add);
        NXToyRequestProductsResult result = (NXToyRequestProductsResult) await(results);

        assertEquals(0, result.errorCode);
        assertEquals(3, result.result.products.size());
        NXToyBillingProduct gem = result.result.products.get(0);
        assertEquals("gem_100", gem.productId);
        // The library's INAPP type is reported as "inapp" and SUBS as "subscription".
        assertEquals("inapp", gem.type);
        assertEquals(1990000, gem.priceAmountMicros);
        assertEquals("USD", gem.priceCurrencyCode);
        assertEquals("$1.99", gem.localizedPrice);
        assertTrue(gem.valid);
        NXToyBillingProduct vip = result.result.products.get(1);
        assertEquals("subscription", vip.type);
        assertEquals(4990000, vip.priceAmountMicros);
        // an id the store doesn't sell comes back invalid
        assertEquals("not_sold", result.result.products.get(2).productId);
        assertFalse(result.result.products.get(2).valid);
    }

    @Test
    public void aPaymentStopsAtTheVendorsUnpaidAnswer() throws Exception {
        // launchAnswer is left unset here, and with that the fake's answer ends the order with
        // BillingVendorUnavailableError.
        NXToyBillingResult result = pay("gem_100");

        assertEquals(Constants.ErrorCode.BillingVendorUnavailableError.getValue(), result.errorCode);
        assertEquals(NXToyRequestTag.BillingPayment.getValue(), result.requestTag);
        NXToyBillingTransaction transaction = result.result.billingTransactions.get(0);
        assertEquals(NXToyBillingTransaction.State.Failed, transaction.state);
        assertEquals(result.errorCode, transaction.error.code);
        // it went through the vendor check and the issue, and no further
        assertTrue(states.contains(5) && states.contains(10));
        assertFalse(states.contains(15));
        // Exactly one issue call and no purchase call confirm where the order stopped.
        assertEquals(1, server.callCount("/sdk/v1/issue"));
        assertEquals(0, server.callCount("/sdk/v1/purchase"));
        // Even after a failure the screen is released.
        assertFalse(screenBlocked());
    }

    @Test
    public void aPurchaseTheTestPaysCompletesThroughPurchaseAndConsume() throws Exception {
        // An OK launch answer lets the purchase screen open, and the order then waits until the
        // test pays.
        playStore.launchAnswer = BillingClient.BillingResponseCode.OK;
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        account.billingPayment(new NXPPaymentInfo("gem_100"), activity, results::add);
        awaitPurchaseScreen(results);
        // The latest recorded payload is the stamp id issued for this order, and it is handed to
        // pay so the purchase carries it.
        String stampId = payloads.get(payloads.size() - 1);
        playStore.pay("gem_100", stampId);
        NXToyBillingResult result = (NXToyBillingResult) await(results);

        assertEquals(result.errorText, 0, result.errorCode);
        NXToyBillingTransaction transaction = result.result.billingTransactions.get(0);
        assertEquals(NXToyBillingTransaction.State.PaymentCompleted, transaction.state);
        assertEquals(stampId, transaction.stampId);
        assertTrue(transaction.stampToken.startsWith("stk."));
        assertEquals(1, playStore.consumed.size());
        assertFalse(screenBlocked());

        // the game confirms the delivery of the serverless payment with the token
        BlockingQueue<NXToyResult> finished = new ArrayBlockingQueue<>(2);
        // The token is passed inside double quotes, so stk.x goes in as "stk.x".
        account.billingFinishForServerless("\"" + transaction.stampToken + "\"", finished::add);
        NXToyBillingResult finish = (NXToyBillingResult) await(finished);
        assertEquals(0, finish.errorCode);
        assertEquals(NXToyBillingTransaction.State.Finished, finish.result.billingTransactions.get(0).state);
        assertTrue(stampServer.isFinished(transaction.stampToken));
    }

    @Test
    public void restoreReportsThePurchasesTheVendorHolds() throws Exception {
        // paid at the store, but the stamp server couldn't be reached: the store still holds it
        playStore.launchAnswer = BillingClient.BillingResponseCode.OK;
        // The purchase endpoint answers with a broken response, so the order ends with
        // NetworkError and the fake keeps the purchase unconsumed.
        server.answerBrokenResponse("/sdk/v1/purchase");
        BlockingQueue<NXToyResult> results = new ArrayBlockingQueue<>(2);
        account.billingPayment(new NXPPaymentInfo("gem_100"), activity, results::add);
        awaitPurchaseScreen(results);
        String stampId = payloads.get(payloads.size() - 1);
        playStore.pay("gem_100", stampId);
        assertEquals(Constants.ErrorCode.NetworkError.getValue(), await(results).errorCode);
        assertTrue(playStore.consumed.isEmpty());

        // Errors are cleared so that the restore can reach the purchase endpoint this time.
        server.clearErrors();
        BlockingQueue<NXToyResult> restored = new ArrayBlockingQueue<>(2);
        account.billingRestore(new NXPRestoreInfo(), true, activity, restored::add);
        NXToyBillingResult result = (NXToyBillingResult) await(restored);

        assertEquals(0, result.errorCode);
        assertEquals(NXToyRequestTag.BillingRestore.getValue(), result.requestTag);
        // Exactly one transaction is restored, carrying the failed order's stamp id, and it is
        // consumed now.
        assertEquals(1, result.result.billingTransactions.size());
        NXToyBillingTransaction transaction = result.result.billingTransactions.get(0);
        assertEquals("gem_100", transaction.productId);
        assertEquals(stampId, transaction.stampId);
        assertEquals(NXToyBillingTransaction.State.PaymentCompleted, transaction.state);
        assertNotNull(transaction.stampToken);
        assertEquals(1, playStore.consumed.size());
    }

    @Test
    public void anOrderThatFailsPartWayReportsItsErrorAndReleasesTheScreen() throws Exception {
        // The issue endpoint answers INVALID_PARAMETER with a text, and both pass through
        // unchanged into errorCode and errorText.
        server.answerError("/sdk/v1/issue", StoreServerStandIn.INVALID_PARAMETER, "invalid parameter");
        NXToyBillingResult result = pay("gem_100");

        assertEquals(StoreServerStandIn.INVALID_PARAMETER, result.errorCode);
        assertEquals("invalid parameter", result.errorText);
        assertEquals(NXToyBillingTransaction.State.Failed, result.result.billingTransactions.get(0).state);
        assertFalse(screenBlocked());
    }

    @Test
    public void aFailedStartCheckLeavesNoInitializeInProgress() throws Exception {
        // With the billing permission denied, starting the store throws IllegalStateException out
        // of pay.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("com.android.vending.BILLING");
        try {
            pay("gem_100");
            // This is reached only if pay returns normally.
            throw new AssertionError("no billing permission, no store");
        } catch (IllegalStateException expected) {
            // the host's manifest lacks the permission
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.android.vending.BILLING");
        // Once the permission is granted again, the next payment goes through the start check and
        // gets the vendor's answer, which shows the first failed start left nothing in progress.
        assertEquals(Constants.ErrorCode.BillingVendorUnavailableError.getValue(), pay("gem_100").errorCode);
    }

    @Test
    public void aStartRetriedFromItsFailureCallbackRunsAgain() throws Exception {
        // Without the fake, initializing fails. The failure callback starts a second initialize
        // from inside itself, and both errors go to the same queue.
        PlayStoreForTest.uninstall();
        BlockingQueue<NexonStore.Error> errors = new ArrayBlockingQueue<>(2);
        NXPBilling.getInstance().initializeNexonStore(activity, error -> {
            errors.add(error);
            NXPBilling.getInstance().initializeNexonStore(activity, errors::add);
        });
        // Waits up to about 20 s for both errors. With fewer than two, a poll below returns null
        // and the comparison throws.
        for (int i = 0; i < 1000 && errors.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(errors.poll().code, errors.poll().code);
    }

    @Test
    public void withoutThePlayStoreTheLibrarysClientAnswersUnavailable() throws Exception {
        // Without the fake, the library's own client answers. Either unavailable code is accepted,
        // the store stays uninitialized and the issue endpoint is never called.
        PlayStoreForTest.uninstall();
        NXToyBillingResult result = pay("gem_100");

        assertTrue(String.valueOf(result.errorCode), result.errorCode == Constants.ErrorCode.BillingVendorUnavailableError.getValue()
                || result.errorCode == Constants.ErrorCode.BillingVendorServiceUnavailableError.getValue());
        assertFalse(NexonStore.isInitialized());
        assertEquals(0, server.callCount("/sdk/v1/issue"));
    }
}
