/*
 * Keeps process-wide collection data in LiveData. A one-shot observer copies the activity config
 * and marquee events out of the first non-null ActivityGroup. loadData fetches the exchange
 * products, sorts them by sequence, and publishes the set plus two featured products. consumePiece
 * sends one consume request at a time. loadTask and consumeTask act as in-flight guards: a request
 * starts only while its field is null. getAvailableAward reads the cached first-award value, so it
 * returns -1 until a load has posted one.
 */
package com.mivoria.ui.main.collection;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.mivoria.data.action.ConsumeAction;
import com.mivoria.data.action.GoodsAction;
import com.mivoria.data.model.MessageInfo;
import com.mivoria.data.model.OrderBean;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.event.ActivityGroup;
import com.mivoria.data.model.event.ActivityItem;
import com.mivoria.ui.main.collection.bean.RewardSet;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.ThreadMode2;

import app.task.BaseTask;
import app.core2.ArrayUtils;

import java.util.Collections;
import java.util.List;

public class CollectionHelper {

    /**
     * All four holders are written with postValue. A new value therefore reaches observers and
     * getValue only after the main thread runs the post.
     */
    private final MutableLiveData<RewardSet> collectionLive = new MutableLiveData<>();
    private final MutableLiveData<ActivityItem> marqueeEventsLive = new MutableLiveData<>();
    private final MutableLiveData<Product> nextAwardLive = new MutableLiveData<>();
    private final MutableLiveData<Product> firstAwardLive = new MutableLiveData<>();
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private volatile static CollectionHelper instance;

    private CollectionHelper() {
    }

    /**
     * Stays null until the first non-null ActivityGroup has been applied.
     */
    private ActivityItem config;

    /**
     * observeForever has no lifecycle owner, so the observer stays registered until it removes
     * itself. Null groups are skipped. Calling this twice registers two observers, and each
     * applies its first group.
     */
    public void observeInit(final LiveData<ActivityGroup> liveData) {
        liveData.observeForever(new Observer<ActivityGroup>() {
            @Override
            public void onChanged(ActivityGroup activityGroup) {
                applyInit(activityGroup);
            }

            public void applyInit(ActivityGroup activityGroup) {
                if (activityGroup != null) {
                    liveData.removeObserver(this);
                    // The qualified call is needed because the observer's own method has the same
                    // name; an unqualified call would recurse into the observer.
                    CollectionHelper.this.applyInit(activityGroup);
                }
            }
        });
    }

    private void applyInit(ActivityGroup activityGroup) {
        config = activityGroup.getType38Item();
        ActivityItem mMarqueeEvents = activityGroup.getType43Item();
        marqueeEventsLive.postValue(mMarqueeEvents);
        LuckyLog.debug("CollectionHelper", "init: mMarqueeEvents:" + mMarqueeEvents);
    }

    /**
     * The first check avoids locking once the instance exists. The second check, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static CollectionHelper getInstance() {
        if (instance == null) {
            synchronized (CollectionHelper.class) {
                if (instance == null) {
                    instance = new CollectionHelper();
                }
            }
        }
        return instance;
    }

    private BaseTask<Void, Void, List<Product>> loadTask;

    /**
     * The guard is only cleared on error. After a successful load, loadTask stays set and every
     * later call returns at once, so the data loads once per process.
     */
    public void loadData() {
        if (loadTask != null) {
            return;
        }

        loadTask = new GoodsAction(3)
                .setup()
                .enableCache()
                .onSuccess(this::onDataLoaded)
                .onError(this::onLoadError);
        loadTask.execute();
    }


    private void onDataLoaded(List<Product> response) {
        LuckyLog.debug("CollectionHelper", "loadData: 加载碎片兑换商品数据成功" + response);
        // An empty response posts nothing and keeps loadTask set, so no retry follows.
        if (ArrayUtils.isEmpty(response)) {
            return;
        }

        // Sorts the list in place before RewardSet sees it, ascending by sequence: sequences 5, 1,
        // 3 become 1, 3, 5.
        Collections.sort(response, CollectionHelper::compareAward);

        RewardSet set = new RewardSet(response);
        collectionLive.postValue(set);

        Product firstAward = set.getTypeFour();
        // A missing product leaves the previous value in place rather than posting null.
        if (firstAward != null) {
            firstAwardLive.postValue(firstAward);
        }
        Product nextAward = set.getTypeThree();
        if (nextAward != null) {
            nextAwardLive.postValue(nextAward);
        }
    }

