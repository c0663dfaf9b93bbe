// Stand-in for Play Billing's connection listener.
package d;

import com.android.billingclient.api.d_2;

public interface c {
    void a(d_2 result);

    void b();
}
