/*
 * Product parsed from JSON with prices, stock, redeem way and sequence, plus the currency symbol
 * and server time from CurrencyBean. Money prices arrive as strings while the point price is an
 * int. Several getters are second names for the same field.
 */
package com.mivoria.data.model;

import com.google.gson.annotations.SerializedName;

public class Product extends CurrencyBean {
    @SerializedName("id")
    private int id;
    @SerializedName("type")
    private int type;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("price")
    private String price;
    @SerializedName("coin_price")
    private String coinPrice;
    @SerializedName("point_price")
    private int pointPrice;
    @SerializedName("description")
    private String description;
    @SerializedName("stock")
    private int stock;
    @SerializedName("redeem_way")
    private int redeemWay;
    //新品
    @SerializedName("new_exclusive")
    private boolean newExclusive;

    @SerializedName("sequence")
    private int sequence;

    /**
     * Gson calls a no-argument constructor when one exists, so superclass field initializers such
     * as ServerTimeBean's cachedDayStart run.
     */
    public Product() {
    }

    public int getSequence() {
        return sequence;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name and image under the names the product cards use. */
    public String getTitle() {
        return name;
    }

    /**
     * Returns image, the same field that getImage returns.
     */
    public String getImageUrl() {
        return image;
    }

    /** Tokens a token redeem of this product takes. */
    public int getRequiredPoints() {
        return pointPrice;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Same value as getRequiredPoints.
     */
    public int getPointPrice() {
        return pointPrice;
    }

    public String getCoinPrice() {
        return coinPrice;
    }

    public int getStock() {
        return stock;
    }

    public int getRedeemWay() {
        return redeemWay;
    }
}
