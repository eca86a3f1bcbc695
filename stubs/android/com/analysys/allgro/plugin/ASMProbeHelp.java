// Stand-in for the Analysys auto-track probe (com.analysys, not served): an analytics service, so the
// click probe is a no-op.
package com.analysys.allgro.plugin;

import android.view.View;

public final class ASMProbeHelp {
    private static final ASMProbeHelp INSTANCE = new ASMProbeHelp();

    public static ASMProbeHelp getInstance() {
        return INSTANCE;
    }

    public void trackViewOnClick(View view, boolean hasTrackClickAnn) {
    }
}
