// Stand-in for the display.io ad SDK's rewarded video and its reward: name (a) and amount (b).
package io.display.sdk.ads.a;

public class h {
    public static class a {
        private final String name;
        private final int amount;

        public a(String name, int amount) {
            this.name = name;
            this.amount = amount;
        }

        public String a() {
            return name;
        }

        public int b() {
            return amount;
        }
    }
}
