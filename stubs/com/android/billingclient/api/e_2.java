// Stand-in for Google Play Billing's pending purchases params (obfuscated
// com.android.billingclient.api.e_2), handed to the client builder and kept there.
package com.android.billingclient.api;

public class e_2 {
    final boolean pendingEnabled;

    private e_2(boolean pendingEnabled) {
        this.pendingEnabled = pendingEnabled;
    }

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private boolean pendingEnabled;

        public Builder b() {
            pendingEnabled = true;
            return this;
        }

        public e_2 a() {
            return new e_2(pendingEnabled);
        }
    }
}
