/*
 * Joins map entries into key=value pairs separated by &, in the map's iteration order, and closes
 * streams without throwing.
 */
package com.obmetro.sdk.utils;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接查询串 key=value&key=value
 */
public class QueryStringBuilder {

    public static String buildQuery(Map<String, String> params, boolean encode) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value becomes empty, so {a=null, b=x} gives a=&b=x; keys are never encoded,
            // and values are encoded only when encode is true.
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "utf-8") : value);
        }
        return sb.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
