/*
 * Inflates a reward card and shows one product's image, name, piece badge, progress text and bar,
 * plus a redeem button. The setters chain and only store state. Nothing is drawn until updateView
 * runs, and it does nothing while no product is set. The button gets a click handler only when
 * progress equals total and the card is not marked redeemed. A click hands this view to the
 * listener.
 */
package com.mivoria.ui.main.collection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivoria.data.model.Product;
import com.mivoria.util.GlideUtil;

import scratch.spin.raffle.luckyone.win.R;

public class RewardView extends FrameLayout {

    Context context;
    ImageView rewardImage;
    TextView titleText;

    ImageView pieceImage;
    ProgressBar progressBar;


    TextView hintText;
    TextView buttonText;

    Product reward;
    int progress, total;
    private boolean redeemed;

    RedeemListener listener;

    public RewardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated as a child of this frame, and its views must be found before
        // updateView runs; at this point updateView returns early because no reward is set yet.
        LayoutInflater.from(context).inflate(R.layout.item_reward_coll, this, true);
        rewardImage = findViewById(R.id.reward_1);
        titleText = findViewById(R.id.title_1);
        pieceImage = findViewById(R.id.piece_1);
        progressBar = findViewById(R.id.process_1);
        hintText = findViewById(R.id.hint_1);
        buttonText = findViewById(R.id.btn_1);

        updateView();
    }

    public RewardView setReward(Product reward) {
        // A null product is ignored, so the previous one is kept.
        if (reward != null) {
            this.reward = reward;
        }
        return this;
    }

    public RewardView hideButton() {
        buttonText.setVisibility(GONE);
        return this;
    }

    public RewardView setProgress(int progress, int total) {
        // Non-positive totals are ignored. Otherwise progress is clamped to 0..total; for example,
        // (12, 10) stores 10 of 10 and (-3, 10) stores 0 of 10.
        if (total > 0) {
            this.total = total;
            this.progress = Math.max(0, progress);
            this.progress = Math.min(this.progress, total);
        }
        return this;
    }

    public void updateView() {
        if (reward == null) return;
        GlideUtil.with(this).load(reward.getImage()).into(rewardImage);
        titleText.setText(reward.getName());
        // A sequence outside 0 to 3 makes getPieceRes throw AssertionError, so such products make
        // updateView fail.
        pieceImage.setBackgroundResource(getPieceRes(reward.getSequence()));
        hintText.setText(progress + "/" + total);
        progressBar.setMax(total);
        progressBar.setProgress(progress);

        // Progress and total both start at zero, which counts as complete, so a card shown without
        // setProgress gets an active redeem button.
        if (isComplete() && !redeemed) {
            buttonText.setText(R.string.redeem);
            buttonText.setBackgroundResource(R.mipmap.reward_ok);
            buttonText.setOnClickListener(this::onButtonClick);
        } else if (redeemed) {
            buttonText.setText(R.string.redeemed);
            buttonText.setBackgroundResource(R.mipmap.reward_no);
            buttonText.setOnClickListener(null);
        } else {
            buttonText.setText(R.string.redeem);
            buttonText.setBackgroundResource(R.mipmap.reward_no);
            buttonText.setOnClickListener(null);
        }
    }

    private void onButtonClick(View v) {
        if (listener != null) {
            listener.onRedeem(this);
        }
    }

    private boolean isComplete() {
        return progress == total;
    }

    private Integer getPieceRes(int type) {
        switch (type) {
            case 0:
                return R.mipmap.piece_blue;
            case 1:
                return R.mipmap.piece_yellow;
            case 2:
                return R.mipmap.piece_pink;
            case 3:
                return R.mipmap.ic_frag_amazon;
            default:
                throw new AssertionError("只能有三个类型");
        }
    }

    public RedeemListener getListener() {
        return listener;
    }

    public interface RedeemListener {
        void onRedeem(View view);
    }
}
