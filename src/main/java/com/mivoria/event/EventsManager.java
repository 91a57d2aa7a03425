/*
 * Fetches the activity group when the singleton is created, publishes each non-null result through
 * LiveData, and retries failures through a RetryInvoker that restarts the request only when it is
 * not running. refreshEvents restarts the same request on demand, and getLiveData returns the same
 * LiveData as getEventsLiveData.
 */
package com.mivoria.event;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mivoria.data.action.EventsAction;
import com.mivoria.data.model.event.ActivityGroup;

import app.task.request.RequestCallback;
import app.task.request.RequestTask;
import app.core2.RetryInvoker;

public class EventsManager {
  private static volatile EventsManager instance;

  /**
   * Shared by the first fetch, retries and refreshEvents, so the single callback added in the
   * constructor handles every result.
   */
  private final RequestTask<ActivityGroup> eventsRequest;
  private final MutableLiveData<ActivityGroup> eventsLiveData;
  private final RetryInvoker refreshHelper;

  public static EventsManager getInstance() {
    if (instance == null) {
      synchronized (EventsManager.class) {
        if (instance == null) {
          instance = new EventsManager();
        }
      }
    }
    return instance;
  }

  private EventsManager() {
    this.eventsRequest = new EventsAction().build().asRequest("EventsHelper");
    this.eventsLiveData = new MutableLiveData<>();
    this.refreshHelper = new RetryInvoker(new RetryInvoker.RetryCallback() {
      @Override
      public boolean shouldRetry() {
        // Blocks a retry while a request is already in flight, for instance one started by
        // refreshEvents.
        return !eventsRequest.isRunning();
      }

      @Override
      public void onRetry(int retryCount) {
        eventsRequest.start();
      }
    });

    refreshHelper.setTag("Events_Invoke");
    eventsRequest.addCallback(new RequestCallback<ActivityGroup>() {
      @Override
      public void onSuccess(RequestTask<ActivityGroup> task) {
        super.onSuccess(task);
        ActivityGroup group = task.getResult();
        if (group != null)
          eventsLiveData.postValue(group);
      }

      @Override
      public void onFailure(RequestTask<ActivityGroup> task) {
        super.onFailure(task);
        refreshHelper.retry();
      }
    });
    eventsRequest.start();
  }

  public LiveData<ActivityGroup> getEventsLiveData() {
    return eventsLiveData;
  }

  public LiveData<ActivityGroup> getLiveData() {
    return eventsLiveData;
  }

  public void refreshEvents() {
    // Calls start directly, without the isRunning check that the retry path uses.
    eventsRequest.start();
  }
}
