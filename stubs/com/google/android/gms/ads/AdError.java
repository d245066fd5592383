// Stand-in for Google Mobile Ads' AdError (no ad network here; see AdView).
package com.google.android.gms.ads;

public class AdError {
}
