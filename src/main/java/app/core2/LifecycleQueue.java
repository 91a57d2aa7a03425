/*
 * Holds items in a queue and hands each one to the handler callback only while the lifecycle owner
 * is active, using MutableLiveData as the trigger. enqueue adds to the queue and posts it again
 * with setValue. LiveData then calls onChanged, which drains the whole queue, either at once if
 * the owner is active or when the owner next becomes active. setValue must run on the main thread,
 * so the constructor and enqueue must run there too.
 */
package app.core2;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.core.util.callback.Callback;
import app.core.util.callback.CallbackUtil;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 跟生命周期绑定的队列项派发器
 *
 * @param <T> 队列项
 */
public class LifecycleQueue<T> implements Observer {

    private final Queue<T> pending = new LinkedList<>();
    private final MutableLiveData<Queue<T>> liveQueue = new MutableLiveData<>();
    private Callback<T> handler;

    public LifecycleQueue(LifecycleOwner lifecycleOwner) {
        liveQueue.setValue(pending);
        liveQueue.observe(lifecycleOwner, this);
    }

    @Override
    public void onChanged(Object o) {
        Queue<T> queue = (Queue<T>) o;
        dispatchAll(queue);
    }

    public void dispatchAll(Queue<T> queue) {
        if (!ArrayUtils.isEmpty(queue)) {
            while (!queue.isEmpty()) {
                dispatch(queue.poll());
            }
            // Items are removed as they are dispatched, so each item is dispatched once.
            queue.clear();
        }
    }

    public void enqueue(T t) {
        pending.add(t);
        liveQueue.setValue(pending);
    }

    public LifecycleQueue<T> setHandler(Callback<T> handler) {
        this.handler = handler;
        return this;
    }

    protected void dispatch(T t) {
        CallbackUtil.call(this.handler, t);
    }

}
