/*
 * Base for actions whose results show money. After the parent request finishes, it attaches a
 * currency symbol to the result. The symbol is read from CtrlConfig, and only when it is empty is
 * it fetched once from the user-info action and stored there for later calls.
 */
package com.mivoria.data.action;

import android.text.TextUtils;

import com.cs.bd.commerce.util.LogUtils;
import com.mivoria.data.config3.CtrlConfig;
import com.mivoria.data.model.CurrencyBean;

import java.lang.reflect.Type;

/**
 * 要用到货币符号的 action 就继承这个类
 */
public class CurrencyAwareAction<T> extends SettlementAwareAction<T> {

    public CurrencyAwareAction(String tag, Type responseType, String command) {
        super(tag, responseType, command);
    }

    @Override
    public T execute2() throws Exception {
        T t = super.execute2();
        CurrencyBean.propagateCurrencySymbol(t, fetchCurrencySymbol());
        return t;
    }

    /**
     * Double-checked under a class lock, so concurrent actions with an empty cache trigger one
     * user-info request. An empty server value throws and is not cached, so the next call tries
     * again.
     */
    private String fetchCurrencySymbol() throws Exception {
        String currencySymbol = CtrlConfig.getInstance().getCurrencySymbol();
        if (TextUtils.isEmpty(currencySymbol)) {
            synchronized (CurrencyAwareAction.class) {
                currencySymbol = CtrlConfig.getInstance().getCurrencySymbol();
                if (TextUtils.isEmpty(currencySymbol)) {
                    LogUtils.d("AbsCurrencyAction", "proceedCurrencySymbol: 获取服务器货币符号");
                    currencySymbol = UserInfoActionV2.INSTANCE.execute2().getCurrency();
                    if (TextUtils.isEmpty(currencySymbol)) {
                        throw new ActionException("Unable to maintain currency symbol from server");
                    }
                    CtrlConfig.getInstance().setCurrencySymbol(currencySymbol);
                }
            }
        }

        return currencySymbol;
    }
}
