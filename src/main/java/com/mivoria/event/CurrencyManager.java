/*
 * Fetches currency rate data once when the singleton is first created and publishes each non-null
 * result through LiveData. A failed request hands control to a RetryInvoker, whose callback
 * restarts the same request only when it is not already running.
 */
package com.mivoria.event;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mivoria.data.action.CurrencyAction;
import com.mivoria.data.model.CurrencyRate;

import app.task.request.RequestCallback;
import app.task.request.RequestTask;
import app.core2.RetryInvoker;

public class CurrencyManager {
  private static volatile CurrencyManager instance;

  /**
   * One request task is reused for the first fetch and every retry, so the callback added once in
   * the constructor handles all results.
   */
  private final RequestTask<CurrencyRate> currencyRequest;
  private final MutableLiveData<CurrencyRate> currencyLiveData;
  private final RetryInvoker refreshHelper;

  public static CurrencyManager getInstance() {
    if (instance == null) {
      synchronized (CurrencyManager.class) {
        if (instance == null) {
          instance = new CurrencyManager();
        }
      }
    }
    return instance;
  }

  private CurrencyManager() {
    this.currencyRequest = new CurrencyAction().build().asRequest("CurrencyHelper");
    this.currencyLiveData = new MutableLiveData<>();
    this.refreshHelper = new RetryInvoker(new RetryInvoker.RetryCallback() {
      @Override
      public boolean shouldRetry() {
        return !currencyRequest.isRunning();
      }

      @Override
      public void onRetry(int retryCount) {
        currencyRequest.start();
      }
    });

    refreshHelper.setTag("Currency_Invoke");
    currencyRequest.addCallback(new RequestCallback<CurrencyRate>() {
      @Override
      public void onSuccess(RequestTask<CurrencyRate> task) {
        super.onSuccess(task);
        CurrencyRate rate = task.getResult();
        // postValue may be called from any thread; a null result leaves the last published rate in
        // place.
        if (rate != null)
          currencyLiveData.postValue(rate);
      }

      @Override
      public void onFailure(RequestTask<CurrencyRate> task) {
        super.onFailure(task);
        refreshHelper.retry();
      }
    });
    // Started after the callback is added, so the callback is in place for the first result.
    currencyRequest.start();
  }

  public LiveData<CurrencyRate> getCurrencyLiveData() {
    return currencyLiveData;
  }
}
