/*
 * An ordered string map for request parameters. LinkedHashMap keeps insertion order, so
 * BaseRequest writes keys in the order buildParams added them. Adding an existing key replaces its
 * value but keeps its first position. Null values are stored, and BaseRequest writes them as
 * empty.
 */
package com.obmetro.sdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 请求参数，按加入的顺序保存
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void add(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    public Set<String> keySet() {
        return params.keySet();
    }
}
