// Stand-in for Google Play Billing's connection state listener (obfuscated K.d_2).
package K;

public interface d_2 {
    void onBillingSetupFinished(com.android.billingclient.api.d_2 billingResult);

    void onBillingServiceDisconnected();
}
