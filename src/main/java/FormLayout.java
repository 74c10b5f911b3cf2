import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The resource library (kind 128, scene refs[7]) reads the resource "/gamelib.0": two header ints
 * (part size, 0 for one part; data size), then from data offset 0 an int, the record count as an
 * int, the count of offsets as an unsigned byte and the data offset of each record (ints), then the
 * records. A record is a zero flag byte, an int count of unsigned bytes to skip and those bytes,
 * the slot count and the size of its shared table (ints), then each slot as a value of
 * ActionHandler.readValue read with its code and a presence byte. Record 0 is the catalogue: slot 0
 * a kind-54 table of the item codes (code k names record k), slot 1 the codes of CodeTable and
 * slot 2 those of the levels. Record 1 holds the texts (getText), record 2 the strings
 * (GameEngine.getString). The library caches its loaded records in refs[1], by index.
 */
public final class FormLayout {

    public static Entity rootNode;
    public static Entity registry;
    public static Entity focusNode;
    public static boolean dirty;
    public static short[] buffer;
    public static short cursor;
    public static int[] altOpcodes;
    public static int[] offsets;

    public static int getKind(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void dismiss(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The text of that id: slot id of library record 1.
    public static TextBuffer getText(int id) {
        return (TextBuffer) GameEngine.readSlot(id, recordAt(1, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[7]));
    }

    // The number of characters before the terminating 0.
    public static int stringLength(short[] chars) {
        int length = 0;
        while (chars[length] != 0) {
            length++;
        }
        return length;
    }

    public static void linkTo(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static int lookupIndex(int value, short[] chars) {
        throw new UnsupportedOperationException("gap");
    }

    public static int readValue(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int originX(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setBounds(short code, short code2, short code3, short code4, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setLocked(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Two bytes, big-endian.
    public static short readShort(Entity stream) {
        byte[] b = new byte[2];
        GameEngine.readStream(b, 0, 2, stream);
        return (short) (b[0] << 8 | b[1] & 0xFF);
    }

    public static Entity getStatus() {
        throw new UnsupportedOperationException("gap");
    }

    public static void setParent(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    // Loads image bytes into an image node.
    public static void loadBytes(byte[] bytes, Entity image) {
        GameEngine.loadImage(bytes, null, image);
    }

    // Resolves the part that ActionHandler2.initArrays built in refs[4] (kind 34).
    public static void loadResources(Entity node) {
        ActionHandler2.setupHandler((Entity) node.refs[4]);
    }

    // Copies the three values into the node's triple (refs[2], as kind 101 has).
    public static void storeTriple(short[] triple, Entity node) {
        System.arraycopy(triple, 0, (short[]) node.refs[2], 0, 3);
    }

    public static short getExtent(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void releaseAll(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void unbind(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean hasValue(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getPrimaryChild(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static short getStartIndex(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Fills the array with the next shorts of the stream.
    public static void applyShortData(Entity stream, short[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] = readShort(stream);
        }
    }

    public static byte readByte(Entity stream) {
        byte[] b = new byte[1];
        GameEngine.readStream(b, 0, 1, stream);
        return b[0];
    }

    public static void setIndex(int value, boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void addChild(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void onAttached(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getFirstChild(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void stepVertical(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void broadcastFlag(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setSlot(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void releaseNode(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean allChildrenReady(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean bothNodesReady(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void pushCandidate(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setFlag2(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean handleCommand(Entity node, int value, int value2, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void paintItem(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static short normalizeChar(short code, boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int findIndex(short code, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean isActive(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void balanceLevels(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void clearSlots(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The sound root (kind 108) in rootNode refs[4], built on first use (it stores itself there).
    public static Entity getOrCreateNode() {
        if (rootNode.refs[4] == null) {
            new Entity(108);
        }
        return (Entity) rootNode.refs[4];
    }

    // Without data, returns the newest record of the store named name, or null when there is none.
    // Otherwise stores the first length bytes of data's refs[0] as that record (the first one when
    // the store is empty); with seal, the CRC32 of the bytes after the first block is written into
    // the block first, which ActionHandler2.initRecordState checks.
    public static byte[] persistRecord(TextBuffer name, Entity data, int length, boolean seal) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(ActionHandler2.readString(name, 0, stringLength(name.chars)), data != null);
            if (data == null) {
                return store.getRecord(store.getNextRecordID() - 1);
            }
            byte[] bytes = (byte[]) data.refs[0];
            if (seal) {
                int end = data.values[2];
                data.values[2] = 0;
                ActionHandler2.writeInt(ActionHandler.crc32(bytes, GameEngine.getBlockSize(), length - GameEngine.getBlockSize()), data);
                data.values[2] = end;
            }
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, length);
            } else {
                store.setRecord(store.getNextRecordID() - 1, bytes, 0, length);
            }
            return bytes;
        } catch (RecordStoreException e) {
            return null;
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException e) {
            }
        }
    }

    // Moves a resource stream to data offset position: its part (position / values[3]) is opened
    // anew and read up to the offset; part 0 starts with the header of values[2] bytes.
    public static void seekTo(int position, Entity stream) {
        try {
            ((InputStream) stream.refs[2]).close();
            int part = position / stream.values[3];
            GameEngine.openResource(part, stream);
            ((DataInputStream) stream.refs[2]).readFully(new byte[position % stream.values[3] + (part == 0 ? stream.values[2] : 0)]);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static int getAscent(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void drawRun(TextBuffer text, short code, short code2, short code3, short code4, Entity node, byte kind, int value, int value2, short code5, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean isValidText(TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static TextBuffer[] splitLines(Entity node, int value, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void acquireLock() {
        throw new UnsupportedOperationException("gap");
    }

    public static void copyShorts(short[] chars, int value, short code, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setState(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void flushBuffer(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void closePlayer(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void createPlayer(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setLooping(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getFrameY(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void markChildren(Entity node, Entity node2, Entity node3) {
        throw new UnsupportedOperationException("gap");
    }

    public static void stopPlayback(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void prepareAndStart(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int totalWidth(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void selectAction(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void writeBlock(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean isNotTwo(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static TextBuffer wrapShortPair(short code) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity resolveSlot(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Element i of a holder (its refs[i]), a kind-54 table made there on first use.
    public static Entity getElement(int i, Entity holder) {
        if (holder.refs[i] == null) {
            holder.refs[i] = new Entity(54);
        }
        return (Entity) holder.refs[i];
    }

    public static void setFlag(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void handleKey(int value, boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setPairRange(int value, int value2, int value3, int value4, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Writes the short big-endian at the write position values[1] of a kind-7 byte record.
    public static void writeShort(short value, Entity stream) {
        byte[] bytes = (byte[]) stream.refs[0];
        bytes[stream.values[1]] = (byte) (value >> 8);
        bytes[stream.values[1] + 1] = (byte) value;
        stream.values[1] += 2;
    }

    public static void setEnabled(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // A node's own item: refs[5] is the item for the code and refs[6] its record; values[0]
    // keeps first.
    public static void initNode(int first, int code, Entity node) {
        node.values[0] = first;
        node.refs[5] = ActionHandler2.createItem(code);
        node.refs[6] = ((Entity) node.refs[5]).refs[0];
    }

    public static TextBuffer combineText(short[] chars, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    // The four icon entries of a kind-210 list: empty kind-54 tables.
    public static Entity[] createIcons(Entity owner) {
        Entity[] icons = new Entity[4];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = new Entity(54);
        }
        return icons;
    }

    // Builds the parts of a new scene that nothing else builds before they are read: refs[5] the
    // holder of the saved elements (kind 209), refs[7] the resource library (kind 128), refs[16]
    // the counts (kind 6) that resetState3 reads before it renews them, refs[18] the elapsed time
    // (kind 12).
    public static void layoutElement(Entity scene) {
        scene.refs[5] = new Entity(209);
        scene.refs[7] = new Entity(128);
        scene.refs[16] = new Entity(6);
        scene.refs[18] = new Entity(0, 12);
    }

    public static void copyBuffer(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
    }

    // An element keeps its parent in refs[3] and the record of its grid size in refs[5].
    public static void initElement(Entity parent, Entity grid, Entity element) {
        element.refs[3] = parent;
        element.refs[5] = grid;
    }

    // As initElement, with a container of its own (kind 222) in refs[12] for the parts it links.
    public static void initLinkedElement(Entity parent, Entity grid, Entity element) {
        initElement(parent, grid, element);
        element.refs[12] = new Entity(222);
    }

    public static int getIntValue(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void copyInto(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
    }

    // The next count bytes of the stream, in a new array.
    public static byte[] allocateBytes(int count, Entity stream) {
        byte[] bytes = new byte[count];
        GameEngine.readStream(bytes, 0, count, stream);
        return bytes;
    }

    public static void setColor(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static short[] makePair(short code, short code2) {
        throw new UnsupportedOperationException("gap");
    }

    // The item (kind 165) for an item code: refs[0] its record, values[0] the code, values[1] the
    // time given. The code's place in the catalogue is the record's index; a code that the data
    // does not hold gets the placeholder entry (code 175). The third argument is not used.
    public static Entity buildNode(int code, int time, int unused, Entity library) {
        int[] codes = (int[]) ((Entity) GameEngine.readSlot(0, recordAt(0, library))).refs[0];
        int index = codes.length;
        while (--index > 0 && codes[index] != code) {
        }
        if (index == 0) {
            while (codes[++index] != 175) {
            }
        }
        Entity item = new Entity(165);
        item.refs[0] = recordAt(index, library);
        item.values[0] = code;
        item.values[1] = time;
        return item;
    }

    // The record at index k of the library, loaded (ActionHandler2.continueLoad) when it is first
    // asked for or was unloaded since; the library's refs[1] caches it.
    static Entity recordAt(int k, Entity library) {
        Entity[] cache = (Entity[]) library.refs[1];
        if (cache[k] == null) {
            cache[k] = new Entity(151);
            cache[k].refs[0] = library.refs[0];
            cache[k].counter = (short) k;
        }
        if ((byte) cache[k].phase != 6) {
            cache[k].phase = 1;
            ActionHandler2.continueLoad(cache[k]);
        }
        return cache[k];
    }

    public static void setMode(Entity node, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setMode(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void applyFlags(int value, boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void applyFlags(Entity node, Entity node2, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }
}
