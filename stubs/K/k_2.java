// Stand-in for Google Play Billing's purchases updated listener (obfuscated K.k_2): answers of the
// purchase flows.
package K;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface k_2 {
    void onPurchasesUpdated(com.android.billingclient.api.d_2 billingResult, List<Purchase> purchases);
}
