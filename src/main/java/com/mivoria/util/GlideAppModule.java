package com.mivoria.util;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Uses Glide's default configuration.
 */
public class GlideAppModule extends AppGlideModule {
}
