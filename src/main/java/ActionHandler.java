import java.util.Random;
import java.util.Vector;
import javax.microedition.midlet.MIDlet;

/**
 * Static helpers for records, lookups, text and streams that the ActionHandler2 code calls.
 * The root (kind 136) is root: GameEngine.initialize publishes it while it is being built, so the
 * calls of its own constructor already find it. Its refs[6] is the registry (kind 81) whose Vector
 * lists the registered nodes, refs[7] the slot table of GameEngine.assignSlot and refs[10] the
 * scene (kind 66). midlet is the running MIDlet, whose properties readProperty reads.
 */
public final class ActionHandler {

    static Entity root;
    static MIDlet midlet;
    private static final Random random = new Random();

    public static Entity getRoot() {
        return root;
    }

    public static TextBuffer getLabel(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getSlot(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int offsetByMode(int value, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public static void append(short[] chars, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setActive(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void invalidate(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean applySelection(int value, boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void relayout(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getOwner(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity findChild(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity entryAt(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void updateTree(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void computeSortKey(short[] chars, Entity node, boolean flag, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity slotAt(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setupBase(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getChildAt(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static short getAnchor(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void prepareOutput(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void resetSlot(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void stopPlayback(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void releaseState(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void applyFrame(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getIndex(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Reads one value. With codeInStream the type code is the byte read first and the given one is
    // not used; with nullable a byte follows the code, 0 for null. Codes: 4 an Integer (readInt);
    // 33 a byte[], 35 a TextBuffer and 52 or 89 a short[], each an int count and then that many
    // bytes or big-endian shorts; every other code a node: its kind as an unsigned byte and then
    // what ActionHandler2.readNode reads for that kind.
    public static Object readValue(byte code, boolean nullable, boolean codeInStream, Entity stream) {
        if (codeInStream) {
            code = FormLayout.readByte(stream);
        }
        if (nullable && FormLayout.readByte(stream) == 0) {
            return null;
        }
        switch (code) {
            case 4:
                return Integer.valueOf(GameEngine.readInt(stream));
            case 33:
                return FormLayout.allocateBytes(GameEngine.readInt(stream), stream);
            case 35: {
                short[] chars = new short[GameEngine.readInt(stream) + 1];
                for (int i = 0; i < chars.length - 1; i++) {
                    chars[i] = FormLayout.readShort(stream);
                }
                return new TextBuffer(chars);
            }
            case 52:
            case 89:
                return ActionHandler2.readShorts(GameEngine.readInt(stream), stream);
            default: {
                Entity node = new Entity(getSelected(stream));
                ActionHandler2.readNode(stream, node);
                return node;
            }
        }
    }

    // A node's base fields: x, y, width and height, each a short.
    public static void readBaseFields(Entity stream, Entity node) {
        GameEngine.setPosition(FormLayout.readShort(stream), FormLayout.readShort(stream), node);
        GameEngine.setSize(FormLayout.readShort(stream), FormLayout.readShort(stream), node);
    }

    // An unsigned byte: the small counts, kinds and indexes of a stream.
    public static short getSelected(Entity stream) {
        return (short) (FormLayout.readByte(stream) & 0xFF);
    }

    // Copies the next count bytes of the stream into bytes at offset; returns the offset after them.
    public static int writeBytes(Entity stream, int count, byte[] bytes, int offset) {
        GameEngine.readStream(bytes, offset, count, stream);
        return offset + count;
    }

    // A container: its base fields, then a count (getSelected) and that many child nodes.
    public static void readContainer(Entity stream, Entity node) {
        readBaseFields(stream, node);
        for (int i = getSelected(stream); i > 0; i--) {
            FormLayout.addChild(node, (Entity) readValue((byte) -1, false, false, stream));
        }
    }

    public static void unlinkNode(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void attachComposite(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    // Adds the node, once, to the registry's list (root refs[6]), the list that
    // ActionHandler2.removeFromList takes it from again.
    public static void registerItem(Entity node) {
        Vector list = (Vector) ((Entity) root.refs[6]).refs[0];
        if (!list.contains(node)) {
            list.addElement(node);
        }
    }

    public static void updateState(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void resolveNode(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void refreshCell(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void selectEntry(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static byte getByteAtLissChildPath(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void updateBounds(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean containsToken(TextBuffer text, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getChildSlot(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void drainQueue(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getLevel(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void skipToIndex(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void resetNode(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getChild(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void applyToAll(short[] chars, Entity node, boolean flag, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void freeTree(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setText(TextBuffer text, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void updateToggles(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void ensureChild(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void releaseAll(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int measureRun(TextBuffer text, int value, int value2, boolean flag, boolean flag2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getRunHeight(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The running MIDlet's application property of that name; a missing one gives an empty text.
    public static TextBuffer readProperty(TextBuffer name) {
        String value = null;
        if (midlet != null) {
            value = midlet.getAppProperty(ActionHandler2.readString(name, 0, FormLayout.stringLength(name.chars)));
        }
        return ActionHandler2.stringToBlock(value == null ? "" : value);
    }

    public static void releaseThreadSlot() {
        throw new UnsupportedOperationException("gap");
    }

    public static int resolveKeyState(short code, boolean flag, boolean flag2, boolean flag3, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void refreshDisplay(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int findSlot(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setSlot(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int indexOfValue(Entity node, short code) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setFlagAt(int value, boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity canDropAt(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getValue(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Records an event on the state record (kind 72) it is sent to: the event in values[0] and its
    // two data in values[2] and values[3].
    public static void dispatchEvent(int event, int data, int data2, Entity state) {
        state.values[0] = event;
        state.values[2] = data;
        state.values[3] = data2;
    }

    public static Entity findLastVisible(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void dispatchFocus(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void refreshLayout(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void processState(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // A template for the code: a kind-229 record whose refs[0][0] holds the code, where
    // GameEngine.getFlags reads it back.
    public static Entity createTemplate(int code) {
        Entity template = new Entity(229);
        ((int[]) template.refs[0])[0] = code;
        return template;
    }

    public static int getFlagByte(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void replaceBuffer(short[] chars, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity findItemByValue(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getSubEntity(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity findByType(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setFlags(boolean flag, boolean flag2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void layoutLines(TextBuffer text, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void saveNode(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static int measure(TextBuffer text, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void trimTrailing(TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static void toLowerCase(TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static void update(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void updateChildren(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int computeWidth(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    // Writes count bytes at the write position values[2] of a byte stream and moves it on;
    // values[3], the length of the data, grows with it.
    public static void appendBytes(byte[] bytes, int count, Entity stream) {
        System.arraycopy(bytes, 0, (byte[]) stream.refs[0], stream.values[2], count);
        stream.values[2] += count;
        if (stream.values[3] < stream.values[2]) {
            stream.values[3] = stream.values[2];
        }
    }

    public static short matchEntry(short code) {
        throw new UnsupportedOperationException("gap");
    }

    // Stores the kind in e.extra and gives e new refs, flags and values arrays of the given
    // lengths.
    public static void initEntity(short kind, int refCount, int flagCount, int valueCount, Entity e) {
        e.extra = kind;
        e.refs = new Object[refCount];
        e.flags = new short[flagCount];
        e.values = new int[valueCount];
    }

    // The next pseudo-random int; without signed it is never negative.
    public static int nextRandom(boolean signed) {
        int value = random.nextInt();
        return signed ? value : value >>> 1;
    }

    // Drops everything the buffer record holds.
    public static void clearBuffer(Entity buffer) {
        for (int i = 0; i < buffer.refs.length; i++) {
            buffer.refs[i] = null;
        }
    }

    // Marks every entry of the record's int tables empty (-1).
    public static void initTable(Entity table) {
        for (int i = 0; i < table.refs.length; i++) {
            if (table.refs[i] instanceof int[]) {
                int[] entries = (int[]) table.refs[i];
                for (int k = 0; k < entries.length; k++) {
                    entries[k] = -1;
                }
            }
        }
    }

    // Keeps the data in refs[0] and its length in values[0].
    public static void initArrays(int[] data, Entity node) {
        node.refs[0] = data;
        node.values[0] = data.length;
    }

    // The eight sprite numbers go to values[0] to values[7] in the order given.
    public static void initSprite(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Entity sprite) {
        sprite.values[0] = p0;
        sprite.values[1] = p1;
        sprite.values[2] = p2;
        sprite.values[3] = p3;
        sprite.values[4] = p4;
        sprite.values[5] = p5;
        sprite.values[6] = p6;
        sprite.values[7] = p7;
    }

    // Finishes a library file record (kind 200): opens its stream (kind 140) on the name in refs[1]
    // into refs[0] and reads the record offsets into refs[2] (ActionHandler2.executeOpcode).
    public static void finish(Entity file) {
        file.refs[0] = new Entity((TextBuffer) file.refs[1], 140);
        ActionHandler2.executeOpcode(file);
    }

    public static boolean isCellSet(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The five parts go to refs[0] to refs[4] in the order given.
    public static void initNode(Entity part0, Entity part1, Entity part2, Entity part3, Entity part4, Entity node) {
        node.refs[0] = part0;
        node.refs[1] = part1;
        node.refs[2] = part2;
        node.refs[3] = part3;
        node.refs[4] = part4;
    }

    public static boolean containsNode(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void paintAll(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The CRC-32 (IEEE 802.3, as in zip) of count bytes from offset.
    public static int crc32(byte[] bytes, int offset, int count) {
        int crc = -1;
        for (int i = offset; i < offset + count; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
            }
        }
        return ~crc;
    }

    public static void setEnabled(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void computeOffset(short[] chars, Entity node, boolean flag, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }
}
