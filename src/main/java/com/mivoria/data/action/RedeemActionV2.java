/*
 * Posts a redemption request. The constructor copies values out of a MetaInfo into this action's
 * fields, and buildRequest writes them as a JSON body under snake_case keys. Error code 10013 is
 * turned into an out-of-stock ActionException before the base code check runs.
 */
package com.mivoria.data.action;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivoria.data.model.CashPoints;
import com.mivoria.data.model.MetaInfo;
import com.mivoria.util.LuckyLog;

import app.core2.http.MediaTypes;

public class RedeemActionV2 extends CurrencyAwareAction<CashPoints> {

    private final int goodsId;
    private final String remark;
    private final int costType;
    private String nickName;
    private String email;
    private int gender;
    private String country;
    private final String payAccount;
    private final int payAccountType;
    private final List<String> redeemImages;

    /**
     * The mapping is fixed by position: index to goods id, title to remark, total to cost type,
     * description to nick name, icon to email, rank to gender, label to country, hint to pay
     * account, quantity to pay account type, and tags to images. Values are read once, so later
     * edits to meta are not sent.
     */
    public RedeemActionV2(final MetaInfo meta) {
        super("RedeemActionV2", CashPoints.class, "/api/v2/redeem");
        this.goodsId = meta.getIndex();
        this.remark = meta.getTitle();
        this.costType = meta.getTotal();
        this.nickName = meta.getDescription();
        this.email = meta.getIcon();
        this.gender = meta.getRank();
        this.country = meta.getLabel();
        this.payAccount = meta.getHint();
        this.payAccountType = meta.getQuantity();
        this.redeemImages = meta.getTags();
    }

    @Override
    protected void buildRequest(Request.Builder req) throws Exception {
        super.buildRequest(req);
        JSONObject reqBody = new JSONObject();
        reqBody.put("goods_id", this.goodsId);
        reqBody.put("remark", this.remark);
        reqBody.put("cost_type", this.costType);
        reqBody.put("nick_name", this.nickName);
        reqBody.put("email", this.email);
        reqBody.put("gender", this.gender);
        reqBody.put("country", this.country);
        reqBody.put("pay_account", this.payAccount);
        reqBody.put("pay_account_type", this.payAccountType);
        // JSONObject.put with a null value removes the key, so null tags leave out "redeem_image"
        // entirely; the same holds for any null string field above.
        reqBody.put("redeem_image", this.redeemImages != null ? new JSONArray(this.redeemImages) : null);
        LuckyLog.info("RedeemActionV2", "request body = " + reqBody);
        RequestBody body =
                RequestBody.create(MediaTypes.JSON, reqBody.toString());
        req.post(body);
    }

    @Override
    protected void checkErrorCode(final int code) throws Exception {
        // Checked before the base so 10013 gets its own message; the code is still attached to the
        // exception.
        if (code == 10013) {
            throw new ActionException("Out of stock back here tomorrow!", code);
        }
        super.checkErrorCode(code);
    }
}
