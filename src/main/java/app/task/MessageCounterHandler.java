/*
 * Handler that counts pending messages and acts only on the last one, so a burst of requests
 * collapses into one callback. Example: three sendDelayed calls raise the count to 3. The first
 * two messages lower it to 2 and then 1 and are dropped. The third reaches 0 and calls onMessage.
 * reset clears both the count and the queue.
 */
package app.task;

import android.os.Handler;
import android.os.Message;

public abstract class MessageCounterHandler extends Handler {
    private int pendingCount = 0;

    public final synchronized void increment() {
        pendingCount++;
    }

    /**
     * The count is raised before the message is posted, so handleMessage can never run ahead of
     * its increment.
     */
    public final void sendDelayed(long delayed) {
        increment();
        if (delayed <= 0) {
            sendEmptyMessage(0);
        } else {
            sendEmptyMessageDelayed(0, delayed);
        }
    }

    public final synchronized void reset() {
        pendingCount = 0;
        // Passing null removes every pending message and callback of this handler, which keeps the
        // count in step with the queue.
        removeCallbacksAndMessages(null);
    }

    @Override
    public final synchronized void handleMessage(Message msg) {
        super.handleMessage(msg);

        pendingCount--;
        // A negative count means a message arrived that was never counted, for example one sent
        // directly with sendMessage.
        if (pendingCount < 0) {
            throw new IllegalStateException("");
        }

        // 只处理最后一条待处理的消息
        if (pendingCount == 0) {
            onMessage(msg);
        }
    }

    protected abstract void onMessage(Message msg);
}
