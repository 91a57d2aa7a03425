/*
 * Fragment with a lazily created Handler that accepts posts only while the view exists and drops
 * all of them in onDestroyView, so queued runnables never run after the view is gone.
 */
package com.mivoria.ui.base;

import android.os.Handler;

import androidx.fragment.app.Fragment;

public class SafeHandlerFragment extends Fragment {


    private Handler handler;

    private Handler getHandler(){
        if(handler==null){
            handler = new Handler();
        }
        return handler;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(handler!=null) {
            // A null token removes every callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean post2(Runnable action) {
        return postDelayed2(action, 0);
    }

    public boolean postDelayed2(Runnable action, long delayMillis) {
        if (getView() != null) {
            // A zero or negative delay posts immediately; when getView() is null, nothing is
            // posted and the method returns false.
            if (delayMillis > 0) {
                getHandler().postDelayed(action, delayMillis);
            } else {
                getHandler().post(action);
            }
            return true;
        }
        return false;
    }
}
