/*
 * Formats numbers to two fixed decimals with at least one integer digit: 0.5 gives "0.50".
 */
package com.yz.live.utils;

import java.text.DecimalFormat;

public class MyUtils {

    public static DecimalFormat fnum;

    public static String Format(Object value){
        if(fnum==null){
            fnum = new DecimalFormat("##0.00");
        }
        return fnum.format(value);
    }

}
