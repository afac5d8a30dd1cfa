// Stand-in for the crash-reporting kit's entry point, not the real library.
package a.a.a.a;

import android.content.Context;

/** Holds the kits; a(Context, kits) starts each kit once for the process. */
public class g {

    private static g started;

    final Context context;
    final r[] kits;
    final boolean debuggable;

    g(Context context, r[] kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static synchronized g a(Context context, r... kits) {
        if (started == null) {
            started = new g(context, kits, false);
            for (r kit : kits) {
                kit.start(context, false);
            }
        }
        return started;
    }
}
