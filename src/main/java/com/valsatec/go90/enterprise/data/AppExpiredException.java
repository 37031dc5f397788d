/*
 * Checked exception with no message or fields; its type alone carries the signal.
 */
package com.valsatec.go90.enterprise.data;

public class AppExpiredException extends Exception {
}
