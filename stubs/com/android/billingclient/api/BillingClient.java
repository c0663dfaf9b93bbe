// Stand-in for Play Billing's client, a service that is not rebuilt here. It connects at once, sells
// the products listed in stubs/products.csv and answers unpaid: a billing flow ends "user canceled".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    // the purchases the store holds; none at the start, and only tests put any here
    static final List<Purchase> held = new ArrayList<>();
    private static final Map<String, ProductDetails> products = load();

    private final PurchasesUpdatedListener purchasesUpdated;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener purchasesUpdated) {
        this.purchasesUpdated = purchasesUpdated;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener purchasesUpdated;

        // pending purchases on: the store hands them on as held purchases in state PENDING
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            purchasesUpdated = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(purchasesUpdated);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Play Billing connects in the background and calls the listener later; this stub calls it
        // with OK before startConnection returns, and it never calls onBillingServiceDisconnected.
        listener.onBillingSetupFinished(ok());
    }

    // the stand-in holds no connection open: nothing to end
    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            if (products.containsKey(product.id)) found.add(products.get(product.id));
        }
        listener.onProductDetailsResponse(ok(), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(ok(), new ArrayList<>(held));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = held.removeIf(purchase -> purchase.getPurchaseToken().equals(params.token));
        listener.onConsumeResponse(owned ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.token);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Play Billing opens the purchase screen and reports through the listener later; here the
        // listener gets USER_CANCELED with null purchases before launchBillingFlow returns OK.
        purchasesUpdated.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
        return ok();
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static Map<String, ProductDetails> load() {
        Map<String, ProductDetails> list = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                BillingClient.class.getResourceAsStream("/products.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] field = line.split(",", 4);
                list.put(field[0], new ProductDetails(field[0], field[1],
                        new ProductDetails.OneTimePurchaseOfferDetails(field[2], field[3])));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return list;
    }
}
