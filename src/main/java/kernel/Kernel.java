package kernel;

import go.Seq;

/**
 * The kernel library implemented in Go for creating and signing transactions
 */
public abstract class Kernel {

    /**
     * The static block loads the Go runtime through Seq.touch before _init runs, because _init is
     * native and needs it.
     */
    static { Seq.touch(); _init(); }
    private Kernel() {} // uninstantiable
    // touch is called from other bound packages to initialize this package
    public static void touch() {}
    /**
     * Runs once, when this class is first loaded, before any native method here can be called.
     */
    private static native void _init();
    
    /**
     * Creates a transaction
     */
    public static native String buildTx(String sender, String recipient, int amount, String change, String created_at, byte[] inputs, String fee, String add_data, String timeLock, String from) throws Exception;
    
    /**
     * Creates a transaction to Kernel Address
     */
    public static native String buildTxToKernelAddress(String sender, String recipient, String amount, byte[] inputs, String fee, String timeLock, String from) throws Exception;
    
    /**
     * Create a transaction to withdraw funds
     */
    public static native Tx buildWithdrawalTx(String sender, String recipient, String amount, String timeLock, String from, String seed, String fee, byte[] inputs, String utxos, String spendKey, String viewKey) throws Exception;
    
    /**
     * Decode raw transaction data
     */
    public static native String decodeRawTx(String data, long height) throws Exception;
    
    /**
     * Create a Main Address from an address string
     */
    public static native Address newMainAddressFromString(String addr) throws Exception;

    /**
     * Height and target are passed as strings here, unlike decodeRawTx, which takes height as a
     * long. The returned Tx holds the hash, the raw data and the change output.
     */
    public static native Tx signTx(String data, String priv, String height, String target, boolean anonymous) throws Exception;
    
}
