/*
 * A menu participant adds items to the options menu and returns true when it consumed a selected
 * item.
 */
package app.proxy;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * 代理模式2，组合继承
 */
public interface MenuListener {

    void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

    boolean onOptionsItemSelected(MenuItem menuItem);
}
