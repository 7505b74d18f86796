// Stand-in for Google Play Billing's consume response listener (obfuscated K.f_2).
package K;

public interface f_2 {
    void onConsumeResponse(com.android.billingclient.api.d_2 billingResult, String purchaseToken);
}
