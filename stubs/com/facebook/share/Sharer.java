// Stand-in for the Facebook SDK's Sharer: the result type of a successful share.
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
