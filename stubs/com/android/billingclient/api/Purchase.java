// Stand-in for Play Billing's purchase: product ids, state and token.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String product;
    private final int state;
    private final String token;

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    Purchase(String product, int state, String token) {
        this.product = product;
        this.state = state;
        this.token = token;
    }

    /**
     * Play Billing's purchase can list several products; this one always lists exactly one.
     */
    public List<String> getProducts() {
        return Collections.singletonList(product);
    }

    public int getPurchaseState() {
        return state;
    }

    public String getPurchaseToken() {
        return token;
    }
}
