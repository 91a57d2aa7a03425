/*
 * Base for HomeFragment's helpers: attachTo stores the fragment both in FragmentDelegate and in
 * homeFragment, and every lifecycle hook is an empty default for subclasses to override.
 */
package com.mivoria.ui.main.home;

import android.view.View;

import app.proxy.FragmentDelegate;

public class HomeFragmentController extends FragmentDelegate {

	protected HomeFragment homeFragment;

	public void resume() {
	}

	public void click(View root) {
	}

	public void hiddenChanged(boolean hidden) {
	}

	public void pause() {
	}

	public void destroy() {
	}

	public void attachTo(HomeFragment homeFragment) {
		setFragment(homeFragment);
		this.homeFragment = homeFragment;
	}
}
