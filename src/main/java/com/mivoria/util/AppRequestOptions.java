package com.mivoria.util;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose chained calls return this type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
  /**
   * Every override forwards to super and only narrows the return type. The casts rely on the
   * options object staying this class.
   */
  @Override
  public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public AppRequestOptions a(boolean flag) {
    return (AppRequestOptions) super.a(flag);
  }

  @Override
  public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public AppRequestOptions priority(Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  @Override
  public AppRequestOptions a(int resourceId) {
    return (AppRequestOptions) super.a(resourceId);
  }

  @Override
  public AppRequestOptions b(int resourceId) {
    return (AppRequestOptions) super.b(resourceId);
  }

  @Override
  public AppRequestOptions b(boolean flag) {
    return (AppRequestOptions) super.b(flag);
  }

  @Override
  public AppRequestOptions override(int width, int height) {
    return (AppRequestOptions) super.override(width, height);
  }

  @Override
  public AppRequestOptions a(g_2 option) {
    return (AppRequestOptions) super.a(option);
  }

  @Override
  public AppRequestOptions b() {
    return (AppRequestOptions) super.b();
  }

  @Override
  public <Y> AppRequestOptions set(Option<Y> option, Y y) {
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
  public AppRequestOptions e() {
    return (AppRequestOptions) super.e();
  }

  @Override
  public AppRequestOptions f() {
    return (AppRequestOptions) super.f();
  }

  @Override
  public AppRequestOptions g() {
    return (AppRequestOptions) super.g();
  }

  @Override
  public AppRequestOptions a(Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.a(transformation);
  }

  @Override
  public AppRequestOptions b(Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.b(transformation);
  }

  @Override
  public <Y> AppRequestOptions a(Class<Y> resourceClass,
      Transformation<Y> transformation) {
    return (AppRequestOptions) super.a(resourceClass, transformation);
  }

  @Override
  public AppRequestOptions apply(BaseRequestOptions<?> options) {
    return (AppRequestOptions) super.apply(options);
  }

  @Override
  public AppRequestOptions h() {
    return (AppRequestOptions) super.h();
  }

  @Override
  public AppRequestOptions i() {
    return (AppRequestOptions) super.i();
  }

  /**
   * clone() returns what b() yields and never reaches Object.clone, so the declared exception is
   * not thrown here.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return b();
  }
}
