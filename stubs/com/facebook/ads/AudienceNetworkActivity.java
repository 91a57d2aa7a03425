// Stand-in for the Facebook Audience Network SDK (ad service; not rebuilt): its ad activity, named only to recognise it.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
