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

    // The character that stands for code in font: 0 (nothing drawn) for a control character and for
    // a soft hyphen (173) inside a run, '-' for a soft hyphen that ends it, and a space for a no-break
    // space (160) that the font lacks.
    public static short normalizeChar(short code, boolean last, Entity font) {
        if (code >= 0 && code < 32) {
            return 0;
        }
        if (code == 173) {
            return (short) (last ? 45 : 0);
        }
        if (code == 160 && findIndex(code, font) == 65535) {
            return 32;
        }
        return code;
    }

    // The number of the glyph of code in the font data, or 65535 when the font has none.
    // A font is a kind-129 style: refs[0] its glyph sheet (kind 93: refs[0] the image node, whose
    // refs[1] is the lcdui Image, and refs[1] the metrics), refs[4] its data (kind 169), and refs[1]
    // to refs[3] decorations painted with the text. The data (kind 169): refs[0] the header bytes
    // ([0] the format, pair kerning above 3; [1] the cell height; [2] the status byte; [15] the
    // ascent; [16] the descent), refs[1] the kerning pairs {first << 16 | second, adjustment} in
    // ascending order of their first int, refs[2] the metrics: eight shorts a glyph, glyphs in
    // ascending order of character: image x, image y, character, advance, x offset, y offset (from
    // the top of the line), width, height.
    public static int findIndex(short code, Entity font) {
        short[] metrics = (short[]) font.refs[2];
        int low = 0;
        int high = (metrics.length >> 3) - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            int c = metrics[(middle << 3) + 2] & 0xFFFF;
            if (c < (code & 0xFFFF)) {
                low = middle + 1;
            } else if (c > (code & 0xFFFF)) {
                high = middle - 1;
            } else {
                return middle;
            }
        }
        return 65535;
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

    // The ascent of a font (kind 129 or its data, kind 169): header byte 15.
    public static int getAscent(Entity font) {
        if (font.extra != 169) {
            return getAscent((Entity) font.refs[4]);
        }
        return ((byte[]) font.refs[0])[15];
    }

    // Draws length characters of text from start in font at x and y (the top of the run's line),
    // decorations width wide. advance, height and align are those drawRuns worked out for the run.
    public static void drawRun(TextBuffer text, short x, short y, short advance, short height, Entity font, byte align, int start, int length, short width, Entity terminal) {
        ActionHandler2.renderRun(terminal, text, x, y, width, start, length, font);
    }

    // Whether text holds any character (an unset property reads as the empty text).
    public static boolean isValidText(TextBuffer text) {
        return text.chars[0] != 0;
    }

    // The next count tokens of the tokenizer (kind 137). owner is the entity the list is for.
    public static TextBuffer[] splitLines(Entity tokenizer, int count, Entity owner) {
        TextBuffer[] tokens = new TextBuffer[count];
        for (int i = 0; i < count; i++) {
            tokens[i] = GameEngine.nextToken(tokenizer);
        }
        return tokens;
    }

    public static void acquireLock() {
        throw new UnsupportedOperationException("gap");
    }

    // Makes text the count characters of chars from start.
    public static void copyShorts(short[] chars, int start, short count, TextBuffer text) {
        GameEngine.ensureCapacity(count, text);
        System.arraycopy(chars, start, text.chars, 0, count);
        text.chars[count] = 0;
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

    // The one-character text c.
    public static TextBuffer wrapShortPair(short c) {
        return new TextBuffer(new short[] {c, 0});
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

    // A new text: text followed by chars.
    public static TextBuffer combineText(short[] chars, TextBuffer text) {
        TextBuffer joined = new TextBuffer(text);
        ActionHandler.append(chars, joined);
        return joined;
    }

    public static Entity[] createIcons(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void layoutElement(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Gives target a copy of the text of source, in an array of its own.
    public static void copyBuffer(TextBuffer source, TextBuffer target) {
        target.chars = new TextBuffer(source).chars;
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

    // Copies the text of source into the array of target.
    public static void copyInto(TextBuffer source, TextBuffer target) {
        copyShorts(source.chars, 0, (short) stringLength(source.chars), target);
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
