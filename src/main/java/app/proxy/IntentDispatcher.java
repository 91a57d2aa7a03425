/*
 * Passes an Intent to its handlers in list order and returns true at the first handler that
 * consumes it. An empty list gives false.
 */
package app.proxy;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的代理模式2
 */
public class IntentDispatcher implements IntentHandler {

    private List<IntentHandler> handlers = new ArrayList<>();

    @Override
    public boolean handleIntent(Intent result) {
        if (!handlers.isEmpty()) {
            for (IntentHandler intentHandler : handlers) {
                boolean handle = intentHandler.handleIntent(result);
                if (handle) {
                    return true;
                }
            }
        }
        return false;
    }

}
