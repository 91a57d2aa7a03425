/*
 * Handler that holds its target only weakly, so pending messages do not keep the target alive. A
 * message that survives the last-message filter is dropped if the target has already been
 * collected.
 */
package app.task;

import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 一个弱引用的消息处理器，只有当被引用的对象存在的时候，消息才会得到处理
 *
 * @param <RefType> 被绑定的引用类型
 */
public abstract class WeakMessageHandler<RefType> extends MessageCounterHandler {

    private final WeakReference<RefType> ref;

    public WeakMessageHandler(RefType refType) {
        this.ref = new WeakReference<>(refType);
    }

    @Override
    protected final void onMessage(Message msg) {
        // The referent is read once into a local, so it cannot be collected between the check and
        // the call.
        RefType refType = ref.get();
        if (refType != null) {
            onWeakMessage(refType, msg);
        }
    }

    /**
     * 在弱引用有效的时候，消息才会被处理
     *
     * @param refType 弱引用对应的值
     */
    protected abstract void onWeakMessage(RefType refType, Message message);
}
