package com.mivoria.data.http.interceptor;

import com.mivoria.util.LuckyLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Debug-only: logs the headers of each request and its response. ApiTask adds it only while
 * logging is on.
 */
public class CommonHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LuckyLog.debug("CommonHeaderInterceptor", request.method(), " ", request.url(), "\n", request.headers());
        Response response = chain.proceed(request);
        LuckyLog.debug("CommonHeaderInterceptor", response.code(), " ", request.url(), "\n", response.headers());
        return response;
    }
}
