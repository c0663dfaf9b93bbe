// Stand-in for Play Billing's result: response code (0 OK, 1 user canceled) and debug message.
package com.android.billingclient.api;

public class d_2 {
    private final int code;
    private final String message;

    d_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int b() {
        return code;
    }

    public String a() {
        return message;
    }
}
