// Stand-in for the app maker's ad SDK A/B config request (also the obfuscated a.d_2 and its listener a_2 of the first commit).
package com.cs.bd.ad.abtest;

import android.content.Context;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.device.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the A/B config of one business id (bid). The real SDK posts buildParams() to the
 * maker's config service; this one answers from a settings file of defaults, ab_defaults.json next
 * to this class (or the file named by the system property "standin.ab.file", read on every
 * request). A bid the file lacks gets a reply with no experiment: status 200 and empty "cfgs".
 *
 * Work runs on the SDK's pool; the listener is called on the main thread: onFinish with the reply,
 * or onException with a reason code.
 */
public class AbRequestHandler {

    /** Result of one request. */
    public interface AbListener {
        void onFinish(String bid, AbBean bean);

        void onException(String bid, int reason);
    }

    /** No network: nothing was sent. */
    public static final int REASON_NO_NETWORK = 1;
    /** The defaults could not be read or parsed. */
    public static final int REASON_BAD_CONFIG = 2;

    private static final String TAG = "AbRequestHandler";
    private static final String DEFAULTS_RESOURCE = "ab_defaults.json";
    private static final String OVERRIDE_PROPERTY = "standin.ab.file";

    private static JSONObject bundledDefaults;

    private final Context context;
    private final String bid;
    private final AbListener listener;

    public AbRequestHandler(Context context, String bid, AbListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.bid = bid;
        this.listener = listener;
    }

    /** The request parameters; subclasses add their own to the returned (mutable) map. */
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("bid", bid);
        params.put("pkg", context.getPackageName());
        params.put("version", String.valueOf(AppUtils.getAppVersionCode(context)));
        params.put("did", DeviceUtils.getDeviceId(context));
        return params;
    }

    /** Sends the request; the listener hears back on the main thread. */
    public void request() {
        CustomThreadExecutorProxy.getInstance().execute(this::doRequest);
    }

    private void doRequest() {
        final Map<String, String> params = buildParams();
        LogUtils.d(TAG, "request bid=" + bid + " params=" + params);
        if (!NetUtil.isNetWorkAvailable(context)) {
            deliverFailure(REASON_NO_NETWORK);
            return;
        }
        final String reply;
        try {
            reply = buildReply(loadDefaults().optJSONObject(bid));
        } catch (IOException | JSONException e) {
            LogUtils.e(TAG, "defaults unreadable: " + e);
            deliverFailure(REASON_BAD_CONFIG);
            return;
        }
        CustomThreadExecutorProxy.getInstance().runOnMainThread(() -> {
            if (listener != null) {
                listener.onFinish(bid, new AbBean(reply));
            }
        });
    }

    private void deliverFailure(final int reason) {
        CustomThreadExecutorProxy.getInstance().runOnMainThread(() -> {
            if (listener != null) {
                listener.onException(bid, reason);
            }
        });
    }

    /** Wraps one bid's entry in the service's reply envelope. */
    private static String buildReply(JSONObject entry) throws JSONException {
        JSONObject infos = new JSONObject();
        infos.put("abtest_id", entry != null ? entry.optInt("abtest_id", -1) : -1);
        infos.put("filter_id", entry != null ? entry.optInt("filter_id", -1) : -1);
        JSONArray cfgs = entry != null ? entry.optJSONArray("cfgs") : null;
        infos.put("cfgs", cfgs != null ? cfgs : new JSONArray());
        JSONObject datas = new JSONObject();
        datas.put("infos", infos);
        JSONObject reply = new JSONObject();
        reply.put("status", 200);
        reply.put("datas", datas);
        return reply.toString();
    }

    private static JSONObject loadDefaults() throws IOException, JSONException {
        String override = System.getProperty(OVERRIDE_PROPERTY);
        if (override != null && !override.isEmpty()) {
            try (InputStream in = new FileInputStream(override)) {
                return new JSONObject(readAll(in));
            }
        }
        synchronized (AbRequestHandler.class) {
            if (bundledDefaults == null) {
                try (InputStream in = AbRequestHandler.class.getResourceAsStream(DEFAULTS_RESOURCE)) {
                    if (in == null) {
                        throw new IOException(DEFAULTS_RESOURCE + " not on the class path");
                    }
                    bundledDefaults = new JSONObject(readAll(in));
                }
            }
            return bundledDefaults;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
