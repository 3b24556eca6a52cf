/*
 * Represents an unspent output, made of its transaction hash, an index and an amount, held as a
 * Go-side object named by refnum. Each field is reached through native accessors. It serves as the
 * change output of Tx, whose equality and hashing rely on the methods here. Comparison, hashing
 * and printing all go through the getters, so two proxies with equal field values are equal.
 */
package kernel;

import go.Seq;

/**
 * An unspent transaction output
 */
public final class Utxo implements Seq.Proxy {
    private final int refnum;

    static { Kernel.touch(); }

    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
            return refnum;
    }

    Utxo(int refnum) {
        this.refnum = refnum;
        Seq.trackGoRef(refnum, this);
    }

    public Utxo() {
        this.refnum = __New();
        Seq.trackGoRef(refnum, this);
    }
    
    private static native int __New();
    
    public final native String getHash();
    public final native void setHash(String v);
    
    /**
     * The index travels as a Java long, while the amount travels as a String.
     */
    public final native long getIndex();
    public final native void setIndex(long v);
    
    public final native String getAmount();
    public final native void setAmount(String v);
    
    @Override public boolean equals(Object o) {
        if (o == null || !(o instanceof Utxo)) {
            return false;
        }
        Utxo that = (Utxo)o;
        if (this.getHash() == null) {
            if (that.getHash() != null) {
                return false;
            }
        } else if (!this.getHash().equals(that.getHash())) {
            return false;
        }
        // The index is a primitive, so it is compared directly with no null case.
        if (this.getIndex() != that.getIndex()) {
            return false;
        }
        if (this.getAmount() == null) {
            if (that.getAmount() != null) {
                return false;
            }
        } else if (!this.getAmount().equals(that.getAmount())) {
            return false;
        }
        return true;
    }
    
    @Override public int hashCode() {
        // getIndex is boxed to a Long inside the array, so equal indexes hash alike.
        return java.util.Arrays.hashCode(new Object[] { getHash(), getIndex(), getAmount() });
    }
    
    @Override public String toString() {
        // The output keeps a trailing comma, for example Utxo{Hash:ab,Index:0,Amount:5,}.
        StringBuilder b = new StringBuilder();
        b.append("Utxo").append("{");
        b.append("Hash:").append(getHash()).append(",");
        b.append("Index:").append(getIndex()).append(",");
        b.append("Amount:").append(getAmount()).append(",");
        return b.append("}").toString();
    }
    
}
