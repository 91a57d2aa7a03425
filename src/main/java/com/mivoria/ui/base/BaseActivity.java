/*
 * Abstract activity that forwards lifecycle, result, intent, input, menu and window callbacks to
 * the ActivityDelegate returned by getUiDelegate, which subclasses supply. getUiDelegate is called
 * fresh in every callback with no null check, so it must return a usable delegate from onCreate
 * onward. Most callbacks run super first and then the delegate; key and back events ask the
 * delegate first so it can consume them.
 */
package com.mivoria.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.proxy.ActivityDelegate;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String ACTIVITY_TAG = "a";


    public abstract boolean isDelegateEnabled();

    public abstract ActivityDelegate getUiDelegate();
    /**
     * True when onCreate received a saved Bundle, which means the activity is being recreated.
     */
    protected boolean hasSavedState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasSavedState = savedInstanceState != null;
        getUiDelegate().onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getUiDelegate().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart is forwarded to the delegate's onPause2.
        getUiDelegate().onPause2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getUiDelegate().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getUiDelegate().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getUiDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getUiDelegate().onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The delegate is told only after super.finish() has run.
        getUiDelegate().onFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getUiDelegate().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getUiDelegate().onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored state goes to the delegate's onPreCreate, which runs here after onCreate has
        // finished.
        getUiDelegate().onPreCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getUiDelegate().dispatchIntent(intent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuit: the delegate only sees touches that super did not handle.
        // onCreateOptionsMenu and onOptionsItemSelected follow the same pattern.
        return super.onTouchEvent(event) ||
                getUiDelegate().onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate is asked first; if it returns true, super.onKeyDown is skipped.
        return getUiDelegate().onKeyDown(keyCode, event) ||
                super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        // Returns early while getIntent() is null; this is the only callback that checks
        // isDelegateEnabled before forwarding.
        if (getIntent() == null) return;
        if (isDelegateEnabled()) {
            getUiDelegate().onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getUiDelegate().onMultiWindowChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // A true result from the delegate consumes Back; otherwise the default handling runs.
        if (!getUiDelegate().onBackPressed())
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu) ||
                getUiDelegate().onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item) ||
                getUiDelegate().onOptionsItemSelected(item);
    }
}
