/*
 * Signs upload requests with an HMAC of the app secret over the method, encoded path and encoded
 * query, and leaves the body out. The hex signature is added as an X-Auth-Token header, and the
 * request body is passed on unchanged.
 */
package com.mivoria.data.action;

import java.io.IOException;

import app.core.net.crypto.HexEncoder;
import app.core.net.crypto.HmacSigner;

import com.mivoria.data.ServerConfig;
import com.mivoria.util.LuckyLog;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于 {@link HmacSigner} 的 加密签章拦截器 {@link CryptoInterceptor}
 */
public class FileCryptoInterceptor implements Interceptor {

    private Request encryptRequest(Request request) throws IOException {
        HttpUrl url = request.url();
        String queryString = url.encodedQuery();
        String encodedPath = url.encodedPath();

        // The text ends with a newline where CryptoInterceptor would add the body. A missing query
        // signs as "null", so POST /api/v1/upload with no query signs
        // "POST\n/api/v1/upload\nnull\n".
        String source = request.method() + "\n" +
                encodedPath + "\n" +
                queryString + "\n";
        String signature = HexEncoder.encode(HmacSigner.sign(ServerConfig.Endpoints.appSecret, source));

        if (LuckyLog.isShowLog()) {
            LuckyLog.debug("FileCryptoInterceptor", "encryptRequest: ==================================================================");
            LuckyLog.debug("FileCryptoInterceptor", "encryptRequest: Method: ", request.method());
            LuckyLog.debug("FileCryptoInterceptor", "encryptRequest: Url: ", url);
            LuckyLog.debug("FileCryptoInterceptor", "encryptRequest: X-Auth-Token: ", signature);
            LuckyLog.debug("FileCryptoInterceptor", "encryptRequest: Payload: ", "");
        }

        Request.Builder builder = request.newBuilder();
        // Because the body is not read here, multipart file bodies are not buffered into memory
        // for signing.
        builder.addHeader("X-Auth-Token", signature);
        return builder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(encryptRequest(chain.request()));
    }

}
