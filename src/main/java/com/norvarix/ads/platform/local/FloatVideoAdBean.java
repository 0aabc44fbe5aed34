package com.norvarix.ads.platform.local;

import java.util.List;

/**
 * The float video's part of config.json: the policy page and the list of videos.
 */
public class FloatVideoAdBean {

    private String policy_url;
    private List<VideoInfoBean> videoInfoBeanList;

    public void setPolicy_url(String policy_url) {
        this.policy_url = policy_url;
    }

    public void setVideoInfoBeanList(List<VideoInfoBean> videoInfoBeanList) {
        this.videoInfoBeanList = videoInfoBeanList;
    }

    @Override
    public String toString() {
        return "{policy_url=" + policy_url + ", ad=" + videoInfoBeanList + "}";
    }
}
