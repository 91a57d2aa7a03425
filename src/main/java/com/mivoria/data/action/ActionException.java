/*
 * Exception for failed API actions that carries an optional numeric error code, with -1 when none
 * is given, so callers can match specific server failures through hasErrorCode.
 */
package com.mivoria.data.action;

import com.mivoria.data.http.task.HttpException;

public class ActionException extends HttpException {

    /**
     * Returns false for any other exception type, so callers can test any caught Throwable without
     * casting it first.
     */
    public static boolean hasErrorCode(Throwable t, int errorCode) {
        return t instanceof ActionException &&
                errorCode == ((ActionException) t).errorCode;
    }

    public final int errorCode;

    public ActionException(String message) {
        super(message);
        this.errorCode = -1;
    }

    public ActionException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
