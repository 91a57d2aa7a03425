/*
 * Loads the user's info and the product list for one cost type in a single background task and
 * publishes them through LiveData for the cash-out screen. Only one load can run at a time: the
 * stored task blocks new calls until its finish callback clears it. Loading and error states go
 * into their own LiveData, and products are sorted by numeric price before they are published.
 */
package com.mivoria.ui.main.cash;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.task.BaseTask;
import app.task.DialogController;
import com.mivoria.data.action.UserStockAction;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;
import com.mivoria.util.LuckyLog;

import java.util.Collections;
import java.util.List;

public class CashOutViewModel extends AndroidViewModel {

    final MutableLiveData<UserInfo> userInfoLiveData = new MutableLiveData<>();
    final MutableLiveData<List<Product>> goodsLiveData = new MutableLiveData<>();
    final MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();
    final MutableLiveData<Boolean> errorLiveData = new MutableLiveData<>();

    /**
     * Non-null only while a load is running; onFinish sets it back to null so the next loadData
     * call can start again.
     */
    private BaseTask<Void, Void, Pair<UserInfo, List<Product>>> loadTask;

    public CashOutViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadData(int costType) {
        if (loadTask != null) {
            return;
        }
        (loadTask = new UserStockAction(costType)
                .newTask()
                .configure()
                .setLoadingController(new DialogController() {
                    @Override
                    public boolean isBlocking() {
                        // The task asks whether a load is already blocking the screen, which is
                        // true only while loadingLiveData holds true.
                        return Boolean.TRUE.equals(loadingLiveData.getValue());
                    }

                    @Override
                    public void showDialog() {
                        loadingLiveData.postValue(true);
                    }

                    @Override
                    public void hideDialog() {
                        loadingLiveData.postValue(false);
                    }
                })
                .onSuccess(data -> {
                    LuckyLog.debug("CashOutModel", "loadData: 加载用户信息数据" + data.first);
                    LuckyLog.debug("CashOutModel", "loadData: 加载商品数据成功" + data.second);
                    // setValue, unlike the postValue calls used elsewhere here, must run on the
                    // main thread, so this success callback is expected there.
                    userInfoLiveData.setValue(data.first);
                    List<Product> products = data.second;
                    if (products != null && !products.isEmpty()) {
                        // Prices are parsed as numbers, so "9.99" comes before "10"; comparing
                        // them as strings would reverse the two.
                        Collections.sort(products, (o1, o2) -> Double.compare(Double.parseDouble(o1.getPrice()), Double.parseDouble(o2.getPrice())));
                    }
                    goodsLiveData.setValue(products);
                })
                .onError(error -> {
                    LuckyLog.debug("CashOutModel", "loadData: " + error);
                    errorLiveData.postValue(true);
                }).onFinish(data -> {
                    // Clearing here, after either success or error, is what lets a later loadData
                    // call run.
                    loadTask = null;
                }))
                .execute(new Void[0]);
    }
}
