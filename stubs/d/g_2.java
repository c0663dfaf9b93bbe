// Stand-in for Play Billing's product-details listener: a list of com.android.billingclient.api.f_2.
package d;

import com.android.billingclient.api.d_2;

import java.util.List;

public interface g_2 {
    void a(d_2 result, List productDetails);
}
