/*
 * Declares an empty model type with no fields or methods.
 */
package com.valsatec.go90.enterprise.model;

public class Entities {
}
