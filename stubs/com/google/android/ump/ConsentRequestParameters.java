// Stand-in for the User Messaging Platform's request parameters
// (com.google.android.ump.ConsentRequestParameters) and its Builder; the project sends plain ones.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
