/*
 * A checked exception that carries a numeric code and a SignUpResponse alongside its message; all
 * are fixed at construction and readable through getters.
 */
package com.valsatec.go90.enterprise.model;

public class SignUpException extends Exception {

    private final int code;
    private final SignUpResponse result;

    public SignUpException(String message, int code, SignUpResponse result) {
        super(message);
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public SignUpResponse getResult() {
        return result;
    }

}
