// Stand-in for Play Billing's client, a service that is not rebuilt here. It connects at once, sells
// the products listed in stubs/products.csv and answers unpaid: a billing flow ends "user canceled".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
    // the purchases the store holds; none at the start, and only tests put any here
    static final List<Purchase> held = new ArrayList<>();
    private static final Map<String, f_2> products = load();

    private final d.i_2 purchasesUpdated;

    private a_2(d.i_2 purchasesUpdated) {
        this.purchasesUpdated = purchasesUpdated;
    }

    public static Builder e(Context context) {
        return new Builder();
    }

    public static class Builder {
        private d.i_2 purchasesUpdated;

        // pending purchases on: the store hands them on as held purchases in state 2
        public Builder b() {
            return this;
        }

        public Builder d(d.i_2 listener) {
            purchasesUpdated = listener;
            return this;
        }

        public a_2 a() {
            return new a_2(purchasesUpdated);
        }
    }

    public void h(d.c listener) {
        listener.a(ok());
    }

    // the stand-in holds no connection open: nothing to end
    public void c() {
    }

    public void f(g_2 params, d.g_2 listener) {
        List<f_2> found = new ArrayList<>();
        for (g_2.b_2 product : params.products) {
            if (products.containsKey(product.id)) found.add(products.get(product.id));
        }
        listener.a(ok(), found);
    }

    public void g(d.j_2 params, d.h_2 listener) {
        listener.a(ok(), new ArrayList<>(held));
    }

    public void b(d.d_2 params, d.e_2 listener) {
        boolean owned = held.removeIf(purchase -> purchase.d().equals(params.token));
        listener.a(owned ? ok() : new d_2(8, "Item not owned"), params.token);
    }

    public d_2 d(Activity activity, c params) {
        purchasesUpdated.onPurchasesUpdated(new d_2(1, "User canceled"), null);
        return ok();
    }

    private static d_2 ok() {
        return new d_2(0, "");
    }

    private static Map<String, f_2> load() {
        Map<String, f_2> list = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                a_2.class.getResourceAsStream("/products.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] field = line.split(",", 4);
                list.put(field[0], new f_2(field[0], field[1], new f_2.b_2(field[2], field[3])));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return list;
    }
}
