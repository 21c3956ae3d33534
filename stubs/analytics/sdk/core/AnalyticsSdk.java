/*
 * Stand-in for an analytics SDK that is not served here: it sends nothing.
 */
package analytics.sdk.core;

import android.content.Context;

public class AnalyticsSdk {
    public static void init(Context context, int mode, String channel) {
    }
}
