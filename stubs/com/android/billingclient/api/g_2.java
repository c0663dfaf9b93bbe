// Stand-in for Play Billing's product-details query: the products asked for.
package com.android.billingclient.api;

import java.util.List;

public class g_2 {
    final List<b_2> products;

    private g_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> products;

        public Builder b(List<b_2> list) {
            products = list;
            return this;
        }

        public g_2 a() {
            return new g_2(products);
        }
    }

    public static class b_2 {
        final String id;

        private b_2(String id) {
            this.id = id;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private String id;

            public Builder b(String productId) {
                id = productId;
                return this;
            }

            // the product type: the stand-in store sells one-time ("inapp") products only
            public Builder c(String type) {
                return this;
            }

            public b_2 a() {
                return new b_2(id);
            }
        }
    }
}
