import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Streams: an Entity read at a cursor. A byte record (kinds 7 and 157) holds its bytes in refs[0],
 * read at values[1]; a kind-157 record writes at values[2] with values[3] the length of its data
 * (ActionHandler.appendBytes). A resource stream (kind 140) reads the DataInputStream in refs[2]:
 * refs[1] names the resource, values[0] is the open part, values[1] the data size, values[2] the
 * header length, values[3] the part size (FormLayout.seekTo). A loader (kind 151) reads through
 * the stream in its refs[1]. All numbers are big-endian.
 */
public final class GameEngine {

    // The Graphics that painting draws into; the canvas sets it before each paint.
    public static Graphics graphics;

    public static int indexOf(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
    }

    // The string of that id: slot id of library record 2 (FormLayout.recordAt).
    public static TextBuffer getString(int id) {
        return (TextBuffer) readSlot(id, FormLayout.recordAt(2, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[7]));
    }

    public static void setVisible(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void attach(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void openSubmenu(int value, Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void refresh() {
        throw new UnsupportedOperationException("gap");
    }

    public static void setChecked(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void sendEvent(Entity node, int value, int value2, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static int tileAt(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean isReady(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Slot i of a loaded record (kind 151, slots in refs[3]); slot -1 is the record's current slot,
    // the one its values[1] names.
    public static Object readSlot(int slot, Entity record) {
        return ((Object[]) record.refs[3])[slot < 0 ? record.values[1] : slot];
    }

    public static void sortBy(short code, short code2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Resolves the stage from its item (refs[7], the one ActionHandler2.setLevel builds): slot 0 of
    // that item's record becomes refs[11], the child setLevel detaches. A node without an item is
    // left as it is.
    public static void setupStage(Entity stage) {
        Entity item = (Entity) stage.refs[7];
        if (item != null) {
            stage.refs[11] = (Entity) readSlot(0, (Entity) item.refs[0]);
        }
    }

    public static short getHealth(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setPosition(short code, short code2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setEnabled(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Lays a node's record (refs[6]) out in it as setupHandler does for kinds 16, 29 and 206: slot 0
    // goes to refs[9] and the record's current slot becomes 3. Kind 64, which has no record of its
    // own, gets its toggles reset instead.
    public static void initLayout(Entity node) {
        if (node.extra == 64) {
            ActionHandler2.resetFlags(node);
            return;
        }
        Entity record = (Entity) node.refs[6];
        node.refs[9] = (Entity) readSlot(0, record);
        record.values[1] = 3;
    }

    public static short getDepth(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The overlay of a kind-143 node is slot 0 of its notice item's record (refs[7]), kept in
    // refs[11], where attachContent places it.
    public static void setupOverlay(Entity node) {
        node.refs[11] = (Entity) readSlot(0, (Entity) ((Entity) node.refs[7]).refs[0]);
    }

    // Makes the lcdui Image of the bytes: the image goes to node refs[1], its width to counter and
    // its height to phase. No bytes (missing art) give a blank 1x1 image. The key is not applied:
    // the shipped images are plain.
    public static void loadImage(byte[] bytes, byte[] key, Entity node) {
        Image image;
        if (bytes == null || bytes.length == 0) {
            image = Image.createImage(1, 1);
        } else {
            image = Image.createImage(bytes, 0, bytes.length);
        }
        node.refs[1] = image;
        node.counter = (short) image.getWidth();
        node.phase = (short) image.getHeight();
    }

    public static void refresh(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void releaseResources(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void detachFromChain(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static int linkToParent(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void linkToOwner(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getParentNode(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // A sprite's header: its base fields, then a byte that is nonzero when it is visible.
    public static void readSpriteHeader(Entity stream, Entity sprite) {
        ActionHandler.readBaseFields(stream, sprite);
        setVisible(FormLayout.readByte(stream) != 0, sprite);
    }

    // Four bytes, big-endian.
    public static int readInt(Entity stream) {
        byte[] b = stream.extra == 140 ? (byte[]) stream.refs[0] : new byte[4];
        readStream(b, 0, 4, stream);
        return b[0] << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
    }

    // Reads the next count bytes of a stream into bytes at offset (see the class comment).
    public static void readStream(byte[] bytes, int offset, int count, Entity stream) {
        switch (stream.extra) {
            case 151:
                readStream(bytes, offset, count, (Entity) stream.refs[1]);
                return;
            case 140:
                try {
                    ((DataInputStream) stream.refs[2]).readFully(bytes, offset, count);
                } catch (IOException e) {
                    throw new RuntimeException(e.toString());
                }
                return;
            default:
                System.arraycopy((byte[]) stream.refs[0], stream.values[1], bytes, offset, count);
                stream.values[1] += count;
        }
    }

    public static int writeChars(String string, byte[] bytes, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public static void copyBuffer(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void breakLines(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void linkChild(Entity node, int value, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setSize(short code, short code2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int makeColor(int value, int value2, int value3) {
        throw new UnsupportedOperationException("gap");
    }

    public static int indexOfSequence(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean handleKey(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void checkOption(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void stepHorizontal(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void updateMapView(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void shortestPath(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void fillPath(int[] ints, int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean hasDirection(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static byte getByteAt(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getSpacing(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean isComplete(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void updateFlags(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void detach(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getOpcodeFor(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getFlagCode(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void bindTo(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void advance(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setAllEnabled(boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public static void postCommand(Entity node, int value, int value2, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static short drawGlyph(Entity node, Entity node2, int value, short code, short code2, boolean flag, Entity node3) {
        throw new UnsupportedOperationException("gap");
    }

    public static void moveBy(short code, short code2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // A saved record starts with one block: the 4-byte CRC32 of the rest.
    public static int getBlockSize() {
        return 4;
    }

    public static int indexAt(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static short[] makeShortTriple(int first, int second, int third) {
        return new short[] {(short) first, (short) second, (short) third};
    }

    // The slot a condition names: entry 1 of its int table (refs[0]).
    public static int getSlotIndex(Entity condition) {
        return ((int[]) condition.refs[0])[1];
    }

    public static int countTokens(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean sameShorts(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean isActive2(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean isActive(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getSourceValue(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setPhase(short code, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static short getStatus(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean hasPieceType(short code, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getBlockSize(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void walkFlow(Entity node, int value, int value2, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getFlags(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The item code for a level: entry level of the level table (library record 0, slot 2).
    public static int getCodeValue(int level) {
        Entity library = (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[7];
        return ((int[]) ((Entity) readSlot(2, FormLayout.recordAt(0, library))).refs[0])[level];
    }

    public static void collidesWith(TextBuffer text, TextBuffer text2, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public static void shiftBytes(int value, int value2, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static void ensureCapacity(int value, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static TextBuffer sliceBuffer(int value, int value2, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    // Milliseconds since the root was built (rootNode values[0]); an item keeps it as the time it
    // was asked for.
    public static int getCurrentX() {
        return (int) System.currentTimeMillis() - FormLayout.rootNode.values[0];
    }

    public static void clearPending(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Sets up the two top records. Kind 5 becomes FormLayout.rootNode, with the other static records
    // FormLayout keeps: the registry (kind 217) and the parent table of kinds, where a kind that
    // ActionHandler2.readNode reads as another kind plus more has that kind as its parent. Kind 136
    // is the root: it is published for ActionHandler.getRoot at once, gets its registry (kind 81)
    // in refs[6] and a new root node.
    public static void initialize(Entity node) {
        if (node.extra == 5) {
            FormLayout.rootNode = node;
            FormLayout.registry = new Entity(217);
            short[] parents = new short[230];
            for (int k = 0; k < parents.length; k++) {
                parents[k] = -1;
            }
            parents[101] = 23;
            parents[227] = 23;
            parents[173] = 222;
            parents[195] = 207;
            parents[99] = 156;
            FormLayout.buffer = parents;
            return;
        }
        ActionHandler.root = node;
        node.refs[6] = new Entity(81);
        new Entity(5);
    }

    // The device's language code (ActionHandler2.getLocaleId: 7, 28, 31, 38 or 2).
    public static short getDeviceType() {
        return ActionHandler2.getLocaleId();
    }

    // Opens part `part` of the resource whose name is refs[1] followed by the part's digits, as
    // refs[2] (null when there is no such resource); values[0] is the open part.
    public static void openResource(int part, Entity stream) {
        TextBuffer name = (TextBuffer) stream.refs[1];
        InputStream in = GameEngine.class.getResourceAsStream(ActionHandler2.readString(name, 0, FormLayout.stringLength(name.chars)) + part);
        stream.refs[2] = in == null ? null : new DataInputStream(in);
        stream.values[0] = part;
    }

    public static int getNodeIndex(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void linkNodes(int value, int value2, int value3, int value4, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void loadPair(TextBuffer text, TextBuffer text2, boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Gives a kind its slot in the root's slot table (refs[7], one int per kind, made on first use).
    public static void assignSlot(int kind, int slot, Entity root) {
        if (root.refs[7] == null) {
            root.refs[7] = new int[256];
        }
        ((int[]) root.refs[7])[kind] = slot;
    }

    public static void insertText(TextBuffer text, int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity resolve(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setBounds(short code, short code2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void relink(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void selectSlot(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int offsetOf(Entity node) {
        throw new UnsupportedOperationException("gap");
    }
}
