/*
 * Entry points returning Glide's request manager as GlideRequests; the casts throw
 * ClassCastException unless Glide hands out GlideRequests.
 */
package com.mivoria.util;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideUtil {
  public static GlideRequests with(Context context) {
    return (GlideRequests) Glide.with(context);
  }

  public static GlideRequests with(View view) {
    return (GlideRequests) Glide.with(view);
  }
}
