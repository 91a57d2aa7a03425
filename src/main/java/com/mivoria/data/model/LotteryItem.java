/*
 * Award entry parsed from JSON whose type field doubles as its status, so the status checks
 * inherited from StatusBean test the type. setType and setContent return the item for chaining.
 * LotteryResult.withStatus uses them to set type 5 and to put a status number in content.
 */
package com.mivoria.data.model;

import com.google.gson.annotations.SerializedName;

public class LotteryItem extends StatusBean implements Cloneable {
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private int type;
    @SerializedName("lottery_id")
    private int lotteryId;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("content")
    private String content;
    @SerializedName("sequence")
    private int sequence;
    @SerializedName("extra")
    private String extra;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getLotteryId() {
        return lotteryId;
    }

    public LotteryItem setType(int type) {
        this.type = type;
        return this;
    }

    public int getSequence() {
        return sequence;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public LotteryItem setContent(String content) {
        this.content = content;
        return this;
    }

    @Override
    public int getStatus() {
        // Returns type, so isValidStatus is true exactly for types 2, 3, 4 and 5. An item with
        // type 0 or 1 is not valid.
        return type;
    }

    /**
     * An award counts as claimable (and its event as completed) when its type is one the app hands
     * out: 2 to 5, the same test as isValidStatus.
     */
    public boolean isClaimed() {
        return isValidStatus();
    }

    public String getContentText() {
        return content;
    }
}
