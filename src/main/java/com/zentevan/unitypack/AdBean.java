/*
 * Holds ad unit lists grouped by format: banner, rewarded and interstitial entries, each pairing a
 * type string with a unit ID. Each getter returns null until its matching setter has run.
 */
package com.zentevan.unitypack;

import java.util.List;

public class AdBean {
    private List<BannerBean>banner;
    private List<RewardedBean>reward;
    private List<InterstitialBean>interstitial;

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setReward(List<RewardedBean> reward) {
        this.reward = reward;
    }

    public List<RewardedBean> getReward() {
        return reward;
    }

    public List<InterstitialBean> getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(List<InterstitialBean> interstitial) {
        this.interstitial = interstitial;
    }
}
