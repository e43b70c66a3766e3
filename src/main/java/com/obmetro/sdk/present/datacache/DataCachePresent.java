/*
 * Stores a data-cache response and then reports completion. A model hands this presenter its
 * result; onModelSuccess passes the response to DataCacheHandler.cacheData and then calls the
 * callback with null. Failures go straight to the callback. The view methods do nothing, and
 * isViewAttached always returns false, so results are never dropped for lack of a view.
 */
package com.obmetro.sdk.present.datacache;

import android.content.Context;

import com.obmetro.sdk.callback.OkCallback;
import com.obmetro.sdk.entity.OkError;
import com.obmetro.sdk.entity.response.DataCacheResponse;
import com.obmetro.sdk.entity.response.ResponseData;
import com.obmetro.sdk.handler.DataCacheHandler;
import com.obmetro.sdk.present.OkBasePresent;
import com.obmetro.sdk.view.OkBaseView;

public class DataCachePresent implements OkBasePresent {

    private Context context;
    private OkCallback<Void> callback;

    public DataCachePresent(Context context, OkCallback<Void> callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void attachView(OkBaseView view) {

    }

    @Override
    public boolean isViewAttached() {
        return false;
    }

    @Override
    public void detachView(OkBaseView view) {

    }

    /**
     * 取消任务
     * @param taskCode
     */
    @Override
    public void cancelTask(int taskCode) {

    }

    @Override
    public void onModelSuccess(ResponseData response) {

        // The cast assumes the model delivers a DataCacheResponse; any other ResponseData subtype
        // throws ClassCastException here, and the callback is not called.
        DataCacheResponse resp = (DataCacheResponse) response;
        DataCacheHandler.cacheData(resp);

        // Runs only after cacheData returns, so the caller is told of success once the data has
        // been handed to the cache.
        callback.onSuccess(null);
    }

    @Override
    public void onModelFail(OkError error) {
        callback.onFail(error);
    }
}
