// Stand-in for the Tapjoy SDK (ad service; not rebuilt): its ad activity, named only to recognise it.
package com.tapjoy;

import android.app.Activity;

public class TJAdUnitActivity extends Activity {
}
