/*
 * Receives an activity result and returns true when it consumed it.
 */
package app.proxy;

import android.content.Intent;

/**
 * 回调事件分发的类
 */
public interface ActivityResultHandler {

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);


}
