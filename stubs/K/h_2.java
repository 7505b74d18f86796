// Stand-in for Google Play Billing's product details response listener (obfuscated K.h_2).
package K;

public interface h_2 {
    void a(com.android.billingclient.api.d_2 billingResult, com.android.billingclient.api.h_2 productDetailsResult);
}
