// Stand-in for Google Mobile Ads' RewardItem (see AdView).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
