// Stand-in for Google Play Billing's purchases query listener (obfuscated K.j).
package K;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface j {
    void a(com.android.billingclient.api.d_2 billingResult, List<Purchase> purchases);
}
