// Stand-in for Play Billing's billing-flow params; the stand-in store sells nothing, so it keeps no product.
package com.android.billingclient.api;

import java.util.List;

public class c {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        public Builder c(List<b_2> list) {
            return this;
        }

        public c a() {
            return new c();
        }
    }

    public static class b_2 {
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            public Builder c(f_2 productDetails) {
                return this;
            }

            public b_2 a() {
                return new b_2();
            }
        }
    }
}
