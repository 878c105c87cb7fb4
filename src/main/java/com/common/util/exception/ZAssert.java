/*
 * Throws IllegalArgumentException with the given message whenever the condition is false.
 */
package com.common.util.exception;

public class ZAssert {

    public static void isTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
