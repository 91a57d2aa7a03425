// Stand-in for the AppLovin MAX SDK (ad service; not rebuilt): the reward of a watched rewarded ad.
package com.applovin.mediation;

public class MaxReward {
}
