/*
 * Base class for helpers bound to a Fragment. setFragment stores the fragment, and getHostActivity
 * reads the Activity from it, failing the precondition check if no fragment was set.
 */
package app.proxy;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core2.Preconditions;

public abstract class FragmentDelegate {

    protected Fragment fragment;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 获取宿主Activity
     *
     * @return T extends FragmentActivity
     */
    public <T extends FragmentActivity> T getHostActivity() {
        Preconditions.checkNotNull(fragment, "call setup() first to init this method");

        // The cast is unchecked, so asking for the wrong Activity subtype fails at the caller. A
        // fragment with no Activity yields null.
        return (T) fragment.getActivity();
    }

}
