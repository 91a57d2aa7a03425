// Stand-in for the Facebook login SDK's callback manager (the SDK is not in the build): what CallbackManager.Factory.create() makes.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

/**
 * Hands an activity result to the login callback registered for its request code. Nothing in the
 * app registers one, so every result is left to the activity.
 */
public final class CallbackManagerImpl implements CallbackManager {

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
