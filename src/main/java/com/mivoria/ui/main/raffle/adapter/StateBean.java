/*
 * A parcelable record of one raffle item's state: its current state code, type, id, ad count and
 * an extra value. getTypeKey and getCurrentKey turn the type and state codes into short string
 * keys. writeToParcel and the Parcel constructor must keep the same field order for the object to
 * survive parceling.
 */
package com.mivoria.ui.main.raffle.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class StateBean implements Parcelable {
    private int current;
    private int type;
    private int adCount;
    private int id;
    private int extra;

    /**
     * Types 31 to 34 map to "1" to "4"; any other type gives "0".
     */
    public String getTypeKey() {
        switch (type) {
            case 31:
                return "1";
            case 32:
                return "2";
            case 33:
                return "3";
            case 34:
                return "4";
        }

        return "0";
    }

    /**
     * State codes 1, 2 and 4 map to "1", "2" and "3"; e.g. a current of 3 falls through to "0".
     */
    public String getCurrentKey() {
        switch (current) {
            case 1:
                return "1";
            case 2:
                return "2";
            case 4:
                return "3";
        }

        return "0";
    }

    /**
     * Takes id before adCount, which is not the parcel order; extra starts at 0 and changes only
     * through setExtra.
     */
    public StateBean(int current, int type, int id, int adCount) {
        this.current = current;
        this.type = type;
        this.adCount = adCount;
        this.id = id;
    }

    public StateBean(int current, int type, int id) {
        this(current, type, id, 0);
    }

    public int getCurrent() {
        return current;
    }

    /**
     * Returns this so that a state change can be chained.
     */
    public StateBean setCurrent(int current) {
        this.current = current;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order current, type, adCount, id, extra must match the read order in the
        // Parcel constructor.
        dest.writeInt(this.current);
        dest.writeInt(this.type);
        dest.writeInt(this.adCount);
        dest.writeInt(this.id);
        dest.writeInt(this.extra);
    }

    public StateBean(Parcel in) {
        this.current = in.readInt();
        this.type = in.readInt();
        this.adCount = in.readInt();
        this.id = in.readInt();
        this.extra = in.readInt();
    }

    public static final Creator<StateBean> CREATOR = new Creator<StateBean>() {
        @Override
        public StateBean createFromParcel(Parcel source) {
            return new StateBean(source);
        }

        @Override
        public StateBean[] newArray(int size) {
            return new StateBean[size];
        }
    };

    @Override
    public String toString() {
        // extra is left out of this text.
        return "StateBean{" +
                "current=" + current +
                ", type=" + type +
                ", adCount=" + adCount +
                ", id=" + id +
                '}';
    }
}
