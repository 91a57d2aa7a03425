/*
 * Maps each supported currency to its display symbol and four mipmap icon ids, plain, highlighted,
 * menu and raffle, and resolves a symbol string back to its unit.
 */
package com.mivoria.util;

import android.text.TextUtils;

import scratch.spin.raffle.luckyone.win.R;

/**
 * Currency units with their symbol and icon resources.
 */
public enum CurrencyUnit {
    DOLLAR(
            "$", R.mipmap.ic_cash_dollar,
            R.mipmap.ic_cash_dollar_h, R.mipmap.menu_cash_dollar, R.mipmap.raffle_cash_dollar
    ),
    EURO(
            "\u20ac", R.mipmap.ic_cash_euro,
            R.mipmap.ic_cash_euro_h, R.mipmap.menu_cash_euro, R.mipmap.raffle_cash_euro
    ),
    RUB(
            "\u20bd", R.mipmap.ic_cash_rub,
            R.mipmap.ic_cash_rub_h, R.mipmap.menu_cash_rub, R.mipmap.raffle_cash_rub
    ),
    IDR(
            "Rp", R.mipmap.ic_cash_idr,
            R.mipmap.ic_cash_idr_h, R.mipmap.menu_cash_idr, R.mipmap.raffle_cash_idr
    ),
    INR(
            "\u20b9", R.mipmap.ic_cash_inr,
            R.mipmap.ic_cash_inr_h, R.mipmap.menu_cash_inr, R.mipmap.raffle_cash_inr
    ),
    THB("\u0e3f", R.mipmap.ic_cash_thb, R.mipmap.ic_cash_thb_h, R.mipmap.menu_cash_thb, R.mipmap.raffle_cash_thb),
    POUND(
            "\u00a3", R.mipmap.ic_cash_pound,
            R.mipmap.ic_cash_pound_h, R.mipmap.menu_cash_pound, R.mipmap.raffle_cash_pound
    ),
    BR("R$", R.mipmap.ic_cash_br, R.mipmap.ic_cash_br_h, R.mipmap.menu_cash_br, R.mipmap.raffle_cash_br),
    RM("RM", R.mipmap.ic_cash_rm, R.mipmap.ic_cash_rm_h, R.mipmap.menu_cash_rm, R.mipmap.raffle_cash_rm),
    VN("\u20ab", R.mipmap.ic_cash_vn, R.mipmap.ic_cash_vn_h, R.mipmap.menu_cash_vn, R.mipmap.raffle_cash_vn),
    PH("\u20b1", R.mipmap.ic_cash_ph, R.mipmap.ic_cash_ph_h, R.mipmap.menu_cash_ph, R.mipmap.raffle_cash_ph),
    TR("\u20ba", R.mipmap.ic_cash_tr, R.mipmap.ic_cash_tr_h, R.mipmap.menu_cash_tr, R.mipmap.raffle_cash_tr),
    UA("\u20b4", R.mipmap.ic_cash_ua, R.mipmap.ic_cash_ua_h, R.mipmap.menu_cash_ua, R.mipmap.raffle_cash_ua),;

    /**
     * Compared exactly by fromSymbol, so symbols must stay distinct; a duplicate would be shadowed
     * by the constant declared earlier.
     */
    public final String symbol;
    /**
     * Resource ids; the highlight, menu and raffle fields hold the matching variants for the same
     * currency.
     */
    public final int iconRes;
    public final int iconHighlightRes;
    public final int menuIconRes;
    public final int raffleIconRes;

    CurrencyUnit(String symbol, int iconRes, int iconHighlightRes, int menuIconRes, int raffleIconRes) {
        this.symbol = symbol;
        this.iconRes = iconRes;
        this.iconHighlightRes = iconHighlightRes;
        this.menuIconRes = menuIconRes;
        this.raffleIconRes = raffleIconRes;
    }

    /**
     * Get a unit by its currency-symbol.
     */
    public static CurrencyUnit fromSymbol(String symbol) {
        // TextUtils.isEmpty treats null and empty alike, so the loop never compares against null.
        if (!TextUtils.isEmpty(symbol)) {
            CurrencyUnit[] units = CurrencyUnit.values();
            for (CurrencyUnit unit : units) {
                if (unit.symbol.equals(symbol)) return unit;
            }
        }

        // Use dollar as default.
        return DOLLAR;
    }
}
