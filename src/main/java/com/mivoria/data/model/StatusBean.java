/*
 * Abstract bean whose subclasses supply a status number for isValidStatus to test.
 */
package com.mivoria.data.model;

/**
 * @see StatusBean#isValidStatus()
 */
public abstract class StatusBean extends CurrencyBean {
    public abstract int getStatus();

    /**
     * 一些状态值判定为 "生效" 的状态值
     */
    public boolean isValidStatus() {
        int status = getStatus();
        // True only for 2, 3, 4 and 5; a status of 0 gives false.
        return status == 4 || status == 3 || status == 5 || status == 2;
    }
}
