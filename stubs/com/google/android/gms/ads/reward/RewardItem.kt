// Stand-in for Google's ads SDK: the reward that an ad gives; the app reads nothing from it.
package com.google.android.gms.ads.reward

interface RewardItem
