/*
 * Bridges native code to Google Play Billing, Facebook app events and Singular through static
 * methods, with billing results returned through two native callbacks. One static BillingClient,
 * its Activity and the ready and connecting flags are shared by every billing method.
 * initializeBillingClient creates the client; once setup reports OK it marks the client ready and
 * consumes any leftover in-app purchases. startPurchase and querySkuPrices use the client at once
 * when it is ready, or else start setup and check the ready flag again after 2000 ms. Purchase
 * outcomes flow from the update listener through handlePurchase to OnPurchaseResult, and
 * endConnection tears the client down and resets the shared state.
 */
package com.lormenix.androidapi;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.singular.sdk.Singular;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CDAContacts {

    // 모듈 초기화 확인용 로그
    static {
        // Runs once when the class is loaded; the error level keeps the marker visible in logs
        // that drop lower levels.
        Log.e("LORMENIX", "===========================================");
        Log.e("LORMENIX", "CDAContacts CLASS LOADED!!!");
        Log.e("LORMENIX", "===========================================");
    }

    // 싱글톤 결제 관리 변수들
    private static BillingClient billingClient;
    /**
     * Activity passed to launchBillingFlow; the disconnect handler also reconnects only while it
     * is non-null, and endConnection clears it.
     */
    private static Activity activity;
    /**
     * True only after setup returned OK; cleared on setup failure, on disconnect and by
     * endConnection. startPurchase and querySkuPrices read it to choose between acting now and
     * waiting.
     */
    private static boolean billingReady = false;
    /**
     * Set while startConnection is in flight, so a second initializeBillingClient call returns
     * instead of replacing the client.
     */
    private static boolean billingConnecting = false;

    private static final AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Implemented natively; it gets true only when a consume call returned OK, and false for
     * cancel, launch or lookup failure, pending or unknown state and the 2000 ms timeout.
     */
    private static native void OnPurchaseResult(boolean result);
    /**
     * Native receiver for price queries: on success the array matches the requested SKU list index
     * by index; on failure it is empty.
     */
    private static native void OnQueryPricesResult(boolean result, String[] productInfo);
    private static boolean initialized = false;

    /**
     * Returns the package's versionName, or "Unknown" if the lookup throws.
     */
    public static String GetAppVersionName(Activity pActivity)
    {
        String result = "Unknown";
        try {
            result = pActivity.getPackageManager().getPackageInfo(pActivity.getPackageName(), 0).versionName;
        }
        catch(Exception ex) {
        }
        return result;
    }

    /**
     * Starts the Facebook SDK with the application context and activates app-event tracking.
     * LogCustomEvent and LogPurchase get their logger from the SDK's application context, so this
     * call must come first.
     */
    public static void Initialize(Activity activity)
    {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        AppEventsLogger.activateApp(activity.getApplication());
        Log.d("MetaAttribution", "Facebook SDK Initialized and AppEventsLogger Activated");
    }

    /**
     * Sends an event named by message to Facebook app events.
     */
    public static void LogCustomEvent(String message)
    {
        AppEventsLogger.newLogger(FacebookSdk.getApplicationContext()).logEvent(message);
    }

    /**
     * Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
     * currency. BigDecimal.valueOf uses the double's shortest decimal text, so 0.99 is logged as
     * 0.99.
     */
    public static void LogPurchase(double amount, String currencyCode)
    {
        AppEventsLogger.newLogger(FacebookSdk.getApplicationContext()).logPurchase(java.math.BigDecimal.valueOf(amount), java.util.Currency.getInstance(currencyCode));
    }

    /**
     * Manually check for unconsumed purchases
     */
    public static void checkUnconsumedPurchases(Activity act) {
        Log.d("LORMENIX", "=== Manual Check Unconsumed Purchases ===");
        activity = act;

        // Starts no connection: if setup has not completed, this only logs and returns, so
        // initializeBillingClient must have succeeded first.
        if(!ensureBillingReady(act)) {
            Log.d("LORMENIX", "BillingClient not ready");
            return;
        }

        // Each leftover purchase found leads to one native result through handlePurchase.
        queryUnconsumedPurchases();
    }

    /**
     * End the BillingClient connection
     */
    public static void endConnection() {
        Log.d("LORMENIX", "=== Ending BillingClient Connection ===");

        // The null check lets this run more than once or before any initialization.
        if(billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }

        // 상태 초기화
        billingReady = false;
        // Clearing activity also keeps the disconnect handler from reconnecting.
        billingConnecting = false;
        activity = null;

        Log.d("LORMENIX", "BillingClient disconnected");
    }

    /**
     * Called once the billing setup has finished successfully
     */
    static void onBillingReady() {
        // Purchases left unconsumed from an earlier session are consumed and reported to native
        // code on each successful setup.
        queryUnconsumedPurchases();
    }

    /**
     * Query and handle unconsumed purchases
     */
    private static void queryUnconsumedPurchases() {
        // Covers calls made before setup finishes and after endConnection has set the client to
        // null.
        if(billingClient == null || !billingReady) {
            Log.w("LORMENIX", "Cannot check purchases: BillingClient not ready");
            return;
        }

        Log.d("LORMENIX", "=== Checking unconsumed purchases ===");

        // Only in-app products are queried, so subscriptions are never consumed here.
        QueryPurchasesParams queryParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

        billingClient.queryPurchasesAsync(queryParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult,
                                             List<Purchase> purchases) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("LORMENIX", "Found " + (purchases != null ? purchases.size() : 0) + " unconsumed purchases");

                    // A null list is treated like an empty one.
                    if(purchases != null && !purchases.isEmpty()) {
                        for(Purchase purchase : purchases) {
                            Log.d("LORMENIX", "Unconsumed item: " + purchase.getProducts());
                            handlePurchase(purchase);
                        }
                    } else {
                        Log.d("LORMENIX", "No unconsumed purchases found");
                    }
                } else {
                    Log.e("LORMENIX", "Query purchases failed: " + billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * Helper method to ensure BillingClient is ready
     */
    private static boolean ensureBillingReady(Activity act) {
        // The method always ends with activity set to act, so a later launch uses the caller's
        // activity.
        if(activity == null || activity != act) {
            activity = act;
        }

        // Ready needs both a client and a setup that finished OK; a client that is still
        // connecting returns false.
        if(billingClient != null && billingReady) {
            return true;
        }

        // billingClient not ready, need to initialize
        Log.d("LORMENIX", "BillingClient not ready, need to initialize");
        return false;
    }

    /**
     * Handle a purchase
     */
    private static void handlePurchase(Purchase purchase) {
        Log.d("LORMENIX", "=== Handle Purchase ===");
        Log.d("LORMENIX", "Purchase State: " + purchase.getPurchaseState());
        Log.d("LORMENIX", "Products: " + purchase.getProducts());

        // 구매가 완료된 상태인지 확인
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Purchased items are consumed rather than acknowledged, so the same product can be
            // bought again. The native result is sent only after Play answers the consume request.
            Log.d("LORMENIX", "Processing purchase...");

            // AcknowledgePurchase 대신 ConsumeParams 사용
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // purchaseToken으로 소비 처리
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    // 소비 결과 전달
                    boolean success = (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                    // Success means the consume call returned OK, not merely that the state was
                    // PURCHASED.
                    Log.d("LORMENIX", "Consume result: " + success);
                    Log.d("LORMENIX", "Response Code: " + billingResult.getResponseCode());
                    Log.d("LORMENIX", "Debug Message: " + billingResult.getDebugMessage());
                    deliverPurchaseResult(success);
                }
            });
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Pending purchases report false and stay unconsumed, so a later unconsumed-purchase
            // query can pick them up again.
            Log.d("LORMENIX", "Purchase is pending");
            // 보류 중인 경우 처리
            OnPurchaseResult(false);
        } else {
            // Any other state, such as UNSPECIFIED_STATE, also reports false without consuming.
            Log.d("LORMENIX", "Purchase state unknown: " + purchase.getPurchaseState());
            OnPurchaseResult(false);
        }
    }

    // SKU 쿼리 수행
    private static void querySkuDetails(final String[] skuList) {
        // Uses billingClient directly; callers reach this only after the ready check or after the
        // 2000 ms recheck.
        Log.d("LORMENIX", "=== Performing SKU Query ===");

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        // Adds one INAPP product entry per requested ID, in the caller's order.
        for (String sku : skuList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                Log.d("LORMENIX", "Query result: " + billingResult.getResponseCode());
                Log.d("LORMENIX", "Debug Message: " + billingResult.getDebugMessage());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        productDetailsList != null && !productDetailsList.isEmpty()) {
                    Log.d("LORMENIX", "Found " + productDetailsList.size() + " products");

                    // Keyed by product ID so results can be written back in request order,
                    // whatever order Play returns them in; if an ID is repeated, the last details
                    // win.
                    Map<String, ProductDetails> productMap = new HashMap<>();
                    for (ProductDetails details : productDetailsList) {
                        productMap.put(details.getProductId(), details);
                    }

                    // Same length as skuList; a SKU missing from the response, or one without
                    // one-time offer details, yields "N/A".
                    String[] priceResults = new String[skuList.length];
                    for (int i = 0; i < skuList.length; i++) {
                        String sku = skuList[i];
                        ProductDetails details = productMap.get(sku);

                        if (details != null) {
                            String productTitle = details.getTitle();

                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = details.getOneTimePurchaseOfferDetails();
                            if (offerDetails != null) {
                                // Starts with the currency code, so "USD" plus "$0.99" gives
                                // "USD$0.99".
                                String priceText = offerDetails.getPriceCurrencyCode();

                                // For IDR, MYR and SGD the code is dropped and only the formatted
                                // price remains.
                                if (priceText.contains("IDR")) priceText = "";
                                if (priceText.contains("MYR")) priceText = "";
                                if (priceText.contains("SGD")) priceText = "";

                                priceText += offerDetails.getFormattedPrice();
                                priceResults[i] = priceText;
                            } else {
                                priceResults[i] = "N/A";
                            }

                            Log.d("LORMENIX", "Product " + i + ": " + sku + " - " + productTitle + " - " + priceResults[i]);
                        } else {
                            priceResults[i] = "N/A";
                            Log.w("LORMENIX", "Product " + i + ": " + sku + " not found");
                        }
                    }

                    // Reports true even when some entries are "N/A", as long as at least one
                    // product came back.
                    OnQueryPricesResult(true, priceResults);
                } else {
                    Log.e("LORMENIX", "Products not found");
                    // A failed response, or one with no products, yields false with an empty
                    // array.
                    OnQueryPricesResult(false, new String[0]);
                }
            }
        });
    }

    /**
     * Result delivery helper
     */
    static void deliverPurchaseResult(boolean ok) {
        // Forwards ok to the native callback; the consume, update-listener, launch-failure and
        // timeout paths all report through here.
        OnPurchaseResult(ok);
    }

    public static String getCountry(Activity pActivity) {
        // Country code of the locale in the application's current configuration.
        return pActivity.getApplicationContext().getResources().getConfiguration().locale.getCountry();
    }

    public static boolean hasSystemFeature(Activity pActivity, String feature) {
        // Checks a feature name, such as a PackageManager.FEATURE_ constant, against the device.
        android.content.pm.PackageManager pm = pActivity.getPackageManager();
        return pm.hasSystemFeature(feature);
    }

    /**
     * Initialize the BillingClient connection
     */
    public static void initializeBillingClient(Activity act) {
        // Returns early both when the client is already ready and while a connection is in flight,
        // so only one client is set up at a time.
        if(billingClient != null && billingReady) {
            Log.d("LORMENIX", "BillingClient already initialized");
            return;
        }

        if(billingConnecting) {
            Log.d("LORMENIX", "BillingClient is already connecting");
            return;
        }

        // activity is stored before connecting because the disconnect handler uses it to decide
        // whether to reconnect.
        activity = act;
        billingConnecting = true;

        Log.d("LORMENIX", "=== Initializing BillingClient ===");

        // enablePendingPurchases lets the client accept purchases that complete later; the
        // listener receives the result of every purchase flow on this client.
        billingClient = BillingClient.newBuilder(act)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        int responseCode = billingResult.getResponseCode();

                        Log.d("LORMENIX", "=== Purchase Callback ===");
                        Log.d("LORMENIX", "Response Code: " + responseCode);
                        Log.d("LORMENIX", "Debug Message: " + billingResult.getDebugMessage());
                        Log.d("LORMENIX", "Purchases: " + (purchases != null ? purchases.size() : "null"));

                        // Each returned purchase is handled on its own, so one flow can produce
                        // several native results; an OK code with a null list falls through to the
                        // failure branch.
                        if(responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                            for(Purchase purchase : purchases) {
                                handlePurchase(purchase);
                            }
                        } else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                            // Cancellation and every other code both report false; only the log
                            // line differs.
                            Log.d("LORMENIX", "User canceled purchase");
                            deliverPurchaseResult(false);
                        } else {
                            Log.d("LORMENIX", "Purchase failed: " + responseCode);
                            deliverPurchaseResult(false);
                        }
                    }
                })
                .build();

        // setup 연결 (콜백 방식)
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Cleared first on every outcome, so after a failed setup a new
                // initializeBillingClient call can try again.
                billingConnecting = false;
                Log.d("LORMENIX", "Setup finished: " + result.getResponseCode());
                Log.d("LORMENIX", "Debug Message: " + result.getDebugMessage());

                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingReady = true;
                    Log.d("LORMENIX", "BillingClient initialized successfully");
                    // Runs the leftover-purchase query as soon as the client becomes usable.
                    onBillingReady();
                } else {
                    Log.e("LORMENIX", "Setup failed: " + result.getResponseCode());
                    billingReady = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w("LORMENIX", "Billing service disconnected");
                // Both flags are reset, so callers see the client as not ready until setup
                // finishes again.
                billingReady = false;
                billingConnecting = false;

                // 연결이 끊기면 activity가 남아 있는 동안 재연결 시도
                if(activity != null) {
                    Log.d("LORMENIX", "Attempting to reconnect...");
                    // Reconnects with this same listener, so a later OK setup marks the client
                    // ready again and reruns the leftover query.
                    billingClient.startConnection(this);
                }
            }
        });
    }

    /**
     * Start purchase process for a specific SKU
     */
    public static void startPurchase(Activity act, final String sku) {
        Log.d("LORMENIX", "=== Start Purchase Request ===");
        Log.d("LORMENIX", "SKU: " + sku);

        activity = act;

        // When the client is not ready, setup starts and the purchase is retried once after a
        // fixed 2000 ms. If setup takes longer, the caller gets false and must ask again.
        if(!ensureBillingReady(act)) {
            Log.d("LORMENIX", "Initializing BillingClient first...");
            initializeBillingClient(act);

            // runOnUiThread를 사용하여 메인 스레드에서 실행
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A Handler created inside runOnUiThread is bound to the main looper, so the
                    // delayed check runs on the UI thread.
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(billingReady) {
                                Log.d("LORMENIX", "BillingClient ready, retrying purchase...");
                                launchBillingFlow(sku);
                            } else {
                                Log.e("LORMENIX", "BillingClient initialization timeout");
                                deliverPurchaseResult(false);
                            }
                        }
                    }, 2000);
                }
            });
            return;
        }

        launchBillingFlow(sku);
    }

    /**
     * Launch the actual billing flow
     */
    private static void launchBillingFlow(final String sku) {
        Log.d("LORMENIX", "=== Launching Billing Flow ===");
        Log.d("LORMENIX", "SKU: " + sku);

        // Details for the single SKU are fetched first because a billing flow needs
        // ProductDetails, not just an ID.
        List<QueryProductDetailsParams.Product> products = Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        billingClient.queryProductDetailsAsync(queryParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult queryResult, List<ProductDetails> productList) {
                Log.d("LORMENIX", "Query result: " + queryResult.getResponseCode());
                Log.d("LORMENIX", "Debug Message: " + queryResult.getDebugMessage());

                if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                        productList != null && !productList.isEmpty()) {
                    Log.d("LORMENIX", "Product found, launching billing flow...");

                    // Only the first returned product is used.
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParams =
                            Collections.singletonList(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(productList.get(0))
                                            .build());

                    BillingFlowParams billingFlowParams =
                            BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParams)
                                    .build();

                    // Uses the shared activity, which startPurchase has just set to the caller's
                    // activity.
                    BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                    Log.d("LORMENIX", "Launch result: " + result.getResponseCode());
                    Log.d("LORMENIX", "Debug Message: " + result.getDebugMessage());

                    // An OK launch reports nothing here; the outcome arrives later through the
                    // update listener.
                    if(result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        Log.e("LORMENIX", "Launch failed");
                        deliverPurchaseResult(false);
                    }
                } else {
                    Log.e("LORMENIX", "Product not found");
                    deliverPurchaseResult(false);
                }
            }
        });
    }

    /**
     * Query SKU prices
     */
    public static void querySkuPrices(final Activity act, final String[] skuList) {
        Log.d("LORMENIX", "=== Query SKU Prices ===");
        Log.d("LORMENIX", "SKU Count: " + skuList.length);

        activity = act;

        // Same wait-and-retry as startPurchase; on timeout the native side gets false with an
        // empty array.
        if(!ensureBillingReady(act)) {
            Log.d("LORMENIX", "Initializing BillingClient first...");
            initializeBillingClient(act);

            // runOnUiThread를 사용하여 메인 스레드에서 실행
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(billingReady) {
                                Log.d("LORMENIX", "BillingClient ready, retrying query...");
                                querySkuDetails(skuList);
                            } else {
                                Log.e("LORMENIX", "BillingClient initialization timeout");
                                OnQueryPricesResult(false, new String[0]);
                            }
                        }
                    }, 2000);
                }
            });
            return;
        }

        querySkuDetails(skuList);
    }


    /**
     * Catches Throwable, so a Singular failure only logs a warning and never reaches the caller.
     */
    public static void singularLogForeground(Activity activity) {
        try {
            Singular.onActivityResumed();
            Singular.event("app_foreground");
        } catch (Throwable t) {
            Log.w("LORMENIX", "singularLogForeground error", t);
        }
    }

    /**
     * Counterpart of singularLogForeground for the pause side, with the same error handling.
     */
    public static void singularLogBackground() {
        try {
            Singular.onActivityPaused();
            Singular.event("app_background");
        } catch (Throwable t) {
            Log.w("LORMENIX", "singularLogBackground error", t);
        }
    }

}
