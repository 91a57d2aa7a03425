/*
 * Runs the user-info and goods actions in order as one chained task, and pairs their results for
 * screens that need the balance and the product list together.
 */
package com.mivoria.data.action;

import androidx.core.util.Pair;

import com.mivoria.data.http.task.ChainTask;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;

import java.util.List;

public class UserStockAction extends ChainTask<Pair<UserInfo, List<Product>>> {

    public UserStockAction(int productFilterType) {
        super("UserStockAction");
        then(new UserInfoActionV2());
        then(new GoodsAction(productFilterType));
    }

    @Override
    protected Pair<UserInfo, List<Product>> buildResult(ChainResults results) throws Exception {
        return buildResult2(results);
    }

    /**
     * Results are looked up by the action's class, so each of the two action types may appear only
     * once in the chain.
     */
    protected Pair<UserInfo, List<Product>> buildResult2(ChainResults results) throws Exception {

        UserInfo userInfo = results.getResult(UserInfoActionV2.class);
        List<Product> goods = results.getResult(GoodsAction.class);

        return Pair.create(userInfo, goods);
    }
}
