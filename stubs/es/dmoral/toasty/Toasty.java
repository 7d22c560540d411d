/*
 * Stand-in for Toasty (es.dmoral.toasty), not served before AndroidX: each kind of toast hands on
 * to android.widget.Toast with the same text and length.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast custom(Context context, CharSequence message, int iconRes, int tintColor, int duration,
                               boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message, duration > Toast.LENGTH_LONG ? Toast.LENGTH_LONG : duration);
    }
}
