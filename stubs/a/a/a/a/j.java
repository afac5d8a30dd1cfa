// Stand-in for the crash-reporting kit's builder, not the real library.
package a.a.a.a;

import android.content.Context;

/** Builder: new j(context).a(kits).a(debuggable).a() gives a g that is not started yet. */
public class j {

    private final Context context;
    private r[] kits = new r[0];
    private boolean debuggable;

    public j(Context context) {
        this.context = context;
    }

    public j a(r[] kits) {
        this.kits = kits;
        return this;
    }

    public j a(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }

    public g a() {
        return new g(context, kits, debuggable);
    }
}