    private static int compareAward(Product o1, Product o2) {
        // Integer.compare is used instead of subtraction, which could overflow for values of
        // opposite sign and large size.
        return Integer.compare(o1.getSequence(), o2.getSequence());
    }

    private void onLoadError(Throwable throwable) {
        LuckyLog.debug("CollectionHelper", "loadData: " + throwable);
        // allow the delayed retry to start a new load
        loadTask = null;
        ThreadMode2.mainThread.executeDelayed(this::loadData, 2000L);
    }

    private BaseTask<Void, Void, OrderBean> consumeTask;

    /**
     * A call made while a request is in flight is dropped, not queued. The count travels as the
     * title text, so 12 becomes "12". Id and subtitle come from two separate clock reads and can
     * differ.
     */
    public void consumePiece(int count) {
        if (consumeTask != null) {
            LuckyLog.debug("CollectionHelper", "consumePiece: 消耗中");
            return;
        }
        MessageInfo order = new MessageInfo();
        order.setId(System.currentTimeMillis());
        order.setSubtitle(String.valueOf(System.currentTimeMillis()));
        order.setTitle(String.valueOf(count));
        order.setCount(2);
        order.setStatus(0);

        consumeTask = new ConsumeAction(order)
                .setup().enableCache()
                .onSuccess(CollectionHelper::onConsumeSuccess)
                .onError(CollectionHelper::onConsumeFail)
                .onFinally(this::onConsumeDone);
        consumeTask.execute();
    }

    private static void onConsumeSuccess(OrderBean orderBean) {
        LuckyLog.debug("CollectionHelper", "consumePiece: success");
    }

    private static void onConsumeFail(Throwable throwable) {
        LuckyLog.debug("CollectionHelper", "consumePiece: fail:" + throwable);
    }

    private void onConsumeDone(Void response) {
        consumeTask = null;
    }

    public boolean canConsume(int currentPieceCount) {
        // True exactly when getAvailableAward finds a first award and returns its sequence.
        return getAvailableAward(currentPieceCount) != -1;
    }

    /**
     * Returns the first award's sequence when its ExchangeStage reports canExchange false for the
     * given count. Returns -1 when no first award has been posted or canExchange is true.
     */
    public int getAvailableAward(int currentPieceCount) {
        Product firstAward = firstAwardLive.getValue();
        if (firstAward != null) {
            int piecesOfFirstAward = firstAward.getSequence();
            if (!PieceManager.getInstance().getPieceInfo(piecesOfFirstAward)
                    .canExchange(currentPieceCount)) {
                return piecesOfFirstAward;
            }
        }
        return -1;
    }

    public boolean hasAnyAward() {
        // Same check with a count of 0.
        return getAvailableAward(0) != -1;
    }

    /**
     * Re-posts the current values unchanged, so active observers are called again with them.
     */
    public void refresh() {
        Product firstAward = firstAwardLive.getValue();
        if (firstAward != null) {
            firstAwardLive.postValue(firstAward);
        }
        Product nextAward = nextAwardLive.getValue();
        if (nextAward != null) {
            nextAwardLive.postValue(nextAward);
        }
    }

    public ActivityItem getConfig() {
        return config;
    }

    /**
     * The getters return the read-only LiveData type, so callers can observe but not post.
     */
    public LiveData<RewardSet> getCollectionLive() {
        return collectionLive;
    }

    public LiveData<ActivityItem> getMarqueeEventsLive() {
        return marqueeEventsLive;
    }

    public LiveData<Product> getNextAwardLive() {
        return nextAwardLive;
    }

    public LiveData<Product> getFirstAwardLive() {
        return firstAwardLive;
    }
}
