/*
 * Draws a location pin that fills its bounds, then an optional avatar centred horizontally in the
 * pin's upper part. Both images are loaded from resources on demand and held through weak
 * references, so they are reloaded if they have been collected. Changing the avatar id drops the
 * cached avatar, and an id of zero or less draws the pin alone.
 */
package com.mivoria.ui.main.chess.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

import app.core.drawable.BaseDrawable;
import scratch.spin.raffle.luckyone.win.R;

public class LocationMarkDrawable extends BaseDrawable {

    public LocationMarkDrawable(Resources resources) {
        this.resources = resources;
    }

    public void setAvatarResId(int avatarResId) {
        // The same id keeps the cached drawable, while a different id forces a reload on the next
        // draw.
        if (avatarResId != this.avatarResId) {
            cachedAvatar = null;
        }
        this.avatarResId = avatarResId;
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable locationDrawable = getLocationDrawable();

        Rect drawnBounds = getBounds();
        locationDrawable.setBounds(drawnBounds);
        locationDrawable.draw(canvas);

        Drawable avatarDrawable = getAvatarDrawable();
        if (avatarDrawable != null) {
            int width = drawnBounds.right - drawnBounds.left;
            // Example: 83×102 bounds give an avatar 58 wide and 55 tall, offset 12 from the top
            // and inset 12 from the left.
            int avatarWidth = (int) (0.7f * width);
            // 等比缩放
            int avatarHeight = (int) (0.965517f * avatarWidth);
            // 偏移
            int top = (int) (0.122448f * (drawnBounds.bottom - drawnBounds.top));
            int left = drawnBounds.left + (width - avatarWidth) / 2;
            avatarDrawable.setBounds(left, drawnBounds.top + top, left + avatarWidth, drawnBounds.top + top + avatarHeight);
            avatarDrawable.draw(canvas);
        }
    }

    private Drawable getLocationDrawable() {
        // Only the weak reference holds the pin between draws, so it may be reloaded; bounds are
        // set again on every draw.
        Drawable locationDrawable = cachedLocation != null ? cachedLocation.get() : null;
        if (locationDrawable == null) {
            locationDrawable = resources.getDrawable(R.mipmap.dice_location);
            cachedLocation = new WeakReference<>(locationDrawable);
        }

        return locationDrawable;
    }

    private Drawable getAvatarDrawable() {
        // Ids of zero or less mean no avatar is drawn.
        if (avatarResId <= 0) {
            return null;
        }

        Drawable avatarDrawable = cachedAvatar != null ? cachedAvatar.get() : null;
        if (avatarDrawable == null) {
            avatarDrawable = resources.getDrawable(avatarResId);
            cachedAvatar = new WeakReference<>(avatarDrawable);
        }

        return avatarDrawable;
    }

    private final Resources resources;

    private WeakReference<Drawable> cachedLocation;
    private WeakReference<Drawable> cachedAvatar;
    private int avatarResId;
}
