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

    public static void registerItem(Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static byte getByteAtLissChildPath(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static TextBuffer readProperty(TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static void releaseThreadSlot() {
        throw new UnsupportedOperationException("gap");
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

    public static void dispatchEvent(int value, int value2, int value3, Entity node) {
        throw new UnsupportedOperationException("gap");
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

    // The right edge of content: its x plus the width of its text for a text node (kind 227), else
    // plus its width.
    public static int computeWidth(Entity content, Entity owner) {
        int width = content.extra == 227 ? measure((TextBuffer) content.refs[6], (Entity) content.refs[3]) : content.width;
        return content.counter + width;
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

    public static int crc32(byte[] bytes, int value, int value2) {
        throw new UnsupportedOperationException("gap");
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
