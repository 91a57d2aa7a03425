/*
 * Base class for an object that acts for a host Activity. attach supplies the Activity and
 * Context, and lifecycle calls arrive through the inherited LifecycleDispatcher. Intent,
 * activity-result, back-press and menu events go to their dispatcher when one is set. Without a
 * dispatcher, back press and item selection report false and onCreateOptionsMenu reports true. The
 * other hooks are empty or return false, so a subclass overrides only the ones it needs.
 */
package app.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

public abstract class ActivityDelegate extends LifecycleDispatcher {

    private Activity activity;
    private Context  context;

    /**
     * Each dispatcher is optional, and every method below checks it for null before forwarding to
     * it.
     */
    private IntentDispatcher      intentHandler;
    private ActivityResultDispatcher resultHandler;
    private BackPressDispatcher      backPressHandler;
    private MenuDispatcher           menuHandler;

    /**
     * 获取宿主Activity
     *
     * @return Activity
     */
    public Activity getActivity() {
        // Returns null until attach has stored an Activity.
        return activity;
    }

    /**
     * 初始化
     *
     * @param activity 宿主activity对象
     * @param context  上下文对象
     */
    public void attach(Activity activity, Context context) {
        // ProxyActivityHelper.getDelegate calls this right after building the delegate.
        // getActivity, finish and menu creation with a dispatcher all depend on the stored
        // Activity.
        this.activity = activity;
        this.context = context;
    }


    //region # Intent相关回调事件

    /**
     * 分发intent
     *
     * @param intent Intent
     */
    public void dispatchIntent(Intent intent) {
        if (intentHandler != null) {
            // The dispatcher's boolean result is dropped, so this method gives no sign of whether
            // any handler took the intent.
            intentHandler.handleIntent(intent);
        }
    }

    //endregion

    //region # ActivityResult相关回调事件

    /**
     * 分发ActivityResult事件
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultHandler != null) {
            resultHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    //endregion

    //region # BackPress相关回调方法

    /**
     * 当点击手机返回按钮时回调该方法
     *
     * @return true代表自行处理 false代表不处理
     */
    public boolean onBackPressed() {
        if (backPressHandler != null) {
            // true means a registered handler consumed the press; with no dispatcher the press is
            // reported as unhandled.
            return backPressHandler.handleBackPress();
        }

        return false;
    }

    //endregion

    //region # Menu相关回调事件和方法

    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuHandler != null) {
            // Reads the inflater from the attached Activity, so attach must have run before a menu
            // dispatcher is used.
            menuHandler.onCreateOptionsMenu(menu, getActivity().getMenuInflater());
        }
        // Returns true even without a dispatcher, which on Android lets the options menu be shown.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (menuHandler != null) {
            return menuHandler.onOptionsItemSelected(item);
        }
        return false;
    }

    //endregion

    //region # 生命周期方法和事件

    /**
     * 结束宿主Activity
     */
    public void finish() {
        // Throws NullPointerException if attach has not stored an Activity.
        activity.finish();
    }


    public void onPreCreate(Bundle savedInstanceState) {
    }

    public void onMultiWindowChanged(boolean inMultiWindowMode) {
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }


    public void onPostResume() {
    }

    public void onPause2() {
    }

    // Called after the host activity's finish() (BaseActivity.finish).
    public void onFinish() {
    }

    /**
     * Returning false leaves the key or touch event unhandled by the delegate.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    //endregion
}
