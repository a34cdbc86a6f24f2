/*
 * Small helpers shared by the screens: scaling sizes laid out for a 1080x1920 screen, showing
 * short toasts and formatting times.
 */
package com.ralsazo.tajmahalvideobackgroundchanger;

import android.content.Context;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyUtils {
    /**
     * Scales width and height from the 1080x1920 reference screen to this one.
     */
    public static RelativeLayout.LayoutParams getParams(int width, int height, Context context) {
        // The code multiplies before it divides so that the integer result loses less; for
        // example, width 540 on a screen 720 pixels wide gives 540*720/1080 = 360.
        return new RelativeLayout.LayoutParams(width * context.getResources().getDisplayMetrics().widthPixels / 1080,
                height * context.getResources().getDisplayMetrics().heightPixels / 1920);
    }

    public static void Toast(Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static String gettimestring(long millis, String pattern) {
        // Uses the default time zone; for example, in UTC the pattern "mm:ss" turns 125000 ms into
        // "02:05".
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
