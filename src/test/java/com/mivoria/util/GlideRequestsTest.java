/*
 * Checks that GlideUtil.with returns Glide's generated GlideRequests and that the typed
 * GlideRequest keeps its placeholder, error and memory-cache options through chained calls and
 * clone. It also compares NumberFormatter's two formatters on a rounding tie.
 */
package com.mivoria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestOptions;
import com.mivoria.ad.AdTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Glide hands out the generated GlideRequests, whose builders stay GlideRequest through the
 * option calls; the half-up formatter rounds 0.125 up where the default rounds to even.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
public class GlideRequestsTest {

    @Test
    public void glideUsesGeneratedRequests() {
        Context context = RuntimeEnvironment.getApplication();
        GlideRequests requests = GlideUtil.with(context);
        // Every option call returns GlideRequest<Bitmap>, so this chain compiles only while the
        // generated type is kept. The file URI is never fetched, because the test only reads
        // options back.
        GlideRequest<Bitmap> request = requests.asBitmap().load("file:///none.png")
                .placeholder(1).error(2).skipMemoryCache(true).optionalCenterCrop();
        assertEquals(1, request.getPlaceholderId());
        assertEquals(2, request.getErrorId());
        assertFalse(request.isMemoryCacheable());
        assertTrue(request.clone() instanceof GlideRequest);
        assertTrue(new AppRequestOptions().apply(new RequestOptions()) instanceof AppRequestOptions);

        // 0.125 is exact in binary, so this is a true tie: half-up gives "0.13", while
        // formatNumber keeps the even digit and gives "0.12".
        assertEquals("0.13", NumberFormatter.formatHalfUp(0.125));
        assertEquals("0.12", NumberFormatter.formatNumber(0.125));
    }
}
