/*
 * Checked exception that HttpTask.execute2 throws for unsuccessful responses and for missing,
 * empty or unparsable bodies.
 */
package com.mivoria.data.http.task;

public class HttpException extends Exception {
    @SuppressWarnings("unused")
    public HttpException() {
        super();
    }

    public HttpException(String msg) {
        super(msg);
    }
}
