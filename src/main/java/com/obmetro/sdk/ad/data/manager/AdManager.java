/*
 * Looks up ads by id in a list handed over at construction; the list is kept by reference and
 * scanned in order, so with duplicate ids the first match wins.
 */
package com.obmetro.sdk.ad.data.manager;

import com.obmetro.sdk.ad.api.AdInfo;

import java.util.List;

/**
 * 管理初始化时拿到的广告列表
 */
public class AdManager {

    private final List<AdInfo> adList;

    public AdManager(List<AdInfo> adList) {
        this.adList = adList;
    }

    /**
     * 按广告 id 找广告，列表里没有时为 null
     */
    public AdInfo getAdInfo(String adId) {
        for (AdInfo info : adList) {
            if (info.getAdId() != null && info.getAdId().equals(adId)) {
                return info;
            }
        }
        return null;
    }
}
