/*
 * Builds OkHttp requests for one API path under a base URL that each subclass supplies.
 * buildRequest makes the base end in a slash, then addQueryParams appends the path and the device,
 * timestamp and api_key parameters. After that the header and body hooks run on the request
 * builder in a fixed order. The encoded device string sits in a static field shared by every
 * ApiTask, and the first request that finds it null fills it. The context is taken from
 * LuckyApplication when the task is constructed.
 */
package com.mivoria.data.http.task;

import android.content.Context;

import com.mivoria.application.LuckyApplication;
import com.mivoria.data.ServerConfig;
import com.mivoria.data.action.DeviceInfo;
import com.mivoria.data.http.interceptor.CommonHeaderInterceptor;
import com.mivoria.util.LuckyLog;

import app.security.codec.Encoder;

import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public abstract class ApiTask<T> extends HttpTask<T> {
    private final String path;
    /**
     * Encoded device description shared by all instances. It stays null until the first
     * addQueryParams call fills it, and after that every request sends the same value.
     */
    private static String cachedDevice;
    protected final Context context;

    public ApiTask(String logTag, Type responseType, String path) {
        super(logTag, responseType);
        // Only one leading slash is dropped, so "/v1/list" becomes "v1/list" and can be appended
        // after the slash-terminated base. A null path throws NullPointerException here.
        this.path = (path.startsWith("/") ? path.substring(1) : path);
        context = LuckyApplication.getContext();
    }

    /**
     * Gives subclasses a builder they can extend. The response interceptor, when one is given, is
     * added first, so OkHttp runs it outermost of any interceptors added after it.
     */
    protected static OkHttpClient.Builder newClientBuilder(Interceptor commonResponseInterceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (commonResponseInterceptor != null) {
            builder.addInterceptor(commonResponseInterceptor);
        }
        if (LuckyLog.isShowLog()) {
            // http log拦截器
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            builder.addInterceptor(new CommonHeaderInterceptor());

        }
        return builder;
    }

    protected void addQueryParams(HttpUrl.Builder builder) {
        builder.addPathSegments(path);
        // DeviceInfo is built, logged and encoded only while the shared cache is empty. Later
        // calls reuse the stored string.
        if (cachedDevice == null) {
            DeviceInfo deviceInfo = DeviceInfo.create(context);
            String logDevice = deviceInfo.toString();
            LuckyLog.verbose(logTag, "[HttpLog] ", "Device:" + logDevice);
            String encoded = Encoder.encode(logDevice.getBytes());
            cachedDevice = encoded;
        }
        LuckyLog.info("SimpleAction", "Device = " + DeviceInfo.create(context).toString());
        builder.addQueryParameter("device", cachedDevice);
        // Taken when the URL is built, so each built request carries its own current millisecond
        // time.
        builder.addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()));
        builder.addQueryParameter("api_key", ServerConfig.Endpoints.API_KEY);
    }

    @Override
    protected Request buildRequest() throws Exception {
        String baseUrl = getBaseUrl();
        // With the slash, addPathSegments fills the empty last segment, so a base ".../api/" and
        // the path "v1/list" give ".../api/v1/list".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // HttpUrl.parse returns null for a base it cannot parse, and newBuilder then throws
        // NullPointerException.
        HttpUrl.Builder builder = HttpUrl.parse(baseUrl).newBuilder();
        addQueryParams(builder);

        HttpUrl url = builder.build();
        Request.Builder req = new Request.Builder();
        req.url(url);
        // The hooks run in this order, and each sees what the earlier ones set. A later hook that
        // calls header() with the same name, or calls method() again, overrides the earlier value.
        addHeaders(req);
        prepareRequest(req);
        buildRequest(req);
        return req.build();
    }

    /**
     * Must return an absolute URL with a scheme. The trailing slash is optional because
     * buildRequest adds it.
     */
    protected abstract String getBaseUrl();

    /**
     * Empty by default. It runs once the URL is set, before the other two hooks.
     */
    protected void addHeaders(Request.Builder builder) throws Exception {
    }

    /**
     * Hooks for subclasses, called in this order after the URL and headers are set: add headers
     * or set the method and body (a request stays GET unless one of them sets a body).
     */
    protected void prepareRequest(Request.Builder builder) throws Exception {
    }

    protected void buildRequest(Request.Builder builder) throws Exception {
    }
}
