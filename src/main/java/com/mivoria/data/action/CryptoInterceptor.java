/*
 * OkHttp interceptor that signs each request with an HMAC of the app secret. The signed text is
 * the method, encoded path, encoded query and body text joined by newlines. The hex signature goes
 * into an Authorization header, and for POST the body is rebuilt from the text it read.
 */
package com.mivoria.data.action;

import java.io.IOException;
import java.nio.charset.Charset;

import app.core2.http.MediaTypes;
import app.core.net.crypto.HexEncoder;
import app.core.net.crypto.HmacSigner;

import com.mivoria.data.ServerConfig;
import com.mivoria.util.LuckyLog;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class CryptoInterceptor implements Interceptor {

    /**
     * The platform default charset decodes the body for signing; the signature matches the bytes
     * sent only if that charset decodes them unchanged.
     */
    private static final Charset charset = Charset.defaultCharset();

    private Request encryptRequest(Request request) throws IOException {
        RequestBody body = request.body();
        // Requests without a body sign an empty last line.
        String text = "";
        if (body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            text = buffer.readString(charset);
        }

        HttpUrl url = request.url();
        String queryString = url.encodedQuery();
        String encodedPath = url.encodedPath();

        // A URL without a query gives a null encodedQuery, which string concatenation turns into
        // "null". For example, GET /api/v1/health with no query and no body signs
        // "GET\n/api/v1/health\nnull\n".
        String source = request.method() + "\n" +
                encodedPath + "\n" +
                queryString + "\n" +
                text;

        // Hex-encoding makes the HMAC bytes safe to place in a header value.
        String signature = HexEncoder.encode(HmacSigner.sign(ServerConfig.Endpoints.appSecret, source));

        if (LuckyLog.isShowLog()) {
            LuckyLog.debug("CryptoInterceptor", "encryptRequest: ==================================================================");
            LuckyLog.debug("CryptoInterceptor", "encryptRequest: Method: ", request.method());
            LuckyLog.debug("CryptoInterceptor", "encryptRequest: Url: ", url);
            LuckyLog.debug("CryptoInterceptor", "encryptRequest: Authorization: ", signature);
            LuckyLog.debug("CryptoInterceptor", "encryptRequest: Headers: ", request.headers());
            LuckyLog.debug("CryptoInterceptor", "encryptRequest: Payload: ", text);
        }

        Request.Builder builder = request.newBuilder();
        builder.addHeader("Authorization", signature);

        // Only POST bodies are replaced, with the signed text under the JSON media type; other
        // methods keep their original body.
        if ("POST".equals(request.method())) {
            builder.post(RequestBody.create(MediaTypes.JSON, text));
        }
        return builder.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(encryptRequest(chain.request()));
    }

}
