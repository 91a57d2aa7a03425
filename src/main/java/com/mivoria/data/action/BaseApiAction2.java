/*
 * Base request type for this app's JSON API. A static initializer picks the base URL once per
 * process from the domain configuration. Every subclass shares one lazily built OkHttp client, and
 * each request gets a JSON content-type header, plus a Host header when the domain is a raw IP.
 * Responses go through parseBody in a fixed order: parseResponseJson (JSON parse plus
 * checkErrorCode), then parseData on the "data" field, then syncTimestamp. Subclasses override
 * single stages such as checkErrorCode, parseData or buildRequest and keep that order.
 */
package com.mivoria.data.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.mivoria.application.LuckyApplication;
import com.mivoria.data.AppConfig;
import com.mivoria.data.http.task.ApiTask;
import app.core2.http.MediaTypes;
import com.mivoria.data.model.ServerTimeBean;
import com.mivoria.util.LuckyLog;

import app.core2.util.DomainConfig;
import app.core2.JsonUtils;

import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 幸运狗 HTTP 请求基类。包括一些公用的请求参数，以及请求的URL 地址。
 *
 * @param <T> 数据类型
 */
public class BaseApiAction2<T> extends ApiTask<T> {

    /**
     * Volatile is needed for the double-checked locking in getClient, so another thread never sees
     * a partly built client.
     */
    private static volatile OkHttpClient httpClient;

    /**
     * Returned by getBaseUrl instead of baseUrl whenever AppConfig reports the test server; both
     * are fixed at class load.
     */
    private static final String testBaseUrl;
    private static String baseUrl;
    /**
     * Set by the static initializer and read by buildRequest to decide whether a Host header is
     * added.
     */
    private static boolean domainIsIp;

    static {
        // Runs once when the class loads. If a configured domain has no host, the exception aborts
        // class initialization, and every subclass becomes unusable for the rest of the process.
        Context ctx = LuckyApplication.getApplicationInstance();
        DomainConfig cfg = DomainConfig.create(ctx);
        Uri uri = cfg.getDomainUri();
        // There are three cases. An IP domain is used verbatim. A named domain keeps only its host
        // under a "luckydog." prefix. No domain at all falls back to the built-in encoded URL.
        if (uri != null && cfg.isDomainIp()) {
            LuckyLog.debug("LuckyDogAction", "domain is IP: uri = " + uri.toString());
            BaseApiAction2.baseUrl = uri.toString();
            BaseApiAction2.domainIsIp = true;
        } else if (uri != null) {
            String host = uri.getHost();
            LuckyLog.debug("LuckyDogAction", "static initializer: host = " + host);
            if (TextUtils.isEmpty(host)) {
                throw new IllegalStateException("Unable to retrieve domain from cfg_commerce_custom_domain");
            }

            String base = "http://luckydog." + host;
            BaseApiAction2.baseUrl = base.endsWith("/") ? base : base + "/";
            BaseApiAction2.domainIsIp = false;
        } else {
            // Flag 2 is Base64.NO_WRAP; any newline left in the decoded text is still stripped.
            BaseApiAction2.baseUrl = new String(Base64.decode("aHR0cHM6Ly9hY3Rpdml0eS5iZC1sdWNreWRvZy5jb20vCg==", 2)).replace("\n", "");
            BaseApiAction2.domainIsIp = false;
        }
        testBaseUrl = new String("http://api.test-server.example/").replace("\n", "");
    }

    /**
     * Called at most once per process through getClient; each client it builds carries a
     * ClientInterceptor.
     */
    protected static OkHttpClient createHttpClient() {
        return newClientBuilder(new ClientInterceptor()).build();
    }

    protected final Context context2 = LuckyApplication.getApplicationInstance();

    public BaseApiAction2(String name, Type expect, String realm) {
        super(name, expect, realm);
    }

    @Override
    protected OkHttpClient getClient() {
        // The first check avoids locking once the client exists; the second stops two threads that
        // both saw null from building two clients.
        if (httpClient == null) {
            synchronized (BaseApiAction2.class) {
                if (httpClient == null) {
                    httpClient = createHttpClient();
                }
            }
        }
        return httpClient;
    }

    @Override
    protected String getBaseUrl() {
        // The test-server setting is read on every request, so changing it affects the next
        // request without reloading the class.
        if (AppConfig.getInstance().useTestServer())
            return BaseApiAction2.testBaseUrl;
        return BaseApiAction2.baseUrl;
    }

    @Override
    protected void buildRequest(Request.Builder builder) throws Exception {
        super.buildRequest(builder);
        builder.addHeader("Content-Type", MediaTypes.JSON.toString());
        // With an IP base URL, the Host header names "luckydog." plus the app's package name,
        // since the URL itself carries only an address.
        if (BaseApiAction2.domainIsIp) {
            builder.addHeader("Host", "luckydog." + this.context2.getPackageName());
        }
    }

    @Override
    protected T parseBody(String string) throws Exception {
        // A String response type skips every check and returns the raw body unchanged, even when
        // it holds an error code.
        if (responseType == String.class) {
            return (T) string;
        }
        JSONObject json = this.parseResponseJson(string);
        // getString throws when "data" is absent, and an empty value is rejected just below, so a
        // parsed result always had non-empty data.
        String data = json.getString("data");
        if (TextUtils.isEmpty(data)) {
            throw new ActionException("Data field in the response is empty or null");
        }
        T beans = this.parseData(data);
        if (beans == null) {
            throw new ActionException("Unable to parse data into beans: " + data);
        }
        // Runs only after the data parsed; a missing "timestamp" then throws even though the beans
        // are ready.
        this.syncTimestamp(json, beans);
        return beans;
    }

    protected JSONObject parseResponseJson(final String src) throws Exception {
        JSONObject json = JsonUtils.toJsonObject(src);
        if (json == null) {
            throw new ActionException("Unable to parse json data from: " + src);
        }
        // getInt throws when "code" is missing, so a body without it never reaches checkErrorCode.
        int code = json.getInt("code");
        this.checkErrorCode(code);
        return json;
    }

    protected void checkErrorCode(int code) throws Exception {
        // 10000 is the only code the base accepts. Any other code becomes an ActionException that
        // keeps the code for callers.
        if (code != 10000) {
            throw new ActionException("Error code : " + code, code);
        }
    }

    protected T parseData(String src) throws Exception {
        return JsonUtils.fromJson(src, responseType);
    }

    protected void syncTimestamp(JSONObject json, T beans) throws Exception {
        // The envelope's top-level timestamp is pushed into the parsed beans through
        // ServerTimeBean.
        long timestamp = json.getLong("timestamp");
        ServerTimeBean.propagateTimestamp(beans, timestamp);
    }
}
