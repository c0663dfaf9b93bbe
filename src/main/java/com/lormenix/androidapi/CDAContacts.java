package com.lormenix.androidapi;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.facebook.appevents.o_2;
import com.facebook.z_2;
import com.singular.sdk.Singular;

import d.c;
import d.e_2;
import d.h_2;
import d.i_2;
import d.j_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CDAContacts {

    // 모듈 초기화 확인용 로그
    static {
        Log.e("LORMENIX", "===========================================");
        Log.e("LORMENIX", "CDAContacts CLASS LOADED!!!");
        Log.e("LORMENIX", "===========================================");
    }

    // 싱글톤 결제 관리 변수들
    private static a_2 billingClient;
    private static Activity activity;
    private static boolean billingReady = false;
    private static boolean billingConnecting = false;

    private static final AtomicBoolean busy = new AtomicBoolean(false);

    private static native void OnPurchaseResult(boolean result);
    private static native void OnQueryPricesResult(boolean result, String[] productInfo);
    private static boolean initialized = false;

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

    public static void Initialize(Activity activity)
    {
        z_2.M(activity.getApplicationContext());
        o_2.a(activity.getApplication());
        Log.d("MetaAttribution", "Facebook SDK Initialized and AppEventsLogger Activated");
    }

    public static void LogCustomEvent(String message)
    {
        o_2.f(z_2.l()).c(message);
    }

    public static void LogPurchase(double amount, String currencyCode)
    {
        o_2.f(z_2.l()).e(java.math.BigDecimal.valueOf(amount), java.util.Currency.getInstance(currencyCode));
    }

    /**
     * Manually check for unconsumed purchases
     */
    public static void checkUnconsumedPurchases(Activity act) {
        Log.d("LORMENIX", "=== Manual Check Unconsumed Purchases ===");
        activity = act;

        if(!ensureBillingReady(act)) {
            Log.d("LORMENIX", "BillingClient not ready");
            return;
        }

        queryUnconsumedPurchases();
    }

    /**
     * End the BillingClient connection
     */
    public static void endConnection() {
        Log.d("LORMENIX", "=== Ending BillingClient Connection ===");

        if(billingClient != null) {
            billingClient.c();
            billingClient = null;
        }

        // 상태 초기화
        billingReady = false;
        billingConnecting = false;
        activity = null;

        Log.d("LORMENIX", "BillingClient disconnected");
    }

    /**
     * Called once the billing setup has finished successfully
     */
    static void onBillingReady() {
        queryUnconsumedPurchases();
    }

    /**
     * Query and handle unconsumed purchases
     */
    private static void queryUnconsumedPurchases() {
        if(billingClient == null || !billingReady) {
            Log.w("LORMENIX", "Cannot check purchases: BillingClient not ready");
            return;
        }

        Log.d("LORMENIX", "=== Checking unconsumed purchases ===");

        j_2 queryParams =
                j_2.a()
                        .b("inapp")
                        .a();

        billingClient.g(queryParams, new h_2() {
            @Override
            public void a(d_2 billingResult,
                                             List purchases) {
                if(billingResult.b() == 0) {
                    Log.d("LORMENIX", "Found " + (purchases != null ? purchases.size() : 0) + " unconsumed purchases");

                    if(purchases != null && !purchases.isEmpty()) {
                        for(Purchase purchase : (List<Purchase>) purchases) {
                            Log.d("LORMENIX", "Unconsumed item: " + purchase.b());
                            handlePurchase(purchase);
                        }
                    } else {
                        Log.d("LORMENIX", "No unconsumed purchases found");
                    }
                } else {
                    Log.e("LORMENIX", "Query purchases failed: " + billingResult.b());
                }
            }
        });
    }

    /**
     * Helper method to ensure BillingClient is ready
     */
    private static boolean ensureBillingReady(Activity act) {
        if(activity == null || activity != act) {
            activity = act;
        }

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
        Log.d("LORMENIX", "Purchase State: " + purchase.c());
        Log.d("LORMENIX", "Products: " + purchase.b());

        // 구매가 완료된 상태인지 확인
        if (purchase.c() == 1) {
            Log.d("LORMENIX", "Processing purchase...");

            // AcknowledgePurchase 대신 ConsumeParams 사용
            d.d_2 consumeParams = d.d_2.b()
                    .b(purchase.d())
                    .a();

            // purchaseToken으로 소비 처리
            billingClient.b(consumeParams, new e_2() {
                @Override
                public void a(d_2 billingResult, String purchaseToken) {
                    // 소비 결과 전달
                    boolean success = (billingResult.b() == 0);
                    Log.d("LORMENIX", "Consume result: " + success);
                    Log.d("LORMENIX", "Response Code: " + billingResult.b());
                    Log.d("LORMENIX", "Debug Message: " + billingResult.a());
                    deliverPurchaseResult(success);
                }
            });
        } else if (purchase.c() == 2) {
            Log.d("LORMENIX", "Purchase is pending");
            // 보류 중인 경우 처리
            OnPurchaseResult(false);
        } else {
            Log.d("LORMENIX", "Purchase state unknown: " + purchase.c());
            OnPurchaseResult(false);
        }
    }

    // SKU 쿼리 수행
    private static void querySkuDetails(final String[] skuList) {
        Log.d("LORMENIX", "=== Performing SKU Query ===");

        List<g_2.b_2> productList = new ArrayList<>();

        for (String sku : skuList) {
            productList.add(g_2.b_2.a()
                    .b(sku)
                    .c("inapp")
                    .a());
        }

        g_2 queryProductDetailsParams = g_2.a()
                .b(productList)
                .a();

        billingClient.f(queryProductDetailsParams, new d.g_2() {
            @Override
            public void a(d_2 billingResult, List productDetailsList) {
                Log.d("LORMENIX", "Query result: " + billingResult.b());
                Log.d("LORMENIX", "Debug Message: " + billingResult.a());

                if (billingResult.b() == 0 &&
                        productDetailsList != null && !productDetailsList.isEmpty()) {
                    Log.d("LORMENIX", "Found " + productDetailsList.size() + " products");

                    Map<String, f_2> productMap = new HashMap<>();
                    for (f_2 details : (List<f_2>) productDetailsList) {
                        productMap.put(details.d(), details);
                    }

                    String[] priceResults = new String[skuList.length];
                    for (int i = 0; i < skuList.length; i++) {
                        String sku = skuList[i];
                        f_2 details = productMap.get(sku);

                        if (details != null) {
                            String productTitle = details.g();

                            f_2.b_2 offerDetails = details.c();
                            if (offerDetails != null) {
                                String priceText = offerDetails.c();

                                if (priceText.contains("IDR")) priceText = "";
                                if (priceText.contains("MYR")) priceText = "";
                                if (priceText.contains("SGD")) priceText = "";

                                priceText += offerDetails.a();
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

                    OnQueryPricesResult(true, priceResults);
                } else {
                    Log.e("LORMENIX", "Products not found");
                    OnQueryPricesResult(false, new String[0]);
                }
            }
        });
    }

    /**
     * Result delivery helper
     */
    static void deliverPurchaseResult(boolean ok) {
        OnPurchaseResult(ok);
    }

    public static String getCountry(Activity pActivity) {
        return pActivity.getApplicationContext().getResources().getConfiguration().locale.getCountry();
    }

    public static boolean hasSystemFeature(Activity pActivity, String feature) {
        android.content.pm.PackageManager pm = pActivity.getPackageManager();
        return pm.hasSystemFeature(feature);
    }

    /**
     * Initialize the BillingClient connection
     */
    public static void initializeBillingClient(Activity act) {
        if(billingClient != null && billingReady) {
            Log.d("LORMENIX", "BillingClient already initialized");
            return;
        }

        if(billingConnecting) {
            Log.d("LORMENIX", "BillingClient is already connecting");
            return;
        }

        activity = act;
        billingConnecting = true;

        Log.d("LORMENIX", "=== Initializing BillingClient ===");

        billingClient = a_2.e(act)
                .b()
                .d(new i_2() {
                    @Override
                    public void onPurchasesUpdated(d_2 billingResult, List purchases) {
                        int responseCode = billingResult.b();

                        Log.d("LORMENIX", "=== Purchase Callback ===");
                        Log.d("LORMENIX", "Response Code: " + responseCode);
                        Log.d("LORMENIX", "Debug Message: " + billingResult.a());
                        Log.d("LORMENIX", "Purchases: " + (purchases != null ? (Object) purchases.size() : "null"));

                        if(responseCode == 0 && purchases != null) {
                            for(Purchase purchase : (List<Purchase>) purchases) {
                                handlePurchase(purchase);
                            }
                        } else if(responseCode == 1) {
                            Log.d("LORMENIX", "User canceled purchase");
                            deliverPurchaseResult(false);
                        } else {
                            Log.d("LORMENIX", "Purchase failed: " + responseCode);
                            deliverPurchaseResult(false);
                        }
                    }
                })
                .a();

        // setup 연결 (콜백 방식)
        billingClient.h(new c() {
            @Override
            public void a(d_2 result) {
                billingConnecting = false;
                Log.d("LORMENIX", "Setup finished: " + result.b());
                Log.d("LORMENIX", "Debug Message: " + result.a());

                if (result.b() == 0) {
                    billingReady = true;
                    Log.d("LORMENIX", "BillingClient initialized successfully");
                    onBillingReady();
                } else {
                    Log.e("LORMENIX", "Setup failed: " + result.b());
                    billingReady = false;
                }
            }

            @Override
            public void b() {
                Log.w("LORMENIX", "Billing service disconnected");
                billingReady = false;
                billingConnecting = false;

                // 연결이 끊기면 activity가 남아 있는 동안 재연결 시도
                if(activity != null) {
                    Log.d("LORMENIX", "Attempting to reconnect...");
                    billingClient.h(this);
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

        List<g_2.b_2> products = Collections.singletonList(
                g_2.b_2.a()
                        .b(sku)
                        .c("inapp")
                        .a());

        g_2 queryParams = g_2.a()
                .b(products)
                .a();

        billingClient.f(queryParams, new d.g_2() {
            @Override
            public void a(d_2 queryResult, List productList) {
                Log.d("LORMENIX", "Query result: " + queryResult.b());
                Log.d("LORMENIX", "Debug Message: " + queryResult.a());

                if (queryResult.b() == 0 &&
                        productList != null && !productList.isEmpty()) {
                    Log.d("LORMENIX", "Product found, launching billing flow...");

                    List<com.android.billingclient.api.c.b_2> productDetailsParams =
                            Collections.singletonList(
                                    com.android.billingclient.api.c.b_2.a()
                                            .c((f_2) productList.get(0))
                                            .a());

                    com.android.billingclient.api.c billingFlowParams =
                            com.android.billingclient.api.c.a()
                                    .c(productDetailsParams)
                                    .a();

                    d_2 result = billingClient.d(activity, billingFlowParams);
                    Log.d("LORMENIX", "Launch result: " + result.b());
                    Log.d("LORMENIX", "Debug Message: " + result.a());

                    if(result.b() != 0) {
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


    public static void singularLogForeground(Activity activity) {
        try {
            Singular.onActivityResumed();
            Singular.event("app_foreground");
        } catch (Throwable t) {
            Log.w("LORMENIX", "singularLogForeground error", t);
        }
    }

    public static void singularLogBackground() {
        try {
            Singular.onActivityPaused();
            Singular.event("app_background");
        } catch (Throwable t) {
            Log.w("LORMENIX", "singularLogBackground error", t);
        }
    }

}
