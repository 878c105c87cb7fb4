/*
 * Turns a null list into an immutable empty one, otherwise returns it unchanged.
 */
package com.common.util.collection;

import java.util.Collections;
import java.util.List;

public class Safes {

    public static <T> List<T> of(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }
}
