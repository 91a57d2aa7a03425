/*
 * Holds a claimed count capped at max, along with a fixed icon resource, and round-trips only the
 * count through a JSON string. fromJson builds a fresh counter and leaves it at zero when the
 * input is empty or malformed.
 */
package com.mivoria.ui.main.collection.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import scratch.spin.raffle.luckyone.win.R;

public class CollectCounter {
    /**
     * 当前领取的数量
     */
    private int count;

    private int max = 30;
    private int iconRes = R.mipmap.ic_frag_amazon;

    public int getMax() {
        return max;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
    }

    public void addCount(int count) {
        if (count > 0) {
            // Non-positive amounts are ignored, and the sum is clamped to max; for example, a
            // count of 28 plus 5 gives 30.
            this.count = Math.min(this.count + count, max);
        }
    }

    public void increment() {
        addCount(1);
    }

    public void reset() {
        this.count = 0;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }


    public static CollectCounter fromJson(String json) {
        CollectCounter obj = new CollectCounter();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject o = new JSONObject(json);
                int j;
                // A missing or non-integer count throws and is swallowed, so the count stays at
                // zero. setCount does not clamp, so a stored value above max is kept.
                if ((j = o.getInt("count")) != 0) {
                    obj.setCount(j);
                }
            } catch (JSONException e) {
            }
        }
        return obj;
    }
}
