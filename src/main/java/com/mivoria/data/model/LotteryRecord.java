/*
 * Gson model of one lottery result record: id, lottery id, content text, type and sequence. The
 * status, kind and reward-type getters all read the type field. The text, reward-value and amount
 * getters all read content. copy and clone both produce a shallow, field-for-field copy.
 */
package com.mivoria.data.model;

import com.google.gson.annotations.SerializedName;

public class LotteryRecord extends StatusBean implements Cloneable{

    @SerializedName("id")
    private int id;

    @SerializedName("lottery_id")
    private int lotteryId;

    @SerializedName("content")
    private String content;

    @SerializedName("type")
    private int type;

    @SerializedName("sequence")
    private int sequence;

    public int getSequence() {
        return sequence;
    }

    public int getId() {
        return id;
    }

    public int getLotteryId() {
        return lotteryId;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns this so that setters can be chained.
     */
    public LotteryRecord setContent(String content) {
        this.content = content;

        return this;
    }

    public int getType() {
        return type;
    }

    public LotteryRecord setType(int type) {
        this.type = type;

        return this;
    }

    /**
     * The StatusBean status is the award type, not a separate field.
     */
    @Override
    public int getStatus() {
        return type;
    }

    public String getText() {
        return content;
    }

    /**
     * The award type under the names the screens use: 2 shards, 4 cash, 5 tokens.
     */
    public int getKind() {
        return type;
    }

    public int getRewardType() {
        return type;
    }

    /**
     * The award amount: decimal text for cash, a whole number for tokens and shards.
     */
    public String getRewardValue() {
        return content;
    }

    public String getAmount() {
        return content;
    }

    public LotteryRecord copy() {
        try {
            // super.clone copies the fields one for one. The content string ends up shared between
            // the copies, and strings cannot change.
            return (LotteryRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen here, since the class implements Cloneable. The exception is
            // wrapped so callers need not handle a checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Delegates to copy, and copy calls super.clone, so the two methods do not recurse into each
     * other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
