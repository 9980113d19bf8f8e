/*
 * Pads numbers below ten with one zero: 7 gives "07", 12 gives "12".
 */
package com.dormeno.semerkandtakvimi.utility;

public class StringUtility {

    public static String addZeroIfRequired(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }
}
