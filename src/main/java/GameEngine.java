import javax.microedition.lcdui.Graphics;

public final class GameEngine {

    // The Graphics that painting draws into; the canvas sets it before each paint.
    public static Graphics graphics;

    public static int indexOf(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
    }

    public static TextBuffer getString(int value) {
        throw new UnsupportedOperationException("gap");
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

    public static Object readSlot(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void sortBy(short code, short code2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setupStage(Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static void initLayout(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static short getDepth(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setupOverlay(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void loadImage(byte[] bytes, byte[] bytes2, Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static void readSpriteHeader(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static int readInt(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void readStream(byte[] bytes, int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static int getBlockSize() {
        throw new UnsupportedOperationException("gap");
    }

    public static int indexAt(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static short[] makeShortTriple(int value, int value2, int value3) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getSlotIndex(Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static int getCodeValue(int value) {
        throw new UnsupportedOperationException("gap");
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

    public static int getCurrentX() {
        throw new UnsupportedOperationException("gap");
    }

    public static void clearPending(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void initialize(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static short getDeviceType() {
        throw new UnsupportedOperationException("gap");
    }

    public static void openResource(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static void assignSlot(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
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
