/*
 * Derives an address from two 32-byte public keys, round-trips it through its string form, then
 * builds, signs and decodes a one-input transaction paying it 7, and prints all three.
 */
import kernel.*;

public class Example {
    public static void main(String[] args) throws Exception {
        Address address = new Address();
        address.setPublicSpendKey(new byte[32]);
        address.setPublicViewKey(new byte[32]);
        address = Kernel.newMainAddressFromString(address.string());
        byte[] inputs = "[{\"Amount\":\"10\"}]".getBytes();
        Tx tx = Kernel.signTx(Kernel.buildTx("alice", address.string(), 7, "alice", "", inputs, "1", "", "", ""), "11".repeat(32), "1", "1", false);
        System.out.println(address + "\n" + tx + "\n" + Kernel.decodeRawTx(tx.getRaw(), 1));
    }
}
