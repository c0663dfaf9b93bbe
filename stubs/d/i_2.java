// Stand-in for Play Billing's purchases-updated listener.
package d;

import com.android.billingclient.api.d_2;

import java.util.List;

public interface i_2 {
    void onPurchasesUpdated(d_2 result, List purchases);
}
