// Stand-in for Google's ads SDK (com.google.android.gms.ads), which is an ad service and not rebuilt:
// only the members that the app calls. It never loads an ad; see RewardedVideoAd.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {
    /**
     * This does nothing here, whereas the SDK sets itself up.
     */
    fun initialize(context: Context, applicationCode: String) {}

    fun getRewardedVideoAdInstance(context: Context): RewardedVideoAd = RewardedVideoAd()
}
