/*
 * Shows one fragment at a time in a container of the given FragmentManager. The tag is the target
 * class's canonical name: showFragment finds the fragment by that tag or creates it by reflection.
 * One transaction then hides the current fragment and shows or adds the target. Reusing the tag
 * lets a later switch find the same instance instead of creating another.
 */
package app.proxy;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 基于Activity的Fragment切换器
 */
public class FragmentSwitcher {
    public static final String TAG = "e";

    private final FragmentManager fragmentManager;
    /**
     * 是否允许切换状态异常提交
     */
    private boolean commitAllowingStateLoss = true;

    public FragmentSwitcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * 创建一个Fragment实例
     *
     * @param clz Class
     *
     * @return Fragment
     */
    private Fragment createFragment(Class clz) {
        try {
            // Needs an accessible no-argument constructor. Any failure, including a class that is
            // not a Fragment, becomes IllegalArgumentException and the cause is dropped.
            return (Fragment) clz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("指定的clz必须存在可见的默认构造函数");
        }
    }

    /**
     * 切换可见到fragment
     *
     * @param fragmentClz Class
     */
    public Fragment showFragment(final int id, final Fragment currShowFragment, final Class fragmentClz) {
        return showFragmentInternal(id, currShowFragment, null, fragmentClz);
    }

    /**
     * 切换可见到fragment
     *
     * @param fragment Fragment
     */
    private Fragment showFragmentInternal(final int id, final Fragment currShowFragment, Fragment fragment, Class fragmentClz) {
        if (fragment != null) {
            // A given instance overrides fragmentClz, so the tag always matches the instance's
            // class.
            fragmentClz = fragment.getClass();
        }
        String tag = fragmentClz.getCanonicalName();
        if (fragment == null) {
            fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = createFragment(fragmentClz);
            }
        }
        // Returns the current fragment without a transaction when the target is the same instance
        // or the same class. For example, asking for HomeFragment while a HomeFragment is showing
        // changes nothing.
        if (currShowFragment != null && (currShowFragment == fragment || currShowFragment.getClass() == fragmentClz)) {
            return currShowFragment;
        }

        // 开始事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currShowFragment != null) {
            transaction.hide(currShowFragment);
        }
        // A fragment that is already added is only shown again, which keeps its state. Otherwise
        // it is added to container id under the tag so findFragmentByTag can locate it next time.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(id, fragment, tag);
        }
        // 事务提交
        commitTransaction(transaction);

        return fragment;
    }

    private void commitTransaction(FragmentTransaction transaction) {
        if (commitAllowingStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

}
