/*
 * Tells the rest of the app, through Events, when a full-screen Audience Network or ironSource ad
 * activity is showing and when a Tapjoy ad screen closes. It uses only lifecycle callbacks: a
 * resume while nothing is recorded posts a sticky true, and a finishing pause that empties the
 * record posts false.
 */
package com.mivoria.application;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.AudienceNetworkActivity;
import com.ironsource.sdk.controller.ControllerActivity;
import com.tapjoy.TJAdUnitActivity;
import com.tapjoy.TJContentActivity;

import app.core2.ActivityLifecycleAdapter;

import com.mivoria.util.event.Events;

import java.util.HashMap;
import java.util.Map;

public class AdActivityTracker extends ActivityLifecycleAdapter {

    //统计ironsourc/fb广告的展示
    private Map<String, String> openAdActivities = new HashMap();

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof AudienceNetworkActivity) {
            //facebook 广告
            if (openAdActivities.size()==0){
                Log.d("AdFix", "第一个fb(ironSource)页面的打开: ");
                Events.BooleanEvent.postSticky(true);
                openAdActivities.put(activity.toString(),"");
            }else{
                Log.d("AdFix", "这是在fb页面上又点击了 ");
            }
        }else if (activity instanceof ControllerActivity) {
            if (openAdActivities.size()==0){
                Log.d("AdFix", "第一个fb(ironSource)页面的打开: ");
                Events.BooleanEvent.postSticky(true);
                openAdActivities.put(activity.toString(),"");
            }else{
                Log.d("AdFix", "这是在fb页面上又点击了 ");
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("AdFix", "onActivityPaused: " + activity);

        // isFinishing() separates a real close from a pause behind another screen; false is posted
        // only when this removal leaves the record empty.
        if (activity instanceof AudienceNetworkActivity && activity.isFinishing()
                || activity instanceof ControllerActivity && activity.isFinishing()){
            openAdActivities.remove(activity.toString());
                if (openAdActivities.size()==0){
                Log.d("AdFix", "onActivityPaused: 最后一个fb(ironSource)页面的关闭");
                Events.BooleanEvent.post(false);
            }
        }


        if (activity.isFinishing()&& (activity instanceof TJAdUnitActivity||activity instanceof TJContentActivity)){
            Events.RefreshEvent.post();
        }
    }


}
