/*
 * Runs one cash-out submission as a background task: it optionally uploads the picked photo, then
 * sends the redeem request built by the form fragment. Results reach the fragment through four
 * LiveData fields: loading follows the task's DialogController, success publishes the returned
 * cash and points to resultInfo and sets submitSuccess, and any error sets submitFailure. Both
 * outcomes log a statistics code chosen by the request's total and, on failure, by the error type.
 */
package com.mivoria.ui.main.cash;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.task.DialogController;
import app.task.TaskBuilder;

import com.bumptech.glide.Glide;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.action.ActionException;
import com.mivoria.data.action.ImgUploadAction;
import com.mivoria.data.action.RedeemActionV2;
import com.mivoria.data.model.CashPoints;
import com.mivoria.data.model.MetaInfo;
import com.mivoria.event.UserInfoManager;
import com.mivoria.util.LuckyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

public class CashOutSubmitViewModel extends AndroidViewModel {

    /**
     * Package-private so CashFormatFragment can observe them; submitSuccess and submitFailure are
     * only ever set to true here.
     */
    final MutableLiveData<Boolean> submitSuccess = new MutableLiveData<>();
    final MutableLiveData<Boolean> submitFailure = new MutableLiveData<>();
    final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    final MutableLiveData<Pair<String, Integer>> resultInfo = new MutableLiveData<>();

    public CashOutSubmitViewModel(Application application) {
        super(application);
    }

    public void submitCashRequest(MetaInfo metaInfo, Uri photoUri) {
        TaskBuilder.fromCallable(() -> uploadPhotoAndSubmit(photoUri, metaInfo))
                .start()
                .controller(new DialogController() {
                    @Override
                    public boolean isBlocking() {
                        // Because showDialog uses postValue, loading can still read false for a
                        // moment after showDialog runs.
                        return Boolean.TRUE.equals(loading.getValue());
                    }

                    @Override
                    public void showDialog() {
                        loading.postValue(true);
                    }

                    @Override
                    public void hideDialog() {
                        loading.postValue(false);
                    }
                })
                .onSuccess(cash -> onSubmitSuccess(metaInfo, cash))
                .onError(t -> onSubmitError(metaInfo, t))
                .run();

    }


    private CashPoints uploadPhotoAndSubmit(Uri photoUri, MetaInfo metaInfo) throws Exception {
        if (photoUri != null) {
            // Blocks the task thread until Glide has decoded the image for a 1024x1024 target;
            // Glide's get() cannot be used on the main thread.
            Bitmap bitmap = Glide.with(getApplication())
                    .asBitmap()
                    .load(photoUri)
                    .submit(1024, 1024)
                    .get();
            // A timestamp plus a random UUID keeps repeated submissions from writing to the same
            // cache file.
            File targetFile = new File(getApplication().getCacheDir(), "IMG_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + ".png");
            FileOutputStream fos = new FileOutputStream(targetFile);
            // PNG is lossless, so Android ignores the quality value of 80.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.close();
            String photoUrl = new ImgUploadAction(targetFile).execute().getUrl();
            LuckyLog.debug("CashOutSubmitViewModel", "onRedeem: " + photoUrl);
            // The uploaded URL becomes the only tag; without a photo the tags are left as the
            // fragment set them.
            metaInfo.setTags(Collections.singletonList(photoUrl));

        }
        RedeemActionV2 redeemAction = new RedeemActionV2(metaInfo);

        return redeemAction.execute();
    }

    private void onSubmitSuccess(MetaInfo metaInfo, CashPoints cash) {
        UserInfoManager.getInstance().refreshUserInfo();
        // setValue requires the main thread, so the task must deliver onSuccess there.
        resultInfo.setValue(Pair.create(cash.getCash(), cash.getPoint()));
        submitSuccess.setValue(true);
        // Requests with total 3 are counted through collectionInfoSub and all others through
        // infoSub, with code 1 for success.
        if ((metaInfo.getTotal()) == 3) {
            LuckyStatistics.collectionInfoSub(1);
        } else {
            LuckyStatistics.infoSub(1);
        }
    }

    private void onSubmitError(MetaInfo metaInfo, Throwable t) {
        // The failure code is 2 for IOException, 3 for ActionException and 4 for anything else,
        // split by total in the same way as on success.
        if (t instanceof IOException) {
            if ((metaInfo.getTotal()) == 3) {
                LuckyStatistics.collectionInfoSub(2);
            } else {
                LuckyStatistics.infoSub(2);
            }
        } else if (t instanceof ActionException) {
            if ((metaInfo.getTotal()) == 3) {
                LuckyStatistics.collectionInfoSub(3);
            } else {
                LuckyStatistics.infoSub(3);
            }
        } else {
            if ((metaInfo.getTotal()) == 3) {
                LuckyStatistics.collectionInfoSub(4);
            } else {
                LuckyStatistics.infoSub(4);
            }
        }
        submitFailure.setValue(true);
    }

}
