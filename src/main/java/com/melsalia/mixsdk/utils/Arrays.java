/* Array helpers. */
package com.melsalia.mixsdk.utils;

public class Arrays {
    /**
     * Linear scan with equals: an empty array gives false, and a null element throws
     * NullPointerException.
     */
    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
