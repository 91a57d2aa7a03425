/*
 * Places an order by copying a MessageInfo's fields into a JSON POST to the consume endpoint, and
 * parses the reply into an OrderBean. The currency symbol comes from the parent. Two server codes
 * become ActionExceptions that carry the code, so callers can tell them apart with hasErrorCode.
 */
package com.mivoria.data.action;

import app.core2.http.MediaTypes;

import com.mivoria.data.model.MessageInfo;
import com.mivoria.data.model.OrderBean;
import com.mivoria.util.LuckyLog;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ConsumeAction extends CurrencyAwareAction<OrderBean> {

    private long orderId;
    private String price;
    private int priceType;
    private String goodsId;
    private int goodsType;
    private String goodsName;
    private String description;
    private String extra;

    /**
     * The MessageInfo getters feed differently named fields: title becomes price, count becomes
     * priceType, subtitle becomes goodsId, status becomes goodsType, imageUrl becomes goodsName,
     * link becomes description and remark becomes extra.
     */
    public ConsumeAction(MessageInfo info) {
        super(" ConsumeAction", OrderBean.class, "/api/v1/consume");
        this.orderId = info.getId();
        this.price = info.getTitle();
        this.priceType = info.getCount();
        this.goodsId = info.getSubtitle();
        this.goodsType = info.getStatus();
        this.goodsName = info.getImageUrl();
        this.description = info.getLink();
        this.extra = info.getRemark();
        createHttpClient();
    }

    @Override
    protected void prepareRequest(Request.Builder requestBuilder) throws Exception {
        super.prepareRequest(requestBuilder);
        JSONObject body = new JSONObject();
        body.put("order_id", orderId);
        body.put("price", price);
        body.put("price_type", priceType);
        body.put("goods_id", goodsId);
        body.put("goods_type", goodsType);
        body.put("goods_name", goodsName);
        body.put("description", description);
        body.put("extra", extra);
        LuckyLog.info(" ConsumeAction", "request body = " + body);
        requestBuilder.post(RequestBody.create(MediaTypes.JSON, body.toString()));
    }

    @Override
    protected void checkErrorCode(int code) throws Exception {
        // These two codes are tested before the parent's check so they carry their own messages;
        // every other code, including success, is handled by the parent.
        if (code == 10016) {
            throw new ActionException("Insufficient balance, consumption failed.", code);
        } else if (code == 10017) {
            throw new ActionException("Consumed, consumption failed.", code);
        }
        super.checkErrorCode(code);
    }
}
