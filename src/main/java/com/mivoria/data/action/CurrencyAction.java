/*
 * Fetches the currency rate and rejects any reply that has no currency code, so callers never get
 * an empty rate.
 */
package com.mivoria.data.action;

import android.text.TextUtils;

import com.mivoria.data.model.CurrencyRate;
import com.mivoria.util.LuckyLog;

public class CurrencyAction extends SettlementAwareAction<CurrencyRate> {

    public CurrencyAction() {
        super("CurrencyAction", CurrencyRate.class, "/api/v1/currency");
    }

    @Override
    protected CurrencyRate parseBody(String body) throws Exception {
        return parseCurrency(body);
    }

    /**
     * Throws ActionException when parsing yields null or a rate whose currency is empty; otherwise
     * it logs and returns the parsed rate.
     */
    protected CurrencyRate parseCurrency(String body) throws Exception {
        CurrencyRate currencyRate = super.parseBody(body);
        if (currencyRate == null || TextUtils.isEmpty(currencyRate.getCurrency())) {
            throw new ActionException("Raffle action result is not supported");
        }
        LuckyLog.info("CurrencyAction", "currency = " + currencyRate);
        return currencyRate;
    }
}
