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

    public static TextBuffer getText(int value) {
        throw new UnsupportedOperationException("gap");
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

    public static short readShort(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getStatus() {
        throw new UnsupportedOperationException("gap");
    }

    public static void setParent(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void loadBytes(byte[] bytes, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void loadResources(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void storeTriple(short[] chars, Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static void applyShortData(Entity node, short[] chars) {
        throw new UnsupportedOperationException("gap");
    }

    public static byte readByte(Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static Entity getOrCreateNode() {
        throw new UnsupportedOperationException("gap");
    }

    public static byte[] persistRecord(TextBuffer text, Entity node, int value, boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public static void seekTo(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static Entity getElement(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static void writeShort(short code, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setEnabled(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void initNode(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static TextBuffer combineText(short[] chars, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity[] createIcons(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void layoutElement(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void copyBuffer(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void initElement(Entity node, Entity node2, Entity node3) {
        throw new UnsupportedOperationException("gap");
    }

    public static void initLinkedElement(Entity node, Entity node2, Entity node3) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getIntValue(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void copyInto(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
    }

    public static byte[] allocateBytes(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setColor(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static short[] makePair(short code, short code2) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity buildNode(int value, int value2, int value3, Entity node) {
        throw new UnsupportedOperationException("gap");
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
