/*
 * Loads the goods list and keeps only the products matching a redeem-way filter. An unparsable
 * reply, an empty list, or a filter that leaves nothing all throw ActionException with code
 * -10001.
 */
package com.mivoria.data.action;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.core2.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.mivoria.data.model.Product;

public class GoodsAction extends CurrencyAwareAction<List<Product>> {

    private static final Type goodsListType = new TypeToken<List<Product>>() {
    }.getType();

    /**
     * 0 keeps every product; 1 keeps redeem way 2, 2 keeps redeem way 1, and 3 keeps redeem way 3.
     * Any other value keeps nothing, so the action throws.
     */
    private int goodsFilter;

    public GoodsAction(int productFilterType) {
        super("GoodsAction", goodsListType, "/api/v1/goods");
        goodsFilter = productFilterType;
        createHttpClient();
    }

    @Override
    protected List<Product> parseData(String body) throws Exception {
        return parseGoods(body);
    }

    protected List<Product> parseGoods(String body) throws Exception {
        List<Product> goodsList = (List<Product>) JsonUtils.fromJson(body, responseType);
        // Checked before filtering, so even with filter 0 an empty list throws rather than
        // returning an empty result.
        if (goodsList == null || goodsList.size() <= 0) {
            // 解析失败 或者 商品为空
            throw new ActionException("Error code : -10001", -10001);
        }
        List<Product> filterGoodsList = new ArrayList<>();
        if (goodsFilter == 0) {
            filterGoodsList.addAll(goodsList);
        } else {
            for (int i = 0; i < goodsList.size(); i++) {
                Product product = goodsList.get(i);
                if (2 == product.getRedeemWay() && goodsFilter == 1) {
                    filterGoodsList.add(product);
                } else if (1 == product.getRedeemWay() && goodsFilter == 2) {
                    filterGoodsList.add(product);
                } else if (3 == product.getRedeemWay() && goodsFilter == 3) {
                    filterGoodsList.add(product);
                }
            }
            if (filterGoodsList.size() == 0) {
                throw new ActionException("Error code : -10001", -10001);
            }
        }
        return filterGoodsList;
    }
}
