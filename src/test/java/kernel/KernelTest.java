/*
 * Tests the Kernel static API: Tx change accessors, Address parsing, string form and equality,
 * transaction build, sign and decode, withdrawals, and refusal of bad input. The tests share the
 * SPEND and VIEW hex keys, the matching ADDRESS and a one-input JSON worth 10.
 */
package kernel;

import static kernel.Kernel.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class KernelTest {
    static final String SPEND = "11".repeat(32), VIEW = "22".repeat(32);
    // The address of the public keys of SPEND and VIEW.
    static final String ADDRESS = "12d04ab232742bb4ab3a1368bd4615e4e6d0224ab71a016baf8520a332c9778737a09aa5f47a6759802ff955f8dc2d2a14a5c99d23be97f864127ff9383455a4f044187fd3";
    static final byte[] INPUTS = "[{\"Amount\":\"10\"}]".getBytes();

    @Test public void txChange() {
        Tx tx = new Tx();
        assertNull(tx.getChange());
        Utxo u = new Utxo();
        tx.setChange(u);
        assertEquals(u, tx.getChange());
        tx.getChange().setIndex(6);
        assertEquals(6, tx.getChange().getIndex());
    }

    @Test public void address() throws Exception {
        Address a = newMainAddressFromString(ADDRESS), b = new Address();
        b.setPublicSpendKey(a.publicSpendKey());
        b.setPublicViewKey(a.publicViewkey());
        assertEquals(ADDRESS, b.toString());
        // a and b must be equal by key and the empty Address distinct from both, leaving two set
        // entries.
        assertEquals(2, new java.util.HashSet<>(java.util.List.of(a, b, new Address())).size());
    }

    @Test public void buildSignDecode() throws Exception {
        // One input of 10 with an amount of 7 is expected to leave change of 2.
        Tx tx = signTx(buildTx("a", "b", 7, "c", "", INPUTS, "1", "", "100", ""), SPEND, "5", "9", false);
        assertEquals("2", tx.getChange().getAmount());
        String decoded = decodeRawTx(tx.getRaw(), 99);
        assertTrue(decoded.startsWith("{\"hash\":\"" + tx.getHash() + "\",\"locked\":true") && decoded.contains("\"height\":5,\"target\":9,"));
        // Decoding at 99 reports locked and at 100 unlocked, matching the "100" passed to buildTx.
        assertTrue(decodeRawTx(tx.getRaw(), 100).contains("\"locked\":false"));
        // Signing a kernel-address transaction with true is expected to give no change and no
        // sender field.
        tx = signTx(buildTxToKernelAddress("a", ADDRESS, "9", INPUTS, "1", "", ""), SPEND, "0", "0", true);
        assertNull(tx.getChange());
        assertFalse(decodeRawTx(tx.getRaw(), 0).contains("sender"));
    }

    @Test public void withdrawal() throws Exception {
        Tx tx = buildWithdrawalTx(ADDRESS, "b", "12", "", "", SPEND, "1", INPUTS, "[{\"Amount\":\"5\"}]", SPEND, VIEW);
        assertTrue(decodeRawTx(tx.getRaw(), 0).contains(ADDRESS + "\",\"Amount\":\"2\""));
    }

    @Test public void refused() {
        // The bad addresses are non-hex text, ADDRESS without its first two characters, and its
        // first 137 characters plus 0.
        for (String s : new String[] {"zz", ADDRESS.substring(2), ADDRESS.substring(0, 137) + "0"}) {
            assertThrows(Exception.class, () -> newMainAddressFromString(s));
        }
        // An amount of 10 takes the whole input, and the call must throw.
        assertThrows(Exception.class, () -> buildTx("a", "b", 10, "a", "", INPUTS, "1", "", "", ""));
        assertThrows(Exception.class, () -> buildTxToKernelAddress("a", "b", "1", INPUTS, "1", "", ""));
        // SPEND and VIEW are swapped relative to the withdrawal test, and the outputs list is
        // empty.
        assertThrows(Exception.class, () -> buildWithdrawalTx(ADDRESS, "b", "1", "", "", SPEND, "1", INPUTS, "[]", VIEW, SPEND));
        assertThrows(Exception.class, () -> signTx("{}", "ab", "0", "0", false));
    }
}
