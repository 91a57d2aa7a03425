/*
 * Lets propagateCurrencySymbol set a currency symbol on any implementing object.
 */
package com.mivoria.data.model;

public interface CurrencySymbolAware {
    void setCurrencySymbol(String currencySymbol);
}
