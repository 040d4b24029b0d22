/*
 * Formats numbers, text and times for display: amounts are rounded half-up through BigDecimal and
 * printed with two decimals, words are capitalized, and timestamps become day/month/year text.
 */
package com.syrodex.shoppinglist.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FormatHelper {
    public static float formatFloatTo2Decimals(float value, int decimals) {
        return round(value, decimals).floatValue();
    }

    /**
     * Goes through Float.toString so the printed decimal digits are rounded; 2.675f becomes 2.68
     * at two places, though the binary float lies just below 2.675.
     */
    private static BigDecimal round(float d, int decimal) {
        return new BigDecimal(Float.toString(d)).setScale(decimal, RoundingMode.HALF_UP);
    }
    /**
     * Output uses the default locale's decimal separator; showInputDialog reads a comma back as
     * the decimal point.
     */
    public static String get2DecimalString(float value){
        return String.format(Locale.getDefault(), "%.2f", formatFloatTo2Decimals(value,2));
    }

    /**
     * Null or empty gives an empty string, and text starting with an uppercase letter is returned
     * unchanged. So HELLO stays HELLO, while hELLO becomes Hello.
     */
    public static String capitalize(final String line) {
        if (line == null || line.equals(""))
            return "";
        else if (Character.isUpperCase(line.charAt(0)))
            return line;
        else
            return line.substring(0, 1).toUpperCase() + line.substring(1).toLowerCase();
    }

    public static  String formatDateTime(long timestamp){
        Date date = new Date(timestamp);

        // No locale is given, so the month abbreviation follows the default locale.
        SimpleDateFormat sdf =
                new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date);


    }

}
