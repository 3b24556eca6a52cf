/*
 * Wraps a Go-side address object through the go.Seq proxy mechanism. The int refnum names that
 * object, and each constructor registers this Java instance for it with Seq.trackGoRef. The key
 * accessors are native calls. Equality and hashing use the two public key byte arrays, not the
 * refnum.
 */
package kernel;

import go.Seq;

/**
 * An address used by the kernel
 */
public final class Address implements Seq.Proxy {
    private final int refnum;

    static { Kernel.touch(); }

    /**
     * Raises the Go-side reference count before handing out the refnum, so the refnum is passed on
     * with an extra reference held.
     */
    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
    }

    Address(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public Address() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    private static native int __New();
    
    public native byte[] publicSpendKey();
    
    public native byte[] publicViewkey();
    
    public native void setPublicSpendKey(byte[] pk);
    
    public native void setPublicViewKey(byte[] pk);
    
    /**
     * @return the string representation of the address
     */
    public native String string();
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Address)) {
            return false;
        }
        Address that = (Address)o;
        // Two distinct proxies whose key bytes match are equal, because Arrays.equals compares
        // array contents rather than identity.
        return java.util.Arrays.equals(publicSpendKey(), that.publicSpendKey()) && java.util.Arrays.equals(publicViewkey(), that.publicViewkey());
    }
    
    @Override public int hashCode() {
        // deepHashCode hashes each byte array by content, which keeps the hash consistent with
        // equals.
        return java.util.Arrays.deepHashCode(new Object[] { publicSpendKey(), publicViewkey() });
    }
    
    @Override public String toString() {
        return string();
    }
    
}
