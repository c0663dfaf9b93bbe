// Stand-in for Play Billing's product details: id, title and the one-time offer.
package com.android.billingclient.api;

public class ProductDetails {
    private final String id;
    private final String title;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String id, String title, OneTimePurchaseOfferDetails offer) {
        this.id = id;
        this.title = title;
        this.offer = offer;
    }

    public String getProductId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String currency;
        private final String price;

        OneTimePurchaseOfferDetails(String currency, String price) {
            this.currency = currency;
            this.price = price;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }

        /**
         * The price is the CSV text as written, whereas Play Billing formats it for the user's
         * locale.
         */
        public String getFormattedPrice() {
            return price;
        }
    }
}
