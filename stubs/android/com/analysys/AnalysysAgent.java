// Stand-in for the Analysys analytics SDK (com.analysys, not served): an analytics service, so every
// call is a no-op.
package com.analysys;

import android.content.Context;

public final class AnalysysAgent {
    private AnalysysAgent() {
    }

    public static void alias(Context context, String aliasId) {
    }

    public static void pageView(Context context, String pageName) {
    }

    public static void track(Context context, String eventName) {
    }
}
