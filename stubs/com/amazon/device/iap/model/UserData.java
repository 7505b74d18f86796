// Stand-in for the Amazon Appstore IAP user data (com.amazon.device.iap.model.UserData): the user id
// and marketplace (a country code such as "US") a test set.
package com.amazon.device.iap.model;

public final class UserData {
    private final String userId;
    private final String marketplace;

    public UserData(String userId, String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String getUserId() {
        return userId;
    }

    public String getMarketplace() {
        return marketplace;
    }
}
