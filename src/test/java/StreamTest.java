/*
 * Tests reading and writing bytes. stream() puts bytes in a kind-7 record behind a kind-151
 * loader, and the data record's values[1] is the read cursor. readNode decodes one node per kind
 * from such a stream, and continueLoad fills a record's slots from a shipped library. The int,
 * short and byte readers and writers are checked to work big-endian. A split copy of the library,
 * written beside the test classes, must give the same slots as the whole library. persistRecord
 * saves to a record store whose contents load back only when intact.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

public class StreamTest {

    // A loader (kind 151) reading the bytes through a kind-7 byte record.
    static Entity stream(byte[] bytes) {
        // new Entity(length, 7) gives a byte array of that length in refs[0], which the copy then
        // fills.
        Entity data = new Entity(bytes.length, 7);
        System.arraycopy(bytes, 0, data.refs[0], 0, bytes.length);
        Entity loader = new Entity(151);
        loader.refs[1] = data;
        return loader;
    }

    static TextBuffer text(String s) {
        return ActionHandler2.stringToBlock(s);
    }

    @Test
    public void readsANodeOfEachKindFromBytes() throws IOException {
        Emulator.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {1, 117});                  // 35: its image node, kind 117...
        out.writeInt(0);                                // ...with no bytes (blank art)
        out.writeInt(1);                                // the key, one byte
        out.write(9);
        out.writeInt(2);                                // 54: two ints
        out.writeInt(-5);
        out.writeInt(7);
        out.writeInt(3);                                // 75: values[2], flag, values[1], count
        out.write(1);
        out.writeInt(4);
        out.writeInt(1);
        out.write(new byte[] {1, 117, 0, 0, 0, 2, 5, 6}); // its one element, kind 117 with 2 bytes
        out.writeInt(1);                                // 93: short[1] and a kind-54 node
        out.writeShort(-2);
        out.write(new byte[] {1, 54, 0, 0, 0, 0});
        out.write(0);                                   // 156: no content, 12 counts
        for (int i = 0; i < 12; i++) {
            out.writeInt(i);
        }
        out.writeInt(8);                                // 116: mime code 8, then its data
        out.writeInt(1);
        out.write(3);
        out.write(new byte[5]);                         // 129: five absent nodes
        // Each readNode call consumes its own part of the stream, so the nodes must be read in the
        // same order their bytes were written.
        Entity in = stream(bytes.toByteArray());
        int[] kinds = {35, 54, 75, 93, 156, 116, 129};
        Entity[] nodes = new Entity[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            nodes[i] = new Entity(kinds[i]);
            ActionHandler2.readNode(in, nodes[i]);
        }
        // The kind-35 node gets counter 1 and no image for its zero-length art.
        assertEquals(1, nodes[0].counter);
        assertNull(nodes[0].refs[0]);
        assertArrayEquals(new int[] {-5, 7}, (int[]) nodes[1].refs[0]);
        assertEquals(3, nodes[2].values[2]);
        assertEquals(1, nodes[2].counter);
        // The kind-75 node keeps its elements in a Vector in refs[0]; element 0 is the nested
        // kind-117 node holding the bytes 5 and 6.
        assertArrayEquals(new byte[] {5, 6}, (byte[]) ((Entity) ((java.util.Vector) nodes[2].refs[0]).elementAt(0)).refs[0]);
        assertEquals(-2, ((short[]) nodes[3].refs[1])[0]);
        assertEquals(54, ((Entity) nodes[3].refs[0]).extra);
        assertEquals(11, ((int[]) nodes[4].refs[1])[11]);
        // Mime code 8 must come back as the text audio/mpeg, with the one data byte 3 beside it.
        assertEquals("audio/mpeg", ((Entity) nodes[5].refs[0]).refs[1]);
        assertArrayEquals(new byte[] {3}, (byte[]) ((Entity) nodes[5].refs[0]).refs[0]);
        assertNull(nodes[6].refs[2]);
        // After all seven nodes the cursor equals the number of bytes written, so nothing is left
        // unread and nothing is read past the end.
        assertEquals(bytes.size(), ((Entity) in.refs[1]).values[1]);
    }

    @Test
    public void loadsTheSlotsOfAShippedRecord() {
        Entity record = new Entity(151);
        record.refs[0] = new Entity(text("gamelib"), 200);
        // record 13, the title of a kind-143 part: nodes, numbers and absent slots
        record.counter = 13;
        record.phase = 1;
        // continueLoad runs the record from phase 1 to phase 6 and leaves eight slots in refs[3].
        ActionHandler2.continueLoad(record);
        assertEquals(6, record.phase);
        assertEquals(8, ((Object[]) record.refs[3]).length);
        assertEquals(158, ((Entity) GameEngine.readSlot(1, record)).extra);
        assertNull(GameEngine.readSlot(3, record));
        // readSlot(-1) depends on values[1]: with it set to 4 the result must be 50.
        record.values[1] = 4;
        assertEquals(50, GameEngine.readSlot(-1, record));
    }

    // The slots of each record of a library, as their kinds and contents.
    static String records(String name, int count) {
        // Loads records 0 to count - 1 of the named library and writes each slot as text, so that
        // two libraries can be compared as one string.
        StringBuilder slots = new StringBuilder();
        for (int k = 0; k < count; k++) {
            Entity record = new Entity(151);
            record.refs[0] = new Entity(text(name), 200);
            record.counter = (short) k;
            record.phase = 1;
            ActionHandler2.continueLoad(record);
            // Nodes are written as their kind, texts as their chars, arrays as their contents, and
            // anything else, null included, through String.valueOf.
            for (Object slot : (Object[]) record.refs[3]) {
                slots.append(slot instanceof Entity ? "kind " + ((Entity) slot).extra
                        : slot instanceof TextBuffer ? Arrays.toString(((TextBuffer) slot).chars)
                        : slot instanceof short[] ? Arrays.toString((short[]) slot)
                        : slot instanceof byte[] ? Arrays.toString((byte[]) slot) : String.valueOf(slot)).append(',');
            }
        }
        return slots.toString();
    }

    // The shipped library cut into 16-byte parts, "/splitlib.0" (the header and the first part)
    // and on, beside the test classes.
    @Test
    public void aLibraryInPartsLoadsAsInOnePart() throws Exception {
        // The whole library is read, and its bytes from offset 8 on are cut into parts of 16
        // bytes.
        byte[] library = StreamTest.class.getResourceAsStream("/gamelib.0").readAllBytes();
        File dir = new File(StreamTest.class.getResource("StreamTest.class").toURI()).getParentFile();
        // Part N holds up to 16 bytes from offset 8 + 16N, and part 0 also starts with two ints:
        // 16 and library.length - 8. A 40-byte library, for example, gives the ints 16 and 32 and
        // two parts of 16 bytes.
        for (int at = 8, part = 0; at < library.length; at += 16, part++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (part == 0) {
                out.writeInt(16);
                out.writeInt(library.length - 8);
            }
            out.write(library, at, Math.min(16, library.length - at));
            Files.write(new File(dir, "splitlib." + part).toPath(), bytes.toByteArray());
        }
        // The record count is the big-endian int at byte 12 of the library.
        int count = ByteBuffer.wrap(library).getInt(12);
        assertEquals(records("gamelib", count), records("splitlib", count));
    }

    @Test
    public void readsBigEndianAtTheCursor() {
        Entity record = new Entity(8, 7);
        // writeInt appends big-endian at the record's cursor, so 0x12345678 and then 0xFFFE80 give
        // the eight bytes checked next.
        ActionHandler2.writeInt(0x12345678, record);
        ActionHandler2.writeInt(0xFFFE80, record);
        assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78, 0, -1, -2, -128}, (byte[]) record.refs[0]);
        Entity in = stream((byte[]) record.refs[0]);
        assertEquals(0x12345678, GameEngine.readInt(in));
        // readByte is signed: 0x00 gives 0 and 0xFF gives -1; readShort then reads 0xFE80 as -384.
        assertEquals(0, FormLayout.readByte(in));
        assertEquals(-1, FormLayout.readByte(in));
        assertEquals(-384, FormLayout.readShort(in));
        in = stream(new byte[] {-1, -1});
        // readUnsignedByte turns 0xFF into 255 and moves the cursor by one.
        assertEquals(255, ActionHandler.readUnsignedByte(in));
        assertEquals(1, ((Entity) in.refs[1]).values[1]);
    }

    /**
     * Overwrites record 1 of the existing stream-test store with its first length bytes; opening
     * with false does not create the store.
     */
    static void resave(byte[] bytes, int length) throws Exception {
        RecordStore store = RecordStore.openRecordStore("stream-test", false);
        store.setRecord(1, bytes, 0, length);
        store.closeRecordStore();
    }

    @Test
    public void savedRecordLoadsBackOnlyWhenWholeAndUnchanged() throws Exception {
        Emulator.start();
        TextBuffer name = text("stream-test");
        Entity out = new Entity(name, (byte) 1, 8);
        ActionHandler2.writeInt(0x01020304, out);
        ActionHandler2.writeInt(-7, out);
        FormLayout.persistRecord(name, out, out.values[3], true);
        Entity in = new Entity(name, (byte) 0, 0);
        // Phase 1 on the reading record means the saved record loaded, and the two ints come back
        // in the order they were written.
        assertEquals(1, in.phase);
        assertEquals(0x01020304, GameEngine.readInt(in));
        assertEquals(-7, GameEngine.readInt(in));

        // persistRecord with null and false hands back the stored bytes; flipping one bit of byte
        // 9 damages them.
        byte[] saved = FormLayout.persistRecord(name, null, 0, false);
        saved[9] ^= 1;
        resave(saved, saved.length);
        // A changed byte, a record cut to 4 bytes and a missing store each give phase 0, and a
        // missing store also makes persistRecord return null.
        assertEquals(0, new Entity(name, (byte) 0, 0).phase);
        resave(saved, 4);
        assertEquals(0, new Entity(name, (byte) 0, 0).phase);
        assertEquals(0, new Entity(text("no-such-store"), (byte) 0, 0).phase);
        assertNull(FormLayout.persistRecord(text("no-such-store-either"), null, 0, false));
    }
}
