// Stand-in for Play Billing's held-purchases query; the stand-in store holds one-time ("inapp") products only.
package d;

public class j_2 {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        public Builder b(String type) {
            return this;
        }

        public j_2 a() {
            return new j_2();
        }
    }
}
