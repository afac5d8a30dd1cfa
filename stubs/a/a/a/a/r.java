// Stand-in for the crash-reporting kit's base class (a "kit"), not the real library.
package a.a.a.a;

import android.content.Context;

/** One kit of the crash-reporting kit; g starts it once with the app's context. */
public abstract class r {

    protected Context context;
    protected boolean debuggable;

    void start(Context context, boolean debuggable) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.debuggable = debuggable;
        onStart();
    }

    protected abstract void onStart();
}
