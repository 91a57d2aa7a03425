/*
 * Narrows the return type of Glide's RequestOptions builder methods so chained calls keep the
 * AppRequestOptions type. Every override delegates to the parent and casts its result; the cast
 * holds because the parent returns either this object or a copy made through clone, and clone
 * keeps the runtime class. GlideRequests relies on this type when it stores its default options.
 */
package com.mivoria.util;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls return this type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
  @Override
  public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
    // Glide rejects multipliers outside 0 to 1; for example 0.5 loads the image at half the
    // target's width and height.
    return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @Override
  public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    // Chooses which data, source or decoded, Glide writes to its disk cache.
    return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public AppRequestOptions priority(Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  @Override
  public AppRequestOptions placeholder(int resourceId) {
    return (AppRequestOptions) super.placeholder(resourceId);
  }

  @Override
  public AppRequestOptions error(int resourceId) {
    return (AppRequestOptions) super.error(resourceId);
  }

  @Override
  public AppRequestOptions skipMemoryCache(boolean flag) {
    return (AppRequestOptions) super.skipMemoryCache(flag);
  }

  @Override
  public AppRequestOptions override(int width, int height) {
    // Fixes the decoded size in pixels instead of taking it from the target view.
    return (AppRequestOptions) super.override(width, height);
  }

  @Override
  public AppRequestOptions signature(Key key) {
    return (AppRequestOptions) super.signature(key);
  }

  @Override
  public <Y> AppRequestOptions set(Option<Y> option, Y y) {
    // The type parameter ties the value to the option's type, so a mismatched value does not
    // compile.
    return (AppRequestOptions) super.set(option, y);
  }

  @Override
  public AppRequestOptions decode(Class<?> resourceClass) {
    return (AppRequestOptions) super.decode(resourceClass);
  }

  @Override
  public AppRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
    return (AppRequestOptions) super.downsample(downsampleStrategy);
  }

  @Override
  public AppRequestOptions optionalCenterCrop() {
    // The optional variants skip resource types that have no matching transformation instead of
    // failing the load.
    return (AppRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public AppRequestOptions optionalFitCenter() {
    return (AppRequestOptions) super.optionalFitCenter();
  }

  @Override
  public AppRequestOptions optionalCenterInside() {
    return (AppRequestOptions) super.optionalCenterInside();
  }

  @Override
  public AppRequestOptions transform(Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.transform(transformation);
  }

  @Override
  public AppRequestOptions optionalTransform(Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.optionalTransform(transformation);
  }

  @Override
  public <Y> AppRequestOptions optionalTransform(Class<Y> resourceClass,
      Transformation<Y> transformation) {
    return (AppRequestOptions) super.optionalTransform(resourceClass, transformation);
  }

  @Override
  public AppRequestOptions apply(BaseRequestOptions<?> options) {
    // Merges another options object into this one; GlideRequests uses it to copy foreign options
    // into a fresh AppRequestOptions.
    return (AppRequestOptions) super.apply(options);
  }

  @Override
  public AppRequestOptions dontTransform() {
    // Removes transformations set earlier in the chain.
    return (AppRequestOptions) super.dontTransform();
  }

  @Override
  public AppRequestOptions dontAnimate() {
    // Turns off the transition animation when the loaded image is shown.
    return (AppRequestOptions) super.dontAnimate();
  }

  /**
   * The compiler's bridge for Object.clone comes here too, so the declared exception of
   * Object.clone is never thrown.
   */
  @Override
  public AppRequestOptions clone() {
    return (AppRequestOptions) super.clone();
  }
}
