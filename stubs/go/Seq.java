// A stand-in for the Go mobile runtime's go.Seq.
package go;

import java.lang.ref.Cleaner;

public final class Seq {
    private static final Cleaner cleaner = Cleaner.create();

    static { System.loadLibrary("gojni"); }

    public interface Proxy {
        int incRefnum();
    }

    public static void touch() {}

    public static void trackGoRef(int refnum, Proxy p) {
        cleaner.register(p, () -> destroyRef(refnum));
    }

    // Go reads a proxy argument's refnum only during the call.
    public static void incGoRef(int refnum, Proxy p) {}

    private static native void destroyRef(int refnum);
}
