/*
 * Read-only data holder for one ad entry: with no setters or constructor, each field keeps its
 * default (null, 0 or false) unless filled from outside.
 */
package com.obmetro.sdk.ad.api;

/**
 * 一条广告：视频、详情图、跳转地址，时长以秒计
 */
public class AdInfo {

    /**
     * Key that AdManager.getAdInfo matches; entries with a null id are skipped there.
     */
    private String adId;
    private String node;
    private String videoUrl;
    private String imageUrl;
    private String jumpUrl;
    private int duration;
    private boolean landscape;

    public String getAdId() {
        return adId;
    }

    public String getNode() {
        return node;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isLandscape() {
        return landscape;
    }

    @Override
    public String toString() {
        // imageUrl and jumpUrl are left out of the text.
        return "AdInfo{adId=" + adId + ", node=" + node + ", videoUrl=" + videoUrl + ", duration=" + duration
                + ", landscape=" + landscape + "}";
    }
}
