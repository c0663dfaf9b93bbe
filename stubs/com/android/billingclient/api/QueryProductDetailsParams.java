// Stand-in for Play Billing's product-details query: the products asked for.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> products;

        public Builder setProductList(List<Product> list) {
            products = list;
            return this;
        }

        /**
         * Play Billing's build refuses an unset or empty product list; this stub builds with any
         * list, even null, and an empty list gives an empty answer.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(products);
        }
    }

    public static class Product {
        final String id;

        private Product(String id) {
            this.id = id;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String id;

            public Builder setProductId(String productId) {
                id = productId;
                return this;
            }

            // the product type: the stand-in store sells one-time ("inapp") products only
            public Builder setProductType(String type) {
                return this;
            }

            public Product build() {
                return new Product(id);
            }
        }
    }
}
