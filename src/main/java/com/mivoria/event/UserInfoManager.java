/*
 * Loads the user's info and the user's stock of products from the server and publishes them
 * through LiveData, with a boolean LiveData for each load's progress. Each refresh method is
 * guarded by its own flag, so a call while that flag is set does nothing; the flag is cleared in
 * the task callback's onStart. Stock results are sorted by price before publishing.
 * getAnimatedUserInfo builds a MediatorLiveData on first use that turns each new user info into an
 * AnimatedAmount moving from the shown cash and points to the new ones.
 */
package com.mivoria.event;

import android.animation.ValueAnimator;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.data.action.UserStockAction;
import com.mivoria.data.action.UserInfoActionV2;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;

import app.task.EmptyResultCallback;
import app.core2.ArrayUtils;
import app.core2.FrameLog;

import java.util.Collections;
import java.util.List;

public class UserInfoManager {
  private static volatile UserInfoManager instance;

  private final MutableLiveData<UserInfo> userInfo;
  private final MutableLiveData<Boolean> loading;

  /**
   * Set by the refresh methods and cleared in their callbacks' onStart; while a flag is set, the
   * matching refresh call is ignored.
   */
  private boolean userRefreshing;
  private boolean stockRefreshing;

  // store all goods and userInfo
  private final MutableLiveData<Pair<UserInfo, List<Product>>> stockData;
  private final MutableLiveData<Boolean> stockLoading;

  public static UserInfoManager getInstance() {
    if (instance == null) {
      synchronized (UserInfoManager.class) {
        if (instance == null) {
          instance = new UserInfoManager();
        }
      }
    }
    return instance;
  }

  private UserInfoManager() {
    this.userInfo = new MutableLiveData<UserInfo>();
    this.loading = new MutableLiveData<Boolean>();
    this.stockData = new MutableLiveData<Pair<UserInfo, List<Product>>>();
    this.stockLoading = new MediatorLiveData<Boolean>();
  }

  public LiveData<UserInfo> getUserInfo() {
    return this.userInfo;
  }

  public LiveData<Boolean> getLoading() {
    return this.loading;
  }

  public LiveData<Pair<UserInfo, List<Product>>> getStockData() { return this.stockData; }

  public void refreshUserInfo() {
    if(!userRefreshing) {
      userRefreshing = true;
      // postValue may be called from any thread, while the callbacks below use setValue, which
      // LiveData allows only on the main thread.
      loading.postValue(true);

      new UserInfoActionV2().build().asTask().setCallback(new EmptyResultCallback<UserInfo>() {
        @Override
        public void onSuccess(UserInfo s1) {
          super.onSuccess(s1);
          LogUtils.d("UserInfoHelper", "onSuccess: 成功获取到服务器数据=" + s1);
          userInfo.setValue(s1);
        }

        @Override
        public void onStart() {
          super.onStart();

          userRefreshing = false; // also be used to throttle data requests
          loading.setValue(false);
        }
      }).execute();
    }
  }

  public void refreshStockData(int goodsType) {
    if(!stockRefreshing) {
      stockRefreshing = true;
      stockLoading.postValue(true);

      new UserStockAction(goodsType).build().asTask().setCallback(new EmptyResultCallback<Pair<UserInfo, List<Product>>> () {
        @Override
        public void onSuccess(Pair<UserInfo, List<Product>> s1) {
          super.onSuccess(s1);
          if(s1 != null) {
            UserInfo userInfo = s1.first;
            List<Product> productList = s1.second;

            FrameLog.debug("UserInfoHelper", String.format("refreshUserStockData [onSuccess] UserInfo Data: %s", userInfo));
            FrameLog.debug("UserInfoHelper", String.format("refreshUserStockData [onSuccess] Goods Data: %s", productList));
            if(productList != null && !productList.isEmpty()) {
              // Sorts the result list in place, ascending by price parsed as a double: "9.99",
              // "1.5" and "20" become 1.5, 9.99, 20. A price that does not parse makes parseDouble
              // throw.
              Collections.sort(productList, (o1, o2) -> compareByPrice(o1, o2));
            }
            stockData.postValue(new Pair<UserInfo, List<Product>>(userInfo, productList));
          }
        }

        private static int compareByPrice(Product o1, Product o2) {
          double price1 = Double.parseDouble(o1.getPrice());
          double price2 = Double.parseDouble(o2.getPrice());
          return Double.compare(price1, price2);
        }

        @Override
        public void onStart() {
          super.onStart();
          stockRefreshing = false;
          stockLoading.postValue(false);
        }
      }).execute();
    }
  }

  private MediatorLiveData<AnimatedAmount> animatedInfo;

  public LiveData<AnimatedAmount> getAnimatedUserInfo() {
    // Created on the first call and reused; the mediator observes userInfo only while it has an
    // active observer.
    if (animatedInfo == null) {
      animatedInfo = new MediatorLiveData<>();
      // One instance is changed and republished on every update, so observers always receive the
      // same object.
      final AnimatedAmount amount = new AnimatedAmount();
      animatedInfo.addSource(this.userInfo, new Observer() {
        ValueAnimator animator;

        @Override
        public void onChanged(Object o) {
          UserInfo info = (UserInfo) o;
          applyUserInfo(info);
        }

        public void applyUserInfo(UserInfo info) {
          if (info == null)
            return;

          // The first non-null info has nothing to animate from, so it is applied in full at once.
          if (animatedInfo.getValue() == null) {
            amount.setLabel(info.getCurrency());
            amount.setTargetValues(ArrayUtils.toDouble(info.getCash()), info.getPoint());
            amount.interpolate(1.0f);
            animatedInfo.setValue(amount);

          } else {
            amount.setLabel(info.getCurrency());
            amount.setTargetValues(ArrayUtils.toDouble(info.getCash()), info.getPoint());
            // Cancelling the running animator stops its updates before a new one begins.
            // setTargetValues has already taken the current display as the new start, so the
            // numbers continue without a jump.
            if (animator != null) {
              animator.cancel();
              animator = null;
            }
            animator = ValueAnimator.ofFloat(0f, 1f);
            // Runs from 0 to 1 over 2000 ms; each frame interpolates and republishes the same
            // amount.
            animator.setDuration(2000);
            animator.addUpdateListener((animation) -> applyAnimation(amount, animation));
            animator.start();
          }
        }

        private void applyAnimation(AnimatedAmount amount, ValueAnimator animator) {
          // ofFloat yields Float values, so the cast is to float, which interpolate then widens to
          // double.
          amount.interpolate((float) animator.getAnimatedValue());
          animatedInfo.setValue(amount);
        }
      });
    }
    return animatedInfo;
  }
}
