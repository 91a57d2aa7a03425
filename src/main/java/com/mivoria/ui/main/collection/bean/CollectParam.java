package com.mivoria.ui.main.collection.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the shard dialog shows after pieces are won: which shard (its award sequence), the product
 * picture and name, the pieces saved so far out of the product's coin price, and how many pieces
 * this win added. Parcelable, because the dialog keeps it in its arguments.
 */
public class CollectParam implements Parcelable {

    private final int type;
    private final String imageUrl;
    private final String title;
    private final int progress;
    private final int total;
    private final int addCount;

    public CollectParam(int type, String imageUrl, String title, int progress, int total, int addCount) {
        this.type = type;
        this.imageUrl = imageUrl;
        this.title = title;
        this.progress = progress;
        this.total = total;
        this.addCount = addCount;
    }

    protected CollectParam(Parcel in) {
        type = in.readInt();
        imageUrl = in.readString();
        title = in.readString();
        progress = in.readInt();
        total = in.readInt();
        addCount = in.readInt();
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal() {
        return total;
    }

    public int getAddCount() {
        return addCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(imageUrl);
        dest.writeString(title);
        dest.writeInt(progress);
        dest.writeInt(total);
        dest.writeInt(addCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CollectParam> CREATOR = new Creator<CollectParam>() {
        @Override
        public CollectParam createFromParcel(Parcel in) {
            return new CollectParam(in);
        }

        @Override
        public CollectParam[] newArray(int size) {
            return new CollectParam[size];
        }
    };
}
