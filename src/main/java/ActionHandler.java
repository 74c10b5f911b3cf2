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

    // An active controller (phase 1) takes keys and shows its display, refs[2].
    public static void setActive(boolean active, Entity node) {
        node.phase = (short) (active ? 1 : 0);
        if (node.refs.length > 2 && node.refs[2] instanceof Entity) {
            GameEngine.setEnabled(active, (Entity) node.refs[2]);
        }
    }

    // Adds the node's box on screen to GameEngine.damage.
    public static void invalidate(Entity node) {
        if (node.width > 0 && node.height > 0) {
            int left = GameEngine.offset(node, null, false);
            int top = GameEngine.offset(node, null, true);
            int[] damage = GameEngine.damage;
            if (damage[2] <= damage[0]) {
                damage[0] = left;
                damage[1] = top;
                damage[2] = left + node.width;
                damage[3] = top + node.height;
            } else {
                damage[0] = Math.min(damage[0], left);
                damage[1] = Math.min(damage[1], top);
                damage[2] = Math.max(damage[2], left + node.width);
                damage[3] = Math.max(damage[3], top + node.height);
            }
        }
    }

    // Selects entry index of a list (refs[4], values[1] entries), notifying it when notify; an
    // entry that takes no selection (flags[1] 0) or is not there is refused. A grid (kinds 111 and
    // 149) moves its cursor (values[2]) to cell index of its twelve (refs[16]) instead. Answers
    // whether the selection moved.
    public static boolean applySelection(int index, boolean notify, Entity node) {
        if (node.extra == 111 || node.extra == 149) {
            if (index < 0 || index >= ((Entity[]) node.refs[16]).length) {
                return false;
            }
            node.values[2] = index;
            refreshDisplay((Entity) node.refs[2]);
            return true;
        }
        if (index < 0 || index >= node.values[1] || ((Entity[]) node.refs[4])[index].flags[1] == 0) {
            return false;
        }
        ActionHandler2.selectItem(index, false, notify, false, node);
        return true;
    }

    // Lays node out again after its layout values changed: a text is broken into lines anew.
    public static void relayout(Entity node) {
        if (node.extra == 227) {
            GameEngine.breakLines(node);
        }
        updateBounds(node);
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

    // The key GameEngine.sortBy orders node by: the bottom edge of sprite in the space of node's
    // parent, and 1 for the reverse order.
    public static void computeSortKey(short[] key, Entity sprite, boolean reverse, Entity node) {
        key[0] = (short) (GameEngine.offset(sprite, FormLayout.getFirstChild(node), true) + sprite.height);
        key[1] = (short) (reverse ? 1 : 0);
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

    // The y of node.
    public static short getAnchor(Entity node) {
        return node.slot;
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

    // Takes node out of the chain of children of list (refs[3] first, refs[0] next, refs[2] last);
    // a node that is not in it is left as it is. The parent link stays.
    public static void unlinkNode(Entity node, Entity list) {
        Entity previous = ActionHandler2.findPrevSibling(node, list);
        Entity next = (Entity) node.refs[0];
        if (previous != null) {
            previous.refs[0] = next;
        } else if (list.refs[3] == node) {
            list.refs[3] = next;
        } else {
            return;
        }
        if (list.refs[2] == node) {
            list.refs[2] = previous;
        }
        node.refs[0] = null;
    }

    // Adds the composite's display (refs[2]) to parent; a grid (kinds 111 and 149) also attaches
    // the twelve cell controllers of its refs[16] to that display.
    public static void attachComposite(Entity parent, Entity composite) {
        Entity display = (Entity) composite.refs[2];
        FormLayout.addChild(parent, display);
        if (composite.extra == 111 || composite.extra == 149) {
            Entity[] cells = (Entity[]) composite.refs[16];
            for (int i = 0; i < cells.length; i++) {
                ActionHandler2.attachContent(display, cells[i]);
            }
        }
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

    // Repaints cell index of a grid (its refs[16]) after a key stepped it.
    public static void refreshCell(int index, Entity grid) {
        refreshDisplay((Entity) ((Entity[]) grid.refs[16])[index].refs[2]);
    }

    // Selects entry index of list without notifying it.
    public static void selectEntry(int index, Entity list) {
        FormLayout.setIndex(index, false, list);
    }

    // The row of the cell of grid node value that touches node value2 (GameEngine.getByteAt is
    // its column).
    public static byte getByteAtLissChildPath(int value, int value2, Entity node) {
        return ((byte[][]) node.refs[1])[value][value2];
    }

    // A text takes the height of its lines; the node's box is repainted.
    public static void updateBounds(Entity node) {
        if (node.extra == 227 && node.refs[7] != null) {
            GameEngine.setSize(node.width, (short) ((((short[]) node.refs[7]).length - 1) * getRunHeight((Entity) node.refs[3])), node);
        }
        invalidate(node);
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

    // Keeps the first index children of the chain of list (refs[3] first, refs[0] next, refs[2]
    // last) and cuts the rest off; 0 empties it.
    public static void skipToIndex(int index, Entity list) {
        Entity last = null;
        Entity child = (Entity) list.refs[3];
        for (int i = 0; i < index && child != null; i++) {
            last = child;
            child = (Entity) child.refs[0];
        }
        if (last == null) {
            list.refs[3] = null;
        } else {
            last.refs[0] = null;
        }
        list.refs[2] = last;
        invalidate(list);
    }

    public static void resetNode(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getChild(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The offset moveSelection tests for each child: see computeOffset.
    public static void applyToAll(short[] offset, Entity child, boolean forward, Entity content) {
        computeOffset(offset, child, forward, content);
    }

    public static void freeTree(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Gives a text node (kind 227) a new text: its markup is parsed and its lines laid out anew.
    public static void setText(TextBuffer text, Entity node) {
        node.refs[6] = text;
        node.values[0] = FormLayout.stringLength(text.chars);
        ActionHandler2.parseMarkupTags(node);
        relayout(node);
    }

    // Of the two toggles refs[11] and refs[12], shows the one of the form's mode (values[2] 1 or
    // 2), or neither when shown is false.
    public static void updateToggles(boolean shown, Entity form) {
        GameEngine.setEnabled(shown && form.values[2] == 1, (Entity) form.refs[11]);
        GameEngine.setEnabled(shown && form.values[2] == 2, (Entity) form.refs[12]);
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

    // Gives back one hold of the sound lock (FormLayout.acquireLock); the last one frees it.
    public static void releaseThreadSlot() {
        synchronized (FormLayout.lock) {
            if (--FormLayout.lockCount == 0) {
                FormLayout.lockHolder = null;
                FormLayout.lock.notifyAll();
            }
        }
    }

    // The command for a key in its state (see GameEngine.postCommand): -120 repeated, else -119
    // pressed or -121 released. When forward, the key goes with it to node and its shown nodes.
    public static int resolveKeyState(short key, boolean pressed, boolean repeated, boolean forward, Entity node) {
        int command = repeated ? -120 : pressed ? -119 : -121;
        if (forward) {
            ActionHandler2.forwardKey(node, command, key, node);
        }
        return command;
    }

    // Repaints node and every node below it.
    public static void refreshDisplay(Entity node) {
        invalidate(node);
        for (Entity child = FormLayout.head(node); child != null; child = (Entity) child.refs[0]) {
            refreshDisplay(child);
        }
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

    // Child number index of node, or null.
    public static Entity canDropAt(int index, Entity node) {
        Entity child = FormLayout.head(node);
        for (int i = 0; i < index && child != null; i++) {
            child = (Entity) child.refs[0];
        }
        return child;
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

    // The last shown entry of a list (refs[4], values[1] entries), or its first entry.
    public static Entity findLastVisible(Entity list) {
        Entity[] entries = (Entity[]) list.refs[4];
        int i = list.values[1] - 1;
        while (i > 0 && !FormLayout.isActive(entries[i])) {
            i--;
        }
        return entries[i];
    }

    // A screen that takes the focus has its display painted over its siblings.
    public static void dispatchFocus(Entity screen) {
        ActionHandler2.setHighlighted(true, screen);
    }

    // Lays out node and every node below it anew, the lower ones first.
    public static void refreshLayout(Entity node) {
        for (Entity child = FormLayout.head(node); child != null; child = (Entity) child.refs[0]) {
            refreshLayout(child);
        }
        relayout(node);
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

    // The right edge of content: its x plus the width of its text for a text node (kind 227), else
    // plus its width.
    public static int computeWidth(Entity content, Entity owner) {
        int width = content.extra == 227 ? measure((TextBuffer) content.refs[6], (Entity) content.refs[3]) : content.width;
        return content.counter + width;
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

    // Whether node lies in the tree below tree, or is tree.
    public static boolean containsNode(Entity node, Entity tree) {
        for (Entity up = node; up != null; up = FormLayout.getFirstChild(up)) {
            if (up == tree) {
                return true;
            }
        }
        return false;
    }

    // On quitting: every channel of the sound root (refs[1]) lets go of its sound, which stops and
    // closes its player.
    public static void paintAll(Entity soundRoot) {
        Entity[] channels = (Entity[]) soundRoot.refs[1];
        for (int i = 0; i < channels.length; i++) {
            ActionHandler2.attachChild(null, channels[i]);
        }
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

    // Switches the sound root and each of its channels (refs[1]) on or off.
    public static void setEnabled(boolean enabled, Entity soundRoot) {
        soundRoot.phase = (short) (enabled ? 1 : 0);
        Entity[] channels = (Entity[]) soundRoot.refs[1];
        for (int i = 0; i < channels.length; i++) {
            GameEngine.setEnabled(enabled, channels[i]);
        }
    }

    // How far content must scroll to bring node into its viewport, the parent of content, in
    // offset[0] (x) and offset[1] (y): with atEnd the part past the far edge (0 or more), else the
    // part before the near edge (0 or less).
    public static void computeOffset(short[] offset, Entity node, boolean atEnd, Entity content) {
        Entity view = FormLayout.getFirstChild(content);
        int x = GameEngine.offset(node, view, false);
        int y = GameEngine.offset(node, view, true);
        if (atEnd) {
            offset[0] = (short) Math.max(0, x + node.width - view.width);
            offset[1] = (short) Math.max(0, y + node.height - view.height);
        } else {
            offset[0] = (short) Math.min(0, x);
            offset[1] = (short) Math.min(0, y);
        }
    }
}
