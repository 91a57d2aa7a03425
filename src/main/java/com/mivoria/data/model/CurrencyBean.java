/*
 * Base for amounts shown with a currency symbol, which also carries server time from
 * ServerTimeBean. The symbol comes from its own JSON key or is set later. propagateCurrencySymbol
 * pushes one symbol into a bean, or recursively into every element of a collection.
 */
package com.mivoria.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

public abstract class CurrencyBean extends ServerTimeBean implements CurrencySymbolAware{
    @SerializedName("sdk_local_mCurrencySymbol")
    private String currencySymbol;

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * The currency unit shown with an amount: the currency symbol.
     */
    public String getUnit() {
        return currencySymbol;
    }

    /**
     * getUnit, getCurrency and getSymbol all return the same field.
     */
    public String getCurrency() {
        return currencySymbol;
    }

    public String getSymbol() {
        return currencySymbol;
    }

    @Override
    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public static void propagateCurrencySymbol(Object target, String currencySymbol) {
        // Anything that is neither aware nor a Collection, null included, is left untouched.
        // Nested collections are walked element by element.
        if (target instanceof CurrencySymbolAware) {
            ((CurrencySymbolAware) target).setCurrencySymbol(currencySymbol);
        } else if (target instanceof Collection) {
            Collection collection = (Collection) target;
            if (!collection.isEmpty()) {
                for (Object t : collection) {
                    propagateCurrencySymbol(t, currencySymbol);
                }
            }
        }
    }
}
