/*
 * Carries one reward dialog's display data as a Parcelable: cash amount and currency unit as
 * strings, nullable token counts, a double-reward flag, an ads flag that starts true, and a fixed
 * position. Setters return this, so calls can be chained after the position constructor.
 */
package com.mivoria.ui.dialog.reward;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardParam implements Parcelable {

    private String amount;
    private Integer tokens;
    private String scoreText;
    private Integer bonusTokens;
    private boolean adEnabled = true;
    private final int position;
    private String unit;
    private boolean doubleReward;

    /**
     * Position is final and is set only here or from a parcel. Every other field starts null or
     * false, except adEnabled, which starts true.
     */
    public RewardParam(int position) {
        this.position = position;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; one out of place would
     * shift every later value. Each boolean travels as one byte, where nonzero means true.
     */
    protected RewardParam(Parcel in) {
        amount = in.readString();
        // Pairing readValue with writeValue keeps a null Integer null instead of turning it into
        // 0.
        tokens = (Integer) in.readValue(Integer.class.getClassLoader());
        scoreText = in.readString();
        bonusTokens = (Integer) in.readValue(Integer.class.getClassLoader());
        adEnabled = in.readByte() != 0;
        position = in.readInt();
        unit = in.readString();
        doubleReward = in.readByte() != 0;
    }

    /**
     * Lets the argument bundle rebuild the object through the parcel constructor.
     */
    public static final Creator<RewardParam> CREATOR = new Creator<RewardParam>() {
        @Override
        public RewardParam createFromParcel(Parcel in) {
            return new RewardParam(in);
        }

        @Override
        public RewardParam[] newArray(int size) {
            return new RewardParam[size];
        }
    };

    public int getPosition() {
        return position;
    }

    public String getAmount() {
        return amount;
    }

    public RewardParam setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public Integer getTokens() {
        return tokens;
    }

    public RewardParam setTokens(Integer tokens) {
        this.tokens = tokens;
        return this;
    }

    public RewardParam setScoreText(String scoreText) {
        this.scoreText = scoreText;
        return this;
    }

    public RewardParam setBonusTokens(Integer bonusTokens) {
        this.bonusTokens = bonusTokens;
        return this;
    }

    public boolean isDoubleReward() {
        return doubleReward;
    }

    public RewardParam setDoubleReward(boolean doubleReward) {
        this.doubleReward = doubleReward;
        return this;
    }

    public RewardParam setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeValue(tokens);
        dest.writeString(scoreText);
        dest.writeValue(bonusTokens);
        dest.writeByte((byte) (adEnabled ? 1 : 0));
        dest.writeInt(position);
        dest.writeString(unit);
        dest.writeByte((byte) (doubleReward ? 1 : 0));
    }
}
