/*
 * Checks the records the Entity constructor builds for each kind, the permutation of kind 10, and
 * how a kind-140 stream reads the two-int header of a resource file. resource writes a file next
 * to gamelib.0, where the class loader finds it under the name stringToBlock is given. The header
 * test then opens that file and reads its one data byte.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;

public class RecordTest {

    @Test
    public void buildsRecordsOfEachKind() {
        Entity counts = new Entity(6);
        assertArrayEquals(new int[] {0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, (int[]) counts.refs[1]);
        // The kind-6 record keeps a child record in refs[0] whose array ends in -1.
        assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, -1}, (int[]) ((Entity) counts.refs[0]).refs[0]);
        assertArrayEquals(new int[] {0, 0, 1, 0, 1, 1, 1, 1, 1}, (int[]) new Entity(95).refs[0]);
        assertEquals(12, ((int[]) new Entity(99).refs[1]).length);
        assertArrayEquals(new int[] {-1, -1, -1, -1}, (int[]) new Entity(189).refs[0]);
        // Kind 119 takes two nodes and starts its eight links at -1.
        Entity links = new Entity(new Entity(0, 12), new Entity(0, 12), 119);
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1, -1, -1}, (int[]) links.refs[4]);
        // the default sprite kind takes p6 and p7 right after p0 and p1
        Entity sprite = new Entity(0, 1, 2, 3, 4, 5, 6, 7, 36);
        // The values are p0 and p1, then p6 and p7, then p2 to p5, then three zeros: 11 slots in
        // all.
        assertArrayEquals(new int[] {0, 1, 6, 7, 2, 3, 4, 5, 0, 0, 0}, sprite.values);
        Entity part = new Entity(46);
        // The kind-46 part passed fifth lands in refs[4] as the same object.
        assertSame(part, new Entity(null, null, null, null, part, 53).refs[4]);
        Entity table = new Entity(new int[] {4, 5}, 194);
        // values[0] is 2, the length of the array passed.
        assertEquals(2, table.values[0]);
        // an action (kind 0) on a screen takes two nodes of the library's item
        KeyTest.root();
        // The screen argument comes from KeyTest.kind with 4 refs, 1 flag and 2 values, built
        // after the root exists.
        Entity action = new Entity(null, null, KeyTest.kind(158, 4, 1, 2), null, null, 0);
        assertNotNull(action.refs[6]);
        assertNotNull(action.refs[7]);
    }

    @Test
    public void shuffleStaysAPermutation() {
        // Repeated 200 times because the order may differ between builds; each time, sorting must
        // give 0, 1 and 2 exactly once.
        for (int n = 0; n < 200; n++) {
            int[] order = ((int[]) new Entity(10).refs[1]).clone();
            java.util.Arrays.sort(order);
            assertArrayEquals(new int[] {0, 1, 2}, order);
        }
    }

    // Writes a resource with the two header ints where the class loader finds it.
    static void resource(String name, int first, int second) throws Exception {
        // The file is named name + "0" in the directory holding gamelib.0, so "hdr4096." becomes
        // "hdr4096.0".
        File file = new File(new File(RecordTest.class.getResource("/gamelib.0").toURI()).getParent(), name + "0");
        FileOutputStream out = new FileOutputStream(file);
        // Both ints are written big-endian, high byte first, followed by one data byte, 42.
        out.write(new byte[] {(byte) (first >> 24), (byte) (first >> 16), (byte) (first >> 8), (byte) first,
            (byte) (second >> 24), (byte) (second >> 16), (byte) (second >> 8), (byte) second, 42});
        out.close();
    }

    @Test
    public void resourceHeaderChoosesThePartSize() throws Exception {
        // first header int, second, the part size chosen
        int[][] headers = {{0, 5000, 5000}, {4096, 1000, 1000}, {2048, 8192, 2048}};
        for (int[] h : headers) {
            resource("hdr" + h[0] + ".", h[0], h[1]);
            // stringToBlock is given the name without ".0"; the kind-140 stream has read the
            // header by the time it is built.
            Entity in = new Entity(ActionHandler2.stringToBlock("hdr" + h[0]), 140);
            assertEquals(h[1], in.values[1]);
            assertEquals(h[2], in.values[4]);
            // The first byte after the 8-byte header is 42.
            assertEquals(42, FormLayout.readByte(in));
        }
    }
}
