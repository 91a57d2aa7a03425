/*
 * Receives an Intent and returns true when it consumed it.
 */
package app.proxy;

import android.content.Intent;

/**
 * 回调事件分发的类
 */
public interface IntentHandler {

    boolean handleIntent(Intent result);

}
