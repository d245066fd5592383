/*
 * Wraps a Play Billing client for one-time (INAPP) products and passes every answer on to a single
 * IAPHelperListener. The constructor builds the client with this object as its purchases listener
 * and starts the connection. Only an OK setup answer sends the product-details query and the
 * owned-purchases query. Results arrive only through callbacks, and the object keeps no state
 * beyond the activity, listener and client fixed in the constructor. A purchase is started with a
 * ProductDetails taken from onSkuListResponse, and its outcome comes back through
 * onPurchasesUpdated, not from launchBillingFlow.
 */
package com.pridalio.iab;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Connects a billing client on creation, then hands the details of the given in-app products and the
 * owned purchases to the listener. Purchases made through launchBillingFlow are acknowledged and reported.
 */
public class IAPHelper implements PurchasesUpdatedListener {
    public interface IAPHelperListener {
        /**
         * Gets the found products keyed by product id. Ids the store did not return are simply
         * absent, so the map can be empty.
         */
        void onSkuListResponse(HashMap<String, ProductDetails> detailsMap);

        void onPurchaseHistoryResponse(List<Purchase> purchases);

        /**
         * Called with null and the store's debug message when a flow fails. On success it is
         * called with a purchased item and an empty string, once for each such item.
         */
        void onPurchaseCompleted(Purchase purchase, String errorMessage);
    }

    private final Activity activity;
    private final IAPHelperListener listener;
    private final BillingClient billingClient;

    public IAPHelper(Activity activity, String key, IAPHelperListener listener, final List<String> productIds) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // listener is assigned before the connection starts because the setup callback may run
        // before the constructor returns, as it does in the tests, and the queries it sends report
        // to listener.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On any other code neither query is sent, so the listener hears of no products
                // and no owned purchases.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProductDetails(productIds);
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Sends one query covering all ids, each marked INAPP. For example, ids [a, x, b] where the
     * store knows only a and b give a map holding a and b.
     */
    private void queryProductDetails(List<String> productIds) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        HashMap<String, ProductDetails> detailsMap = new HashMap<String, ProductDetails>();
                        // Entries are keyed by each detail's own id, so the map does not depend on
                        // the order the store answers in, and a repeated id leaves one entry.
                        for (ProductDetails details : productDetailsList)
                            detailsMap.put(details.getProductId(), details);
                        listener.onSkuListResponse(detailsMap);
                    }
                });
    }

    /**
     * Hands the owned in-app purchases to onPurchaseHistoryResponse as received.
     */
    private void queryPurchases() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        listener.onPurchaseHistoryResponse(purchases);
                    }
                });
    }

    /**
     * Starts the purchase screen for this one product. The BillingResult it returns is not read,
     * so every outcome is reported through onPurchasesUpdated.
     */
    public void launchBillingFlow(ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<BillingFlowParams.ProductDetailsParams>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build());
    }

    /**
     * Receives the outcome of every billing flow started on this client.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            // For example, a cancelled flow arrives with a non-OK code and a null list and is
            // reported once as null plus the debug message.
            listener.onPurchaseCompleted(null, billingResult.getDebugMessage());
            return;
        }
        for (Purchase purchase : purchases) {
            // Purchases in any other state, such as pending, are neither acknowledged nor
            // reported.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                continue;
            // Acknowledgement is sent only when still needed. Its answer is ignored, and the
            // listener is told without waiting for it.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                });
            }
            // Reported with an empty message for each purchased item, whether or not the
            // acknowledgement has finished.
            listener.onPurchaseCompleted(purchase, "");
        }
    }
}
