package app.proxy;

import android.content.Intent;

/**
 * {@link Activity}的{@link Activity#onActivityResult(int, int, Intent)}事件路由器
 */
public class ActivityResultRouter {

    /**
     * 派发{@link Activity#onActivityResult(int, int, Intent)}事件
     *
     * @param selfDelegate    当前Activity中所有的delegate，包含FragmentDelegate
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    public static void dispatchActivityResult(FragmentDelegate[] selfDelegate, int requestCode, int resultCode, Intent data) {
        // Only delegates that also implement ActivityResultHandler are asked, in array order. The
        // first true ends routing, null elements are skipped, and a null array throws.
        for (FragmentDelegate d : selfDelegate) {
            if (d instanceof ActivityResultHandler) {
                ActivityResultHandler       handler = (ActivityResultHandler) d;
                boolean handle  = handler.handleActivityResult(requestCode, resultCode, data);
                if (handle) {
                    return;
                }
            }
        }
    }

}
