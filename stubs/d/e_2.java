// Stand-in for Play Billing's consume listener.
package d;

import com.android.billingclient.api.d_2;

public interface e_2 {
    void a(d_2 result, String purchaseToken);
}
