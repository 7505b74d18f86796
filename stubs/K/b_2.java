// Stand-in for Google Play Billing's acknowledge response listener (obfuscated K.b_2).
package K;

public interface b_2 {
    void onAcknowledgePurchaseResponse(com.android.billingclient.api.d_2 billingResult);
}
