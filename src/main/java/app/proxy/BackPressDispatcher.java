/*
 * Offers a back press to its listeners in list order. It reports true as soon as one consumes the
 * press, and false when none does or the list is empty.
 */
package app.proxy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认的代理模式2
 */
public class BackPressDispatcher implements BackPressHandler {
    public static final String              TAG        = "k";
    private final  List<BackPressHandler>  listeners  = new ArrayList<>();
    private final  Map<BackPressHandler, Long> timestamps = new HashMap<>();
    /**
     * Orders handlers by their entry in timestamps. Every handler compared needs an entry, or
     * compareTo on the missing value throws NullPointerException.
     */
    private final  Comparator<BackPressHandler>      comparator = new Comparator<BackPressHandler>() {
        @Override
        public int compare(BackPressHandler o1, BackPressHandler o2) {
            return timestamps.get(o1).compareTo(timestamps.get(o2));
        }
    };
    private long                           timeout    = 100000L;

    @Override
    public boolean handleBackPress() {
        if (!listeners.isEmpty()) {
            for (BackPressHandler backPressHandler : listeners) {
                // Order matters: an earlier listener that returns true hides the press from every
                // later one.
                boolean handle = backPressHandler.handleBackPress();

                if (handle) {
                    return true;
                }
            }
        }
        return false;
    }

}
