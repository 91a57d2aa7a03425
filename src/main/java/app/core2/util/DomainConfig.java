package app.core2.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cs.bd.config.ConfigValues;

import java.util.regex.Pattern;

/**
 * The app's custom server domain: the config value cfg_commerce_custom_domain, a URL such as
 * http://192.0.2.10:8080 (an IP host is used as it is) or http://example.com (the API hosts are
 * subdomains of it). Without the value getDomainUri() is null and callers keep their built-in hosts.
 */
public class DomainConfig {

    public static final String KEY = "cfg_commerce_custom_domain";

    private static final Pattern IPV4 = Pattern.compile("^\\d{1,3}(\\.\\d{1,3}){3}$");

    private final Uri domainUri;
    private final boolean domainIp;

    private DomainConfig(Uri domainUri) {
        this.domainUri = domainUri;
        String host = domainUri != null ? domainUri.getHost() : null;
        this.domainIp = host != null && (IPV4.matcher(host).matches() || host.startsWith("["));
    }

    public static DomainConfig create(Context context) {
        String value = ConfigValues.get(KEY, "");
        value = value != null ? value.trim() : "";
        if (TextUtils.isEmpty(value)) {
            return new DomainConfig(null);
        }
        if (!value.contains("://")) {
            value = "http://" + value;
        }
        return new DomainConfig(Uri.parse(value));
    }

    public Uri getDomainUri() {
        return domainUri;
    }

    public boolean isDomainIp() {
        return domainIp;
    }
}
