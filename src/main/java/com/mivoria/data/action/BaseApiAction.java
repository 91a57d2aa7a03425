/*
 * Base for upload requests: it resolves the base URL, adds the api_key query parameter and a JSON
 * Content-Type header, and checks that replies are JSON before handing them to the parent parser.
 * All instances share one lazily built OkHttpClient whose FileCryptoInterceptor signs each
 * request. Subclasses such as the image upload call super in each override, so these steps run
 * before their own.
 */
package com.mivoria.data.action;

import android.content.Context;
import android.util.Base64;

import com.mivoria.application.LuckyApplication;
import com.mivoria.data.AppConfig;
import com.mivoria.data.ServerConfig;
import com.mivoria.data.http.task.ApiTask;
import app.core2.http.MediaTypes;

import app.core2.JsonUtils;
import app.core2.util.DomainConfig;

import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 基础接口
 */
public class BaseApiAction<T> extends ApiTask<T> {

    /**
     * Both hosts are fixed once in the static block below, and getBaseUrl chooses between them on
     * each call.
     */
    private static final String primaryBaseUrl;
    private static final String secondaryBaseUrl;

    static {
        byte[] decode1 = Base64.decode("aHR0cHM6Ly91cGxvYWRlci5nb2ZvcmFuZHJvaWQuY29tCg==", Base64.NO_WRAP);
        primaryBaseUrl = new String(decode1).replace("\n", "");
        byte[] decode2 = Base64.decode("aHR0cHM6Ly91cGxvYWRlci5iZC1sdWNreWRvZy5jb20K", Base64.NO_WRAP);
        secondaryBaseUrl = new String(decode2).replace("\n", "");
    }

    protected final Context context3 = LuckyApplication.getContext();
    private static volatile OkHttpClient client2;

    public BaseApiAction(String tag, Type responseType, String command) {
        super(tag, responseType, command);
    }

    /**
     * Double-checked lazy creation on a volatile field, so concurrent first calls build a single
     * client. The lock object is also the one HealthAction uses for its own client.
     */
    public static OkHttpClient getClient2() {
        if (client2 == null) {
            synchronized (BaseApiAction2.class) {
                if (client2 == null) {

                    client2 = newClientBuilder(new FileCryptoInterceptor()).build();
                }
            }
        }
        return client2;
    }

    @Override
    protected OkHttpClient getClient() {
        return getClient2();
    }

    @Override
    protected String getBaseUrl() {
        // A custom domain with an IP host (cfg_commerce_custom_domain) takes the uploads as well,
        // as it takes the main API and health.
        DomainConfig cfg = DomainConfig.create(context3);
        // Only an IP-host custom domain overrides the built-in hosts; a custom domain with a name
        // host falls through to the test-server switch.
        if (cfg.getDomainUri() != null && cfg.isDomainIp()) {
            return cfg.getDomainUri().toString();
        }
        boolean r = AppConfig.getInstance().useTestServer();
        return r ? primaryBaseUrl : secondaryBaseUrl;
    }

    @Override
    protected void addQueryParams(HttpUrl.Builder urlBuilder) {
        super.addQueryParams(urlBuilder);
        // Added after the parent's parameters, so the key is part of the encoded query that the
        // interceptor signs.
        urlBuilder.addQueryParameter("api_key", ServerConfig.Endpoints.appSecret);
    }

    @Override
    protected void prepareRequest(Request.Builder request) throws Exception {
        super.prepareRequest(request);
        request.addHeader("Content-Type", MediaTypes.JSON.toString());
    }

    @Override
    protected T parseBody(String body) throws Exception {
        // A String response type returns the raw body unparsed; any other type must first parse as
        // a JSON object, or the body text goes into the thrown ActionException.
        if (responseType == String.class) {
            return (T) body;
        } else {
            if (JsonUtils.toJsonObject(body) == null) {
                throw new ActionException("Unable to parse json data from: " + body);
            }
            return super.parseBody(body);
        }
    }

}
