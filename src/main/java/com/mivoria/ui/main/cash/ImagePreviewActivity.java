/*
 * Shows one image full screen with pinch zoom up to 10x on a black background. A tap anywhere on
 * the image closes it. The image comes from a Uri extra if present, otherwise from a resource id
 * extra; start only supplies the resource id.
 */
package com.mivoria.ui.main.cash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.mivoria.ui.base.OrientationFixActivity;
import com.safedk.android.utils.Logger;

import scratch.spin.raffle.luckyone.win.R;

public class ImagePreviewActivity extends OrientationFixActivity {

    public static void start(Activity activity, int resId){

        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("intent_res", resId);
        startActivityLogged(activity, intent);
    }

    private SubsamplingScaleImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        // Colours the window's content root so any area the image does not cover shows black.
        findViewById(android.R.id.content).setBackgroundColor(Color.BLACK);

        previewImage = findViewById(R.id.preview_img);
        previewImage.setMaxScale(10f);
        previewImage.setOnClickListener(this::onImageClick);
        loadImage();
    }

    private void onImageClick(View v){
        finish();
    }

    private void loadImage() {
        // The Uri extra takes precedence over the resource id when both are present.
        Uri uri = getIntent().getParcelableExtra("intent_uri");
        if (uri != null) {
            previewImage.setImage(ImageSource.uri(uri));
        } else {
            // -1 means no resource was given, and the viewer then stays empty.
            int res = getIntent().getIntExtra("intent_res", -1);
            if (res != -1) {
                previewImage.setImage(ImageSource.resource(res));
            }
        }

    }

    // Logs the call through SafeDK, then starts the activity unless the intent is null.
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
