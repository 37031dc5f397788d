/*
 * IOException subtype for failed data fetches that can carry a numeric code. Every constructor
 * except the message-and-code one leaves getCode returning 0.
 */
package com.valsatec.go90.enterprise.data;

import java.io.IOException;

public class DataFetchException extends IOException {
    private int code;

    public DataFetchException() {
        super();
    }

    public DataFetchException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * The only constructor that sets code.
     */
    public DataFetchException(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
    }

    public DataFetchException(Throwable throwable) {
        super(throwable);
    }

    public DataFetchException (String message, Throwable cause) {
        super(message, cause);
    }

    public int getCode() {
        return code;
    }
}
