/*
 * Response carrying the ad list; getAdList never returns null, handing back a new empty list when
 * none was set.
 */
package com.obmetro.sdk.ad.api;

import com.obmetro.sdk.entity.response.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表的应答
 */
public class AdListResponse extends ResponseData {

    private List<AdInfo> adList;

    public List<AdInfo> getAdList() {
        return adList == null ? new ArrayList<AdInfo>() : adList;
    }
}
