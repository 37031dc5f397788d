/*
 * Holder for TosTypeValue; the private constructor keeps the class itself from being instantiated.
 */
package com.valsatec.go90.enterprise.data;

/**
 * The terms of service that apply to the device: Verizon's, Verizon's with stream pass, or the
 * ones for every other carrier and for TVs.
 */
public final class TosType {

    private TosType() {
    }

    public enum TosTypeValue {
        VERIZON,
        VERIZON_STREAMPASS,
        OTHER
    }
}
