/*
 * Robolectric tests of the in-app store. MainActivity's entry points reach IAPHelper and the
 * stubbed billing client, and results come back as game.product.N, game.payment and game.purchased
 * properties; one test uses IAPHelper directly. openStore sets the key and product ids as
 * properties and asks for products, and pay asks for a payment, each followed by an idle so posted
 * work runs. The stub client answers within the calling method, and its catalogue and owned
 * purchases are static, so tests use distinct ids and contains checks instead of exact lists.
 */
package com.pridalio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.pridalio.iab.IAPHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The billing stand-in keeps its catalogue and owned purchases for the whole run: each test has its own ids. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * startGame clears every game.* property, so the key and ids must be set after it.
     */
    private static void openStore(String products) {
        MainActivityTest.startGame();
        System.setProperty("game.iapKey", "key");
        System.setProperty("game.products", products);
        MainActivity.onGetProducts();
        ShadowLooper.idleMainLooper();
    }

    private static void pay(String productId) {
        // Idles afterwards so the payment result property is written before the test reads it.
        MainActivity.onIAP_execPayment(1, productId);
        ShadowLooper.idleMainLooper();
    }

    /** What the game was told is owned; other tests' purchases stay owned in the store. */
    private static List<String> purchased() {
        // An absent property reads as empty, which splits into a single empty entry, so contains
        // still works.
        return Arrays.asList(System.getProperty("game.purchased", "").split(","));
    }

    @Test
    public void productsKnownToTheStoreReachTheGameWithTheirIndex() {
        BillingClient.addProduct("letters.all", "$1.99", "All letters");
        BillingClient.addProduct("letters.noads", "$0.99", "No ads");
        // The unknown id sits between two known ones. Indexes follow the requested order, so the
        // known ids land at 0 and 2 and index 1 stays unset.
        openStore("letters.all,letters.unknown,letters.noads");

        // Each entry is id, formatted price and description joined by '|'.
        assertEquals("letters.all|$1.99|All letters", System.getProperty("game.product.0"));
        assertNull(System.getProperty("game.product.1"));
        assertEquals("letters.noads|$0.99|No ads", System.getProperty("game.product.2"));
    }

    @Test
    public void paidPurchaseSucceedsAndStaysOwned() {
        BillingClient.addProduct("paid.pack", "$2.99", "Pack");
        openStore("paid.pack");
        // Only the next flow is paid; without this call the stub cancels it.
        BillingClient.payNextFlow();
        pay("paid.pack");
        assertEquals("success", System.getProperty("game.payment"));
        assertTrue(purchased().contains("paid.pack"));

        // Opening the store again re-queries owned purchases, and the earlier purchase must still
        // be listed.
        openStore("paid.pack");
        assertTrue(purchased().contains("paid.pack"));
    }

    @Test
    public void unpaidPurchaseFailsWithTheStoreMessage() {
        BillingClient.addProduct("unpaid.pack", "$2.99", "Pack");
        openStore("unpaid.pack");
        pay("unpaid.pack");
        // A failure is 'fail:' followed by the store's debug message, here the cancel text.
        assertEquals("fail:The user cancelled the purchase", System.getProperty("game.payment"));
        assertFalse(purchased().contains("unpaid.pack"));
    }

    @Test
    public void paymentFailsWithNoMessageWithoutProducts() {
        BillingClient.addProduct("nokey.pack", "$2.99", "Pack");
        openStore("nokey.pack");
        // Paying for an id the product query did not return fails with an empty message, unlike a
        // cancelled flow, which carries the store's text.
        pay("other.pack");
        assertEquals("fail:", System.getProperty("game.payment"));

        // Without game.iapKey no product reaches index 0, and paying then fails the same way.
        MainActivityTest.startGame();
        System.setProperty("game.products", "nokey.pack");
        MainActivity.onGetProducts();
        ShadowLooper.idleMainLooper();
        assertNull(System.getProperty("game.product.0"));
        pay("nokey.pack");
        assertEquals("fail:", System.getProperty("game.payment"));
    }

    @Test
    public void aPurchaseIsAcknowledged() {
        BillingClient.addProduct("ack.pack", "$2.99", "Pack");
        final HashMap<String, ProductDetails> details = new HashMap<String, ProductDetails>();
        final Purchase[] completed = new Purchase[1];
        // The constructor connects and queries within the call here, so details already holds
        // ack.pack when launchBillingFlow runs.
        IAPHelper helper = new IAPHelper(MainActivityTest.startGame().get(), "key", new IAPHelper.IAPHelperListener() {
            @Override
            public void onSkuListResponse(HashMap<String, ProductDetails> detailsMap) {
                details.putAll(detailsMap);
            }

            @Override
            public void onPurchaseHistoryResponse(List<Purchase> purchases) {
            }

            @Override
            public void onPurchaseCompleted(Purchase purchase, String errorMessage) {
                completed[0] = purchase;
            }
        }, Arrays.asList("ack.pack"));
        BillingClient.payNextFlow();
        helper.launchBillingFlow(details.get("ack.pack"));
        // IAPHelper acknowledges before it reports, and the stub marks that same owned Purchase
        // object, so the flag is true without idling.
        assertTrue(completed[0].isAcknowledged());
    }
}
