// Stand-in for the Amazon Appstore IAP request id (com.amazon.device.iap.model.RequestId): a fresh
// random id for each request.
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
    private final String id = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return id;
    }
}
