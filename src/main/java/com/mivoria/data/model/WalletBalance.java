package com.mivoria.data.model;

import com.google.gson.annotations.SerializedName;

public class WalletBalance extends CurrencyBean {
    @SerializedName("cash")
    private String cash;
    @SerializedName("point")
    private int point;
    @SerializedName("coin")
    private int coin;

    public String getCash() {
        return cash;
    }

    public int getPoint() {
        return point;
    }

    /**
     * The shard (piece) balance; the server calls it coin.
     */
    public int getCoin() {
        return coin;
    }

    /**
     * The cash balance as the reward dialogs show it.
     */
    public String getScoreText() {
        return cash;
    }

    /**
     * The token balance: the server's point.
     */
    public int getTokens() {
        return point;
    }

    public int getBonusTokens() {
        return point;
    }

    /**
     * Overrides the parsed point value; the setters return this for chaining.
     */
    public WalletBalance setPoint(int val) {
        point = val;
        return this;
    }

    /**
     * Set on the client through setFlagged, with no server key declared.
     */
    private boolean flagged;

    public boolean isFlagged() {
        return flagged;
    }

    public WalletBalance setFlagged(boolean flagged) {
        this.flagged = flagged;
        return this;
    }
}
