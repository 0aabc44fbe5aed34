/*
 * Holder filled only through setters. Only ad_unit_id, video and landingpage can be read back;
 * title, description and image have setters but no getters.
 */
package com.norvarix.ads.platform.local;

/**
 * One entry of config.json's ad list: a float video and its landing page.
 */
public class VideoInfoBean {

    private String ad_unit_id;
    private String title;
    private String description;
    /**
     * No setter checks its value; null or empty strings are stored and returned as given.
     */
    private String video;
    private String image;
    private String landingpage;

    public String getAd_unit_id() {
        return ad_unit_id;
    }

    public void setAd_unit_id(String ad_unit_id) {
        this.ad_unit_id = ad_unit_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLandingpage() {
        return landingpage;
    }

    public void setLandingpage(String landingpage) {
        this.landingpage = landingpage;
    }
}
