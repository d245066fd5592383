// Stand-in for Google Mobile Ads' LoadAdError (no ad network here; see AdView).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
