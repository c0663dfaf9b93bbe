// In the billing stand-in's package: only here, among the tests, is a purchase put into the store.
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lormenix.androidapi.CDAContacts;

import game.GameHost;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Each test gets a fresh activity, and it is passed to every CDAContacts call that takes one.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The same static list that the Native shadow appends to on each OnPurchaseResult or
     * OnQueryPricesResult call; being static, it outlives a single test.
     */
    private final List<String> results = GameHost.Native.results;

    @Before
    public void reset() {
        // Runs before each test: it ends the billing connection, then empties the stub's held
        // purchases and the recorded callbacks, which are static and would otherwise carry over
        // from the previous test.
        CDAContacts.endConnection();
        BillingClient.held.clear();
        results.clear();
    }

    @Test
    public void pricesCarryTheCurrencyCodeButForIdrMyrSgd() {
        // Expected: gem_100 as currency code plus formatted price, gem_1200 as the formatted price
        // alone because its currency is one of those the test name exempts, and gem_none, which
        // the store does not list, as N/A.
        CDAContacts.querySkuPrices(activity, new String[] {"gem_100", "gem_1200", "gem_none"});
        // Lets two seconds of main-looper time pass, so the first query is answered before the
        // second one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A query in which no product is known is expected to report false with an empty array at
        // once, since the looper is not idled after it.
        CDAContacts.querySkuPrices(activity, new String[] {"gem_none"});
        assertEquals(List.of("OnQueryPricesResult(true, [USD$0.99, Rp 149.000, N/A])", "OnQueryPricesResult(false, [])"),
                results);
    }

    @Test
    public void purchaseRetriesOnceConnectedAndEndsUnpaid() {
        // The first purchase is not reported at once; only after the looper idles two seconds does
        // the retry run, and the stub's billing flow ends user-canceled, which gives false.
        CDAContacts.startPurchase(activity, "gem_100");
        assertEquals(List.of(), results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("OnPurchaseResult(false)"), results);
        // Once connected, both calls report straight away with false: gem_100 through the canceled
        // flow, and gem_none, which the store does not list.
        CDAContacts.startPurchase(activity, "gem_100");
        CDAContacts.startPurchase(activity, "gem_none");
        assertEquals(List.of("OnPurchaseResult(false)", "OnPurchaseResult(false)", "OnPurchaseResult(false)"), results);
    }

    @Test
    public void heldPurchasesAreConsumedOnceConnected() {
        // The purchase is put in the stub's store before there is any connection, so the check
        // that follows is expected to report nothing.
        BillingClient.held.add(new Purchase("gem_100", Purchase.PurchaseState.PURCHASED, "token-1"));
        CDAContacts.checkUnconsumedPurchases(activity);
        assertEquals(List.of(), results);

        // Connecting is expected to consume the held purchase and report true, with no separate
        // check needed.
        CDAContacts.initializeBillingClient(activity);
        assertEquals(List.of("OnPurchaseResult(true)"), results);
        BillingClient.held.add(new Purchase("gem_500", Purchase.PurchaseState.PURCHASED, "token-2"));
        // The PENDING purchase is expected to be reported false and kept in the store, so after
        // gem_500 is consumed its token is the only one left.
        BillingClient.held.add(new Purchase("gem_1200", Purchase.PurchaseState.PENDING, "token-3"));
        CDAContacts.checkUnconsumedPurchases(activity);
        assertEquals(List.of("OnPurchaseResult(true)", "OnPurchaseResult(true)", "OnPurchaseResult(false)"), results);
        assertEquals("token-3", BillingClient.held.get(0).getPurchaseToken());

        // Once the connection has ended, a check is expected to report nothing, even though
        // token-3 is still held.
        CDAContacts.endConnection();
        CDAContacts.checkUnconsumedPurchases(activity);
        assertEquals(3, results.size());
    }
}
