/*
 * Reply carrying only the H5 game url, which H5UrlRequest passes to its callback.
 */
package com.obmetro.sdk.h5game.url;

import com.obmetro.sdk.entity.response.ResponseData;

/**
 * H5 游戏地址的应答
 */
public class H5GameUrlResponse extends ResponseData {

    private String url;

    public String getUrl() {
        return url;
    }
}
