/*
 * Static app-wide theme values: two hex color strings and a span count.
 */
package com.selvofen.stotramsall.util;

public class AppTheme {
    public static String primaryColor = "#F1D42E";
    public static String accentColor = "#c20809";
    public static int         spanCount         = 2;
}
