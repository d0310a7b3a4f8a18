/* Stand-in for the ad SDK's reward (not the real SDK). */
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
