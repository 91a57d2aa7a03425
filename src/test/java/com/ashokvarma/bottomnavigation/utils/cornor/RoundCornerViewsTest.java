package com.ashokvarma.bottomnavigation.utils.cornor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.mivoria.ad.AdTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The splash logo frame and image clip their content to rounded corners: a corner pixel stays
 * empty while the middle is painted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundCornerViewsTest {

    @Test
    public void cornersAreClipped() {
        RoundCornerFrameLayout frame = new RoundCornerFrameLayout(RuntimeEnvironment.getApplication());
        frame.setBackgroundColor(Color.RED);
        RoundCornerImageView image = new RoundCornerImageView(RuntimeEnvironment.getApplication());
        image.setBackgroundColor(Color.BLUE);
        for (View view : new View[]{frame, image}) {
            view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 120, 120);
            Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
            assertEquals(Color.TRANSPARENT, bitmap.getPixel(119, 119));
            assertEquals(((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor(),
                    bitmap.getPixel(60, 60));
        }
    }
}
