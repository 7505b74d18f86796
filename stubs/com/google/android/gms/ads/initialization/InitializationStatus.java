// Stand-in for the Google Mobile Ads SDK's initialization result
// (com.google.android.gms.ads.initialization.InitializationStatus); the project only receives it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
