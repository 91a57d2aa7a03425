/*
 * Switches one container among fragments identified by int ids. Each fragment is created lazily
 * through a FragmentFactory and cached, so later switches reuse the same instance. A switch hides
 * the current fragment and adds or shows the target in a single commitNow transaction.
 * setFragmentFactory must be called before showFragment.
 */
package com.mivoria.ui.base;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.util.Preconditions;

public class FragmentSwitchActivity extends OrientationFixActivity {

    private SparseArray<Fragment> fragmentCache = new SparseArray<>();
    private Fragment currentFragment;
    private FragmentFactory fragmentFactory;

    public void setFragmentFactory(FragmentFactory factory) {
        fragmentFactory = factory;
    }

    protected final void showFragment(int containerId, int id) {
        // Throws NullPointerException with this message when no factory has been set.
        FragmentFactory factory = Preconditions.checkNotNull(fragmentFactory, "FragmentAdapter can not be null");
        Fragment fragment = fragmentCache.get(id);
        if (fragment == null) {
            fragment = factory.createFragment(id);
            fragmentCache.put(id, fragment);
        }
        // The tag links a cache entry to the FragmentManager; for example, id 2 becomes "tag-2".
        attachFragment(containerId, fragment, "tag-" + id);
    }


    protected final void attachFragment(int containerId, Fragment fragment, String id) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment last = currentFragment;
        if (last != null) {
            transaction.hide(last);
        }
        if (!fragment.isAdded()) {
            // A different fragment holding the same tag, such as one restored after recreation, is
            // removed first so the container never holds two.
            if (fragmentManager.findFragmentByTag(id) != null) {
                transaction.remove(fragmentManager.findFragmentByTag(id));
            }
            transaction.add(containerId, fragment, id);
        } else {
            transaction.show(fragment);
        }
        try {
            transaction.commitNow();
            // Updated only after a successful commit; if the commit throws, the previous fragment
            // stays current.
            currentFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int getCurrentIndex() {
        // Returns the cache key, not a position. With cache {0: A, 2: B} and B current,
        // indexOfValue gives 1 and keyAt(1) gives 2; a fragment attached without the cache gives
        // -1.
        int index = fragmentCache.indexOfValue(currentFragment);
        if (index >= 0) {
            return fragmentCache.keyAt(index);
        }
        return -1;
    }

    public interface FragmentFactory {
        Fragment createFragment(int id);
    }
}
