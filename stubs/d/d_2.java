// Stand-in for Play Billing's consume params: the token of the purchase to consume.
package d;

public class d_2 {
    public String token;

    public static d_2 b() {
        return new d_2();
    }

    public d_2 b(String purchaseToken) {
        token = purchaseToken;
        return this;
    }

    public d_2 a() {
        return this;
    }
}
