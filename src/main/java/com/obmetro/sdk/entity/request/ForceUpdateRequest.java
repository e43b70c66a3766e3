/*
 * Asks the gateway whether the installed game package must be updated. It sends the package's
 * version code along with the usual game, device, platform and time values. The version is read
 * from the package manager each time buildParams runs.
 */
package com.obmetro.sdk.entity.request;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obmetro.sdk.entity.RequestParams;

/**
 * 询问是否需要强制更新的请求：带上游戏包的版本号
 */
public class ForceUpdateRequest extends BaseRequest {

    public ForceUpdateRequest(Context context) {
        super(context);
    }

    @Override
    protected RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.add("gameid", getGameId());
        params.add("versioncode", getVersionCode());
        params.add("deviceid", getDeviceId());
        params.add("os", getOs());
        params.add("time", getTime());
        return params;
    }

    private String getVersionCode() {
        try {
            // Looks up this app's own package and turns the int versionCode into text; a version
            // code of 12 is sent as "12".
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the request still goes out with "0" as the version
            // instead of failing.
            return "0";
        }
    }

    @Override
    public String getRequestUrl() {
        return "https://sdk-gateway.example/v2/login/forceUpdate";
    }
}
