// Stand-in for the game's LSDK channel framework (com.EldaLio), not the real framework.
package com.EldaLio.remote.retrofit.progress;

/**
 * 请求结果（在主线程回调）
 */
public interface SubscriberOnNextListener<T> {

    void onNext(T t);

    void onError(String e);
}
