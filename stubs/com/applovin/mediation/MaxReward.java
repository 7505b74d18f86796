// Stand-in for AppLovin MAX's reward (com.applovin.mediation.MaxReward); the project only receives it.
package com.applovin.mediation;

public class MaxReward {
}
