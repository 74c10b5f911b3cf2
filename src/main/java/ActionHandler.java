/**
 * Static helpers for records, lookups, text and streams that the ActionHandler2 code calls.
 */
public final class ActionHandler {

    public static Entity getRoot() {
        throw new UnsupportedOperationException("gap");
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

    // Stops and deallocates the playing players node reaches: every channel's for the sound
    // switch (kind 180), its own for a slot (kind 73); other kinds pass on to refs[0] (a channel's
    // user to the channel, a channel to its slot). A paused player stays paused, so the resume
    // event (ActionHandler2.handleClueEvent) starts it again.
    public static void stopPlayback(Entity node) {
        if (node.extra == 180) {
            Entity[] channels = (Entity[]) FormLayout.getOrCreateNode().refs[1];
            for (int i = 0; i < channels.length; i++) {
                stopPlayback(channels[i]);
            }
        } else if (node.extra != 73) {
            stopPlayback((Entity) node.refs[0]);
        } else if (GameEngine.isActive2(node)) {
            FormLayout.stopPlayback(node);
            FormLayout.channelPlayer(node).deallocate();
        }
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

    public static Object readValue(byte kind, boolean flag, boolean flag2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void readBaseFields(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static short getSelected(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int writeBytes(Entity node, int value, byte[] bytes, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void readContainer(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void unlinkNode(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void attachComposite(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void registerItem(Entity node) {
        throw new UnsupportedOperationException("gap");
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

    // The row of the cell of grid node value that touches node value2 (GameEngine.getByteAt is
    // its column).
    public static byte getByteAtLissChildPath(int value, int value2, Entity node) {
        return ((byte[][]) node.refs[1])[value][value2];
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

    public static TextBuffer readProperty(TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    // Gives back one hold of the sound lock (FormLayout.acquireLock); the last one frees it.
    public static void releaseThreadSlot() {
        synchronized (FormLayout.lock) {
            if (--FormLayout.lockCount == 0) {
                FormLayout.lockHolder = null;
                FormLayout.lock.notifyAll();
            }
        }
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

    public static void dispatchEvent(int value, int value2, int value3, Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static Entity createTemplate(int value) {
        throw new UnsupportedOperationException("gap");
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

    public static void appendBytes(byte[] bytes, int value, Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static int nextRandom(boolean flag) {
        throw new UnsupportedOperationException("gap");
    }

    public static void clearBuffer(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void initTable(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void initArrays(int[] ints, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void initSprite(int value, int value2, int value3, int value4, int value5, int value6, int value7, int value8, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void finish(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean isCellSet(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void initNode(Entity node, Entity node2, Entity node3, Entity node4, Entity node5, Entity node6) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean containsNode(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void paintAll(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int crc32(byte[] bytes, int value, int value2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setEnabled(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void computeOffset(short[] chars, Entity node, boolean flag, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }
}
