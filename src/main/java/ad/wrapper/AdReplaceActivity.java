package ad.wrapper;

import android.app.Activity;
import android.content.Context;

/**
 * 广告 SDK 的加载接口要求传入 Activity，而预加载发生在没有界面的时候：
 * this Activity object is never started; it only wraps the application context, so loaders that
 * cast their context to Activity can run from a singleton or from the Application.
 */
public class AdReplaceActivity extends Activity {

    public AdReplaceActivity(Context context) {
        Context app = context.getApplicationContext();
        attachBaseContext(app != null ? app : context);
    }
}
