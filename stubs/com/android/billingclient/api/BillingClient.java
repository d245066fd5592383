// Stand-in for Google Play Billing's client (no Play Store here): the store's catalogue and the owned
// purchases are kept in memory. It answers unpaid: the connection succeeds, the catalogue and the owned
// purchases start empty, and a billing flow ends cancelled with no purchase. Only a test's own call adds a
// product to the catalogue (addProduct) or makes the next flow paid (payNextFlow).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private static final Map<String, ProductDetails> catalogue = new HashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextFlowPaid = false;

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static void addProduct(String productId, String formattedPrice, String description) {
        catalogue.put(productId, new ProductDetails(productId, formattedPrice, description));
    }

    public static void payNextFlow() {
        nextFlowPaid = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Answers at once and always OK, where Play Billing connects to the Play Store service in
        // the background and reports the outcome later.
        listener.onBillingSetupFinished(OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> known = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (catalogue.containsKey(product.productId))
                known.add(catalogue.get(product.productId));
        }
        // Answers within the call, where Play Billing answers asynchronously.
        listener.onProductDetailsResponse(OK, known);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(OK, new ArrayList<>(owned));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        if (!nextFlowPaid) {
            // The listener is called before this method returns, where Play Billing first shows
            // the purchase screen to the user.
            purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "The user cancelled the purchase"), null);
        } else {
            nextFlowPaid = false;
            Purchase purchase = new Purchase(details.getProductId(), "token-" + (owned.size() + 1));
            owned.add(purchase);
            purchasesUpdatedListener.onPurchasesUpdated(OK, Collections.singletonList(purchase));
        }
        return OK;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken))
                purchase.acknowledged = true;
        }
        listener.onAcknowledgePurchaseResponse(OK);
    }
}
