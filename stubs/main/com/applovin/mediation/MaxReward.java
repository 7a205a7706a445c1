// Stand-in for an AppLovin MAX reward (com.applovin.mediation): what onUserRewarded hands over
// when a placeholder rewarded ad is closed; the code reads nothing from it.
package com.applovin.mediation;

public class MaxReward {
}
