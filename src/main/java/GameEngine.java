import javax.microedition.lcdui.Graphics;

public final class GameEngine {

    // The Graphics that painting draws into; the canvas sets it before each paint.
    public static Graphics graphics;

    // Where search first stands in text, or -1.
    public static int indexOf(TextBuffer search, TextBuffer text) {
        return indexOfSequence(search, text);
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

    // Writes the characters of string as bytes from at and returns the position after them.
    public static int writeChars(String string, byte[] bytes, int at) {
        for (int i = 0; i < string.length(); i++) {
            bytes[at++] = (byte) string.charAt(i);
        }
        return at;
    }

    // Keeps a copy of the text node's text (refs[6]) in refs[5], the text selectBlock gives while
    // levelCode is set.
    public static void copyBuffer(Entity node) {
        node.refs[5] = new TextBuffer((TextBuffer) node.refs[6]);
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

    // Where the characters of search first stand in text, or -1.
    public static int indexOfSequence(TextBuffer search, TextBuffer text) {
        int count = FormLayout.stringLength(search.chars);
        int length = FormLayout.stringLength(text.chars);
        for (int i = 0; i + count <= length; i++) {
            int k = 0;
            while (k < count && text.chars[i + k] == search.chars[k]) {
                k++;
            }
            if (k == count) {
                return i;
            }
        }
        return -1;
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

    // Draws glyph number glyph of the glyph sheet (FormLayout.findIndex describes it) with its top
    // left at the pen x plus its x offset and at y plus its y offset, and returns the pen moved by its
    // advance. The first glyph of a run is drawn flush at the pen: its x offset is taken off the pen.
    public static short drawGlyph(Entity sheet, Entity terminal, int glyph, short penX, short y, boolean first, Entity font) {
        short[] metrics = (short[]) sheet.refs[1];
        int at = glyph << 3;
        int x = first ? penX : penX + metrics[at + 4];
        if (metrics[at + 6] > 0) {
            // 0 is Sprite.TRANS_NONE
            graphics.drawRegion((javax.microedition.lcdui.Image) ((Entity) sheet.refs[0]).refs[1], metrics[at], metrics[at + 1],
                    metrics[at + 6], metrics[at + 7], 0, x, y + metrics[at + 5], Graphics.TOP | Graphics.LEFT);
        }
        return (short) (x - metrics[at + 4] + metrics[at + 3]);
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

    // The number of tokens the tokenizer (kind 137, see loadPair) has left; its place stays.
    public static int countTokens(Entity tokenizer) {
        int place = tokenizer.values[0];
        int count = 0;
        while (nextToken(tokenizer) != null) {
            count++;
        }
        tokenizer.values[0] = place;
        return count;
    }

    // Whether the two texts hold the same characters.
    public static boolean sameShorts(TextBuffer text, TextBuffer other) {
        int i = 0;
        while (text.chars[i] == other.chars[i]) {
            if (text.chars[i] == 0) {
                return true;
            }
            i++;
        }
        return false;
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

    // Puts the digits of number in place of the first marker in text; a text without it stays.
    public static void collidesWith(TextBuffer text, TextBuffer marker, int number) {
        int at = indexOfSequence(marker, text);
        if (at != -1) {
            ActionHandler2.insertBytes(at, new TextBuffer(number), FormLayout.stringLength(marker.chars), text);
        }
    }

    // Removes count characters at offset, moving the rest of text (and its 0) left.
    public static void shiftBytes(int offset, int count, TextBuffer text) {
        int length = FormLayout.stringLength(text.chars);
        System.arraycopy(text.chars, offset + count, text.chars, offset, length + 1 - offset - count);
    }

    // Makes the array of text hold at least count characters and the terminating 0.
    public static void ensureCapacity(int count, TextBuffer text) {
        if (text.chars.length <= count) {
            short[] grown = new short[count + 1];
            System.arraycopy(text.chars, 0, grown, 0, text.chars.length);
            text.chars = grown;
        }
    }

    // A new text of the characters from start up to end (not included); an end of -1 or past the
    // text's end means up to the end.
    public static TextBuffer sliceBuffer(int start, int end, TextBuffer text) {
        int length = FormLayout.stringLength(text.chars);
        if (end < 0 || end > length) {
            end = length;
        }
        short[] chars = new short[end - start + 1];
        System.arraycopy(text.chars, start, chars, 0, end - start);
        return new TextBuffer(chars);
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

    // Sets up a tokenizer (kind 137): refs[0] the text, refs[1] the separator characters, values[0]
    // the place of the next token, mode 1 when each separator is a token of its own (else runs of
    // separators only divide tokens).
    public static void loadPair(TextBuffer text, TextBuffer separators, boolean separatorTokens, Entity tokenizer) {
        tokenizer.refs[0] = text;
        tokenizer.refs[1] = separators;
        tokenizer.values[0] = 0;
        tokenizer.mode = (short) (separatorTokens ? 1 : 0);
    }

    // The tokenizer's next token, or null when none is left.
    static TextBuffer nextToken(Entity tokenizer) {
        TextBuffer text = (TextBuffer) tokenizer.refs[0];
        int start = tokenizer.values[0];
        while (tokenizer.mode == 0 && text.chars[start] != 0 && isSeparator(text.chars[start], tokenizer)) {
            start++;
        }
        if (text.chars[start] == 0) {
            return null;
        }
        int end = start + 1;
        if (!isSeparator(text.chars[start], tokenizer)) {
            while (text.chars[end] != 0 && !isSeparator(text.chars[end], tokenizer)) {
                end++;
            }
        }
        tokenizer.values[0] = end;
        return sliceBuffer(start, end, text);
    }

    private static boolean isSeparator(short c, Entity tokenizer) {
        return indexOfSequence(FormLayout.wrapShortPair(c), (TextBuffer) tokenizer.refs[1]) != -1;
    }

    public static void assignSlot(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Puts text in place of count characters at offset of the text node's text (refs[6]) and lays
    // the node out again.
    public static void insertText(TextBuffer text, int count, int offset, Entity node) {
        TextBuffer target = new TextBuffer((TextBuffer) node.refs[6]);
        ActionHandler2.insertBytes(offset, text, count, target);
        ActionHandler.layoutLines(target, node);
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
