// Stand-in for the app maker's ad SDK A/B answer (also the obfuscated a.b_2 of the first commit): the raw reply text.
package com.cs.bd.ad.abtest;

/**
 * One A/B config reply: the JSON text the config service sent for a business id.
 */
public class AbBean {

    private final String jsonStr;

    public AbBean(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    /** The reply as sent: {"status":200,"datas":{"infos":{"abtest_id":…,"filter_id":…,"cfgs":[…]}}}. */
    public String getJsonStr() {
        return jsonStr;
    }

    @Override
    public String toString() {
        return "AbBean{" + jsonStr + "}";
    }
}
