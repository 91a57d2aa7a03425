package com.mivoria.data.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.mivoria.application.LuckyApplication;
import com.mivoria.data.http.task.ApiTask;
import com.mivoria.data.model.CodeResponse;
import com.mivoria.util.LuckyLog;

import app.core2.util.DomainConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HealthAction extends ApiTask<CodeResponse> {

    private static final String baseUrl;
    private static final boolean usesIpHost;
    private static final String fallbackBaseUrl;
    protected final Context context4 = LuckyApplication.getApplicationInstance();

    static {
        // Runs once per process, so changes to the domain config after the class loads do not
        // reach this action.
        DomainConfig domainConfig = DomainConfig.create(LuckyApplication.getApplicationInstance());
        Uri uri = domainConfig.getDomainUri();
        if (uri != null && domainConfig.isDomainIp()) {
            LuckyLog.debug("HealthAction", "domain is IP: uri = " + uri.toString());
            baseUrl = uri.toString();
            usesIpHost = true;
        } else if (uri != null) {
            String host = uri.getHost();
            LuckyLog.debug("HealthAction", "static initializer: host = " + host);
            if (TextUtils.isEmpty(host)) {
                // A throw here fails class initialization, so every later use of HealthAction also
                // fails.
                throw new IllegalStateException("Unable to retrieve domain from cfg_commerce_custom_domain");
            }
            String url = "http://task." + host;
            // Always true, because the URL ends with the host; the trailing slash is therefore
            // always added.
            if (!url.endsWith("/")) {
                url += "/";
            }
            baseUrl = url;
            usesIpHost = false;
        } else {
            byte[] decode1 = Base64.decode("aHR0cHM6Ly90YXNrLmJkLWx1Y2t5ZG9nLmNvbS8K", Base64.NO_WRAP);
            baseUrl = new String(decode1).replace("\n", "");
            usesIpHost = false;
        }

        byte[] decode2 = Base64.decode("aHR0cDovL3NnYW10YXNrd2ViczAxLnJtei5nb21vLmNvbTo4MDg4Lwo=", Base64.NO_WRAP);
        fallbackBaseUrl = new String(decode2).replace("\n", "");
    }

    @Override
    protected CodeResponse parseBody(String body) throws Exception {
        return parseHealth(body);
    }

    private static volatile OkHttpClient client3;

    public HealthAction() {
        super("HealthAction", CodeResponse.class, "/api/v1/health");
    }

    @Override
    protected String getBaseUrl() {
        return baseUrl;
    }

    @Override
    protected void prepareRequest(Request.Builder request) throws Exception {
        super.prepareRequest(request);

        if (usesIpHost) {
            // With an IP base URL, the Host header names the virtual host the server should route
            // to.
            request.addHeader("Host", "task");
        }
    }

    @Override
    protected OkHttpClient getClient() {
        // Unlike the shared upload client, this one signs with CryptoInterceptor, so it covers the
        // body and uses the Authorization header.
        if (client3 == null) {
            synchronized (BaseApiAction2.class) {
                if (client3 == null) {
                    client3 = newClientBuilder(new CryptoInterceptor()).build();
                }
            }
        }
        return client3;
    }

    protected CodeResponse parseHealth(String body) throws Exception {
        return super.parseBody(body);
    }
}
