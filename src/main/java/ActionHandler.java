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

    // Appends the zero-terminated chars to text, in text's own array (grown when too short).
    public static void append(short[] chars, TextBuffer text) {
        int length = FormLayout.stringLength(text.chars);
        int count = FormLayout.stringLength(chars);
        GameEngine.ensureCapacity(length + count, text);
        System.arraycopy(chars, 0, text.chars, length, count + 1);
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

    public static byte getByteAtLissChildPath(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void updateBounds(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Puts the digits of value in place of the first marker 181 of text; false when it has none.
    public static boolean containsToken(TextBuffer text, int value) {
        TextBuffer marker = FormLayout.wrapShortPair((short) 181);
        boolean found = GameEngine.indexOfSequence(marker, text) != -1;
        GameEngine.collidesWith(text, marker, value);
        return found;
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

    // The width that renderRun draws length characters of text from start in font (kind 129): the
    // advances of the glyphs the font has, with pair kerning when the font is kerned, less the x
    // offset of the first glyph when first (renderRun draws it flush at the pen). Only when last does
    // the final character count as the last one for normalizeChar.
    public static int measureRun(TextBuffer text, int start, int length, boolean last, boolean first, Entity font) {
        Entity data = (Entity) font.refs[4];
        short[] metrics = (short[]) data.refs[2];
        boolean kerned = ((byte[]) data.refs[0])[0] > 3;
        int end = start + length;
        int width = 0;
        short c = length > 0 ? FormLayout.normalizeChar(text.chars[start], last && length == 1, data) : 0;
        for (int i = start; i < end; i++) {
            short next = 0;
            if (i + 1 < end) {
                next = FormLayout.normalizeChar(text.chars[i + 1], last && i + 2 == end, data);
            }
            int glyph = c != 0 ? FormLayout.findIndex(c, data) : 65535;
            if (glyph != 65535) {
                width += metrics[(glyph << 3) + 3];
                if (first) {
                    width -= metrics[(glyph << 3) + 4];
                    first = false;
                }
                int pair = kerned && i + 1 < end ? ActionHandler2.pairKern(c, next, data) : -1;
                if (pair != -1) {
                    width += ((int[][]) data.refs[1])[pair][1];
                }
            }
            c = next;
        }
        return width;
    }

    // The line height of a font: its ascent and descent (header bytes 15 and 16).
    public static int getRunHeight(Entity font) {
        return ActionHandler2.getFieldTotal(font);
    }

    public static TextBuffer readProperty(TextBuffer text) {
        throw new UnsupportedOperationException("gap");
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

    // Gives text a new array that holds its text followed by chars.
    public static void replaceBuffer(short[] chars, TextBuffer text) {
        text.chars = FormLayout.combineText(chars, text).chars;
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

    // Makes text the text of the text node and lays its lines out again.
    public static void layoutLines(TextBuffer text, Entity node) {
        setText(text, node);
    }

    public static void saveNode(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    // The width of the whole text in font.
    public static int measure(TextBuffer text, Entity font) {
        return measureRun(text, 0, FormLayout.stringLength(text.chars), true, true, font);
    }

    // Cuts the spaces and line feeds off the end of text.
    public static void trimTrailing(TextBuffer text) {
        int length = FormLayout.stringLength(text.chars);
        while (length > 0 && (text.chars[length - 1] == 32 || text.chars[length - 1] == 10)) {
            text.chars[--length] = 0;
        }
    }

    public static void toLowerCase(TextBuffer text) {
        for (int i = 0; text.chars[i] != 0; i++) {
            text.chars[i] = (short) Character.toLowerCase((char) text.chars[i]);
        }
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
