package com.norvarix.ads.simple;

/**
 * The game's callbacks. Each names the hippo placement id of config.json.
 */
public interface SimpletonListener {

    void onAdLoadSucceed(String adType, String hippoPlacementId);

    void onAdShown(String adType, String hippoPlacementId);

    void onAdClicked(String adType, String hippoPlacementId);

    void onVideoCompleteRewarded(String hippoPlacementId);

    void onAdLoadError(String adType, String errorMessage);

    void onAdClosed(String adType, String hippoPlacementId);
}
