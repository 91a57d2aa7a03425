/*
 * Sends menu creation to every listener and item selection to listeners in list order until one
 * returns true. Creation has no early exit, so each listener can add items to the same Menu.
 */
package app.proxy;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuDispatcher implements MenuListener {
    public static final String              TAG        = "m";
    private final List<MenuListener>                 listeners  = new ArrayList<>();
    private final Map<MenuListener, Long>            priorities = new HashMap<>();
    /**
     * Orders listeners by their value in priorities. A listener missing from the map makes
     * compareTo throw NullPointerException.
     */
    private final Comparator<MenuListener>           comparator = new Comparator<MenuListener>() {
        @Override
        public int compare(MenuListener o1, MenuListener o2) {
            return priorities.get(o1).compareTo(priorities.get(o2));
        }
    };
    private long                                     timeout    = 100000L;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!listeners.isEmpty()) {
            for (MenuListener menuListener : listeners) {
                menuListener.onCreateOptionsMenu(menu, inflater);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (!listeners.isEmpty()) {
            for (MenuListener menuListener : listeners) {
                // Example: with listeners A and B, if A returns true, B never sees the item and
                // the result is true.
                boolean handle = menuListener.onOptionsItemSelected(menuItem);
                if (handle) {
                    return true;
                }
            }
        }
        return false;
    }

}
