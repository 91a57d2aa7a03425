// Stand-in for the IronSource SDK (ad service; not rebuilt): its ad activity, named only to recognise it.
package com.ironsource.sdk.controller;

import android.app.Activity;

public class ControllerActivity extends Activity {
}
