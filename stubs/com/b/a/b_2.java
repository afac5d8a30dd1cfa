// Stand-in for the crash-reporting kit's crash reporter, not the real library.
package com.b.a;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/** Crash kit: writes each uncaught exception to files/crashes/ and hands it on to the handler before it. */
public class b_2 extends a.a.a.a.r {

    @Override
    protected void onStart() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final File dir = new File(context.getFilesDir(), "crashes");
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                dir.mkdirs();
                try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".txt")))) {
                    out.println(thread.getName());
                    ex.printStackTrace(out);
                } catch (Exception ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }
}
