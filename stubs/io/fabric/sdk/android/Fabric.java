/* Stand-in for Fabric, the start-up of the crash-reporting service: nothing is sent anywhere. */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
