// Stand-in for Play Billing's held-purchases listener: a list of com.android.billingclient.api.Purchase.
package d;

import com.android.billingclient.api.d_2;

import java.util.List;

public interface h_2 {
    void a(d_2 result, List purchases);
}
