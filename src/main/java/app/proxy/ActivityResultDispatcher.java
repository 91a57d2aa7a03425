/*
 * Passes an activity result to its handlers in list order and stops at the first one that returns
 * true. An empty list gives false.
 */
package app.proxy;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的代理模式2
 */
public class ActivityResultDispatcher implements ActivityResultHandler {

    private List<ActivityResultHandler> handlers = new ArrayList<>();

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!handlers.isEmpty()) {
            for (ActivityResultHandler handler : handlers) {
                boolean handle = handler.handleActivityResult(requestCode, resultCode, data);
                // Example: with handlers A and B, if A returns true then B never sees the result.
                if (handle) {
                    return true;
                }
            }
        }
        return false;
    }

}
