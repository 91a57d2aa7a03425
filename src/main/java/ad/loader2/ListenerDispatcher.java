/*
 * Keeps the listener lists of one requester and is itself an AdListener, so each event it receives
 * is forwarded in insertion order to every entry of listeners. Persistent listeners are stored
 * both in that list and in an ordered set; clearListeners() empties the list and refills it from
 * the set, which is how they survive a clear. Each forwarding method reads listeners.size() on
 * every pass, so a listener added during dispatch is also called in that pass.
 */
package ad.loader2;

import app.core2.ArrayUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 广告的监听派发器
 */
public class ListenerDispatcher extends AdRequester.AdListener {
    /**
     * Created on first persistent add; a LinkedHashSet keeps them unique and in the order they
     * were added, which is the order restored after a clear.
     */
    private Set<AdRequester.AdListener> persistentListeners;
    /**
     * May hold duplicates: adding the same listener twice makes it receive each event twice.
     */
    private final List<AdRequester.AdListener> listeners = new ArrayList<>();

    public ListenerDispatcher addListener(AdRequester.AdListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public boolean removeListener(AdRequester.AdListener listener) {
        if (listener != null) {
            if (persistentListeners != null) {
                // Removing drops the listener from the persistent set too, so it will not return
                // after a clear; only the first matching list entry is removed.
                persistentListeners.remove(listener);
            }
            return listeners.remove(listener);
        }
        return false;
    }

    public void clearListeners() {
        listeners.clear();
        if (!ArrayUtils.isEmpty(persistentListeners)) {
            // Example: after addPersistentListener(A), addListener(B) and addListener(C), a clear
            // leaves just [A].
            listeners.addAll(persistentListeners);
        }
    }

    /**
     * 添加持久化监听器，清空监听时不会被移除
     *
     * @param listener 加载监听器
     * @return 返回自身，链式编程推荐
     */
    public ListenerDispatcher addPersistentListener(AdRequester.AdListener listener) {
        if (listener != null) {
            if (persistentListeners == null) {
                persistentListeners = new LinkedHashSet<>();
            }
            // A repeated persistent add is ignored by the set but still appends to the list, so
            // until the next clear that listener is called once per add.
            persistentListeners.add(listener);
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public void onAdClicked2(AdRequester adRequester) {
        super.onAdClicked2(adRequester);
        AdRequester.AdListener listener;
        for (int i = 0; i < listeners.size(); i++) {
            listener = ArrayUtils.get(listeners, i);
            if (listener != null) {
                listener.onAdClicked2(adRequester);
            }
        }
    }

    @Override
    public void onAdFailed(AdRequester requester, int errorCode) {
        super.onAdFailed(requester, errorCode);
        AdRequester.AdListener listener;
        for (int i = 0; i < listeners.size(); i++) {
            listener = ArrayUtils.get(listeners, i);
            if (listener != null) {
                listener.onAdFailed(requester, errorCode);
            }
        }
    }

    @Override
    public void onAdRequested(AdRequester requester) {
        super.onAdRequested(requester);
        AdRequester.AdListener listener;
        for (int i = 0; i < listeners.size(); i++) {
            listener = ArrayUtils.get(listeners, i);
            if (listener != null) {
                listener.onAdRequested(requester);
            }
        }
    }

    @Override
    public void onAdLoaded(AdRequester requester, AdLoadInfo loadInfo) {
        super.onAdLoaded(requester, loadInfo);
        AdRequester.AdListener listener;
        for (int i = 0; i < listeners.size(); i++) {
            listener = ArrayUtils.get(listeners, i);
            if (listener != null) {
                listener.onAdLoaded(requester, loadInfo);
            }
        }

    }

    @Override
    public void onAdShowed(AdRequester requester) {
        super.onAdShowed(requester);
        AdRequester.AdListener listener;
        for (int i = 0; i < listeners.size(); i++) {
            listener = ArrayUtils.get(listeners, i);
            if (listener != null) {
                listener.onAdShowed(requester);
            }
        }
    }

    @Override
    public void onAdClosed(AdRequester requester) {
        super.onAdClosed(requester);
        AdRequester.AdListener listener;
        for (int i = 0; i < listeners.size(); i++) {
            listener = ArrayUtils.get(listeners, i);
            if (listener != null) {
                listener.onAdClosed(requester);
            }
        }

    }

    @Override
    public void onVideoPlayFinish(AdRequester requester) {
        super.onVideoPlayFinish(requester);
        AdRequester.AdListener listener;
        for (int i = 0; i < listeners.size(); i++) {
            listener = ArrayUtils.get(listeners, i);
            if (listener != null) {
                listener.onVideoPlayFinish(requester);
            }
        }
    }
}
