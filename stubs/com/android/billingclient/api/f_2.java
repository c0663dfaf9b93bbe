// Stand-in for Play Billing's product details: id, title and the one-time offer.
package com.android.billingclient.api;

public class f_2 {
    private final String id;
    private final String title;
    private final b_2 offer;

    f_2(String id, String title, b_2 offer) {
        this.id = id;
        this.title = title;
        this.offer = offer;
    }

    public String d() {
        return id;
    }

    public String g() {
        return title;
    }

    public b_2 c() {
        return offer;
    }

    public static class b_2 {
        private final String currency;
        private final String price;

        b_2(String currency, String price) {
            this.currency = currency;
            this.price = price;
        }

        public String c() {
            return currency;
        }

        public String a() {
            return price;
        }
    }
}
