/*
 * Holds a transaction's hash, raw data and change output in a Go-side object named by refnum.
 * Every field is read and written through native getters and setters. Kernel.buildWithdrawalTx and
 * Kernel.signTx return this type. equals, hashCode and toString read each field through those
 * getters, so they reflect the current Go-side state rather than the proxy's identity.
 */
package kernel;

import go.Seq;

/**
 * A transaction containing the transaction data as well as the change utxo
 */
public final class Tx implements Seq.Proxy {
    private final int refnum;

    static { Kernel.touch(); }

    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
    }

    /**
     * Wraps an existing Go object by its refnum, whereas the public constructor allocates a new
     * one with __New.
     */
    Tx(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public Tx() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    private static native int __New();
    
    public final native String getHash();
    public final native void setHash(String v);
    
    public final native String getRaw();
    public final native void setRaw(String v);
    
    public final native Utxo getChange();
    public final native void setChange(Utxo v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Tx)) {
            return false;
        }
        Tx that = (Tx)o;
        // Each field is compared null-safely. The change output goes through Utxo.equals, so it is
        // matched by hash, index and amount rather than by identity.
        if (this.getHash() == null) {
            if (that.getHash() != null) {
                return false;
            }
        } else if (!this.getHash().equals(that.getHash())) {
            return false;
        }
        if (this.getRaw() == null) {
            if (that.getRaw() != null) {
                return false;
            }
        } else if (!this.getRaw().equals(that.getRaw())) {
            return false;
        }
        if (this.getChange() == null) {
            if (that.getChange() != null) {
                return false;
            }
        } else if (!this.getChange().equals(that.getChange())) {
            return false;
        }
        return true;
    }
    
    @Override public int hashCode() {
        // Arrays.hashCode combines the field hashes, and Utxo hashes by content, so equal
        // transactions get equal hashes.
        return java.util.Arrays.hashCode(new Object[] { getHash(), getRaw(), getChange() });
    }
    
    @Override public String toString() {
        // Every field is followed by a comma, for example Tx{Hash:ab,Raw:cd,Change:null,}.
        StringBuilder b = new StringBuilder();
        b.append("Tx").append("{");
        b.append("Hash:").append(getHash()).append(",");
        b.append("Raw:").append(getRaw()).append(",");
        b.append("Change:").append(getChange()).append(",");
        return b.append("}").toString();
    }
    
}
