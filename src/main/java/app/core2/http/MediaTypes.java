/*
 * Holds shared OkHttp media types; JSON is parsed once, for request bodies.
 */
package app.core2.http;

import okhttp3.MediaType;

/**
 * 请求体的媒体类型
 */
public final class MediaTypes {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private MediaTypes() {
    }
}
