/*
 * Shows one web page inside this activity, chosen by an integer page type: 1 is terms, 2 is
 * privacy, 3 is the store update page and 4 is a hint URL from the A/B settings. start() launches
 * the activity and also stores the type in a static field, which onCreate then overrides with the
 * intent extra when present. loadContent() builds a WebView at runtime, configures it, installs
 * page clients and loads the chosen URL. The clients keep the header title and progress bar in
 * step with loading, and pass each link either back into the WebView or to other apps through
 * openExternal().
 */
package com.mivoria.ui.main.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoria.data.abtest.AbConfigManager2;
import com.mivoria.data.abtest.HintConfig;
import com.mivoria.ui.base.OrientationFixActivity;
import com.mivoria.util.ActivityLauncher;
import com.safedk.android.utils.Logger;

import scratch.spin.raffle.luckyone.win.R;

public class InnerWebActivity extends OrientationFixActivity implements View.OnClickListener {
    @BindView(R.id.pg_loading)
    public ProgressBar mProgress;
    @BindView(R.id.webview_layout)
    public FrameLayout mWebViewLayout;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    /**
     * Created in loadContent() rather than inflated, so it stays null until then.
     */
    private WebView webView;
    WebSettings webSettings;
    /**
     * Static, so it outlives one instance; onCreate uses it as the default when the intent lacks
     * the "page_type" extra, which means the last value given to start() is reused.
     */
    private static int pageType;

    public static void start(Context context, int pageType) {
        ActivityLauncher.launch(context, new Intent(context, InnerWebActivity.class).putExtra("page_type", pageType));
        InnerWebActivity.pageType = pageType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_web);
        // getIntExtra falls back to the static value, so an intent without the extra that follows
        // start(ctx, 2) still yields 2.
        pageType = getIntent().getIntExtra("page_type", pageType);
        // Binding has to come before loadContent(), which writes to tv_title and adds to
        // mWebViewLayout.
        ButterKnife.bind(this);
        loadContent();
    }

    private void loadContent() {
        // Stays "" for page types outside 1 to 4, and for type 4 when the hint config is null;
        // loadUrl below is called with it either way.
        String url = "";
        switch (pageType) {
            case 1:
                tv_title.setText("Terms of Service");
                url = "https://resource.appsite.example/agreement/terms_of_use_statement.html";
                break;
            case 2:
                tv_title.setText("Privacy Policy");
                url = "https://resource.appsite.example/agreement/privacy_policy_statement.html";
                break;
            case 4:
                tv_title.setText("Note");
                HintConfig config = AbConfigManager2.getInstance().getSettings().getHint();
                if (config != null) {
                    url = config.getUrl();
                }
                break;
            case 3:
                tv_title.setText("Update");
                // Builds the store details page from the running package name rather than a fixed
                // id.
                url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                break;
        }
        try {
            // If construction throws, the trace is printed and the activity closes, so none of the
            // setup below runs.
            webView = new WebView(InnerWebActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        mWebViewLayout.addView(webView);

        // This local shadows the field, and the settings object is fetched again from the same
        // WebView.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Single-column layout, together with the wide viewport and overview mode, fits pages to
        // the screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100; the bar's visibility is switched separately in
                // onPageStarted and onPageFinished.
                mProgress.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                // Shows the page's JavaScript alert() text in a native dialog titled with the app
                // name.
                AlertDialog.Builder builder = new AlertDialog.Builder(InnerWebActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the JsResult lets the page's script continue past its
                                // alert call.
                                result.confirm();
                            }
                        });
                // Not cancelable, so the dialog can only close through "ok", and that path always
                // confirms the JsResult.
                builder.setCancelable(false);
                builder.create();
                builder.show();
                // Returning true tells the WebView the alert is handled here, so it shows no
                // dialog of its own.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The fixed titles from the switch are replaced by this loading text as soon as
                // any page starts.
                tv_title.setText(getString(R.string.web_loading));
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The header ends up showing the loaded document's own title, not the title chosen
                // by page type.
                tv_title.setText(webView.getTitle());
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The lowercase copy is used only for the scheme check; the original url is what
                // gets loaded or opened.
                String urlLowerCase = url.toLowerCase();
                if (isWebUrl(urlLowerCase)) {
                    // Loads into the activity's WebView field, because the parameter named webView
                    // shadows it inside this method.
                    InnerWebActivity.this.webView.loadUrl(url);
                } else {
                    openExternal(url);
                }
                // Always returns true, so the WebView never navigates on its own and every link
                // goes through one of the two branches.
                return true;
            }
        });

        webView.loadUrl(url);

        iv_back.setOnClickListener(this);
    }

    private boolean isWebUrl(String url) {
        if (url.startsWith("http://")
                || url.startsWith("https://")
                || url.startsWith("ftp://")
                || url.startsWith("file://")) {
            return true;
        }
        return false;
    }

    // Opens a non-web url as an intent, falling back to the store page when nothing handles it
    private void openExternal(String url) {
        try {
            // URI_INTENT_SCHEME parses intent: URIs as well as plain scheme URIs; a malformed
            // string throws and is caught below.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // The parsed intent is marked browsable and its component and selector are cleared, so
            // it resolves through normal intent filters and not an explicit target named in the
            // URI.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            PackageManager pm = getPackageManager();
            // Null means no installed activity matches, for example a scheme whose app is not
            // installed, and the intent is then replaced by the market link for this app.
            ResolveInfo outerInfo = pm.resolveActivity(intent, 0);
            if (outerInfo == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=scratch.spin.raffle.luckyone.win"));
            }

            // Any exception raised while launching is caught below and only printed.
            startActivityWithLog(InnerWebActivity.this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, in loadContent.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void startActivityWithLog(InnerWebActivity innerWebActivity, Intent intent) {
        // The message is logged before the null check, so it is written even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/mivoria/ui/main/setting/InnerWebActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        innerWebActivity.startActivity(intent);
    }
}
