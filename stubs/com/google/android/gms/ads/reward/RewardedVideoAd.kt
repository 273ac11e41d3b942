// Stand-in for Google's ads SDK: a rewarded video ad. As with no network, every load answers "no ad",
// so isLoaded stays false, show() does nothing and no reward is ever given.
package com.google.android.gms.ads.reward

import com.google.android.gms.ads.AdRequest

class RewardedVideoAd {
    private var listener: RewardedVideoAdListener? = null

    val isLoaded: Boolean = false

    fun setRewardedVideoAdListener(listener: RewardedVideoAdListener) {
        this.listener = listener
    }

    fun loadAd(adUnitId: String, request: AdRequest) {
        // Every load fails here, whereas the SDK would request an ad.
        listener?.onRewardedVideoAdFailedToLoad(ERROR_CODE_NETWORK_ERROR)
    }

    fun show() {}

    companion object {
        const val ERROR_CODE_NETWORK_ERROR = 2
    }
}
