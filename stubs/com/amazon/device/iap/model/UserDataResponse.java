// Stand-in for the Amazon Appstore IAP user data answer (com.amazon.device.iap.model.UserDataResponse).
package com.amazon.device.iap.model;

public final class UserDataResponse {
    /**
     * Only SUCCESSFUL exists in this stub. Amazon's enum also has FAILED and NOT_SUPPORTED.
     */
    public enum RequestStatus {
        SUCCESSFUL
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final UserData userData;

    public UserDataResponse(RequestId requestId, RequestStatus requestStatus, UserData userData) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public UserData getUserData() {
        return userData;
    }
}
