import java.util.Vector;

/**
 * Static helpers for records, lookups, text and streams that the ActionHandler2 code calls.
 *
 * Node lookups and release keep their values in these places. A node's children chain from its
 * refs[3] through each child's refs[0] (getChildAt, freeTree, indexOfValue, processState); a list
 * keeps its entries in an Entity[] in refs[4] with their count in values[1] (getChild,
 * findItemByValue). A resource item holds its record in refs[0]; a node set up from an item keeps
 * the item in refs[5], its record in refs[6] and the node of slot 0 in refs[9] (setupBase,
 * prepareOutput, resetSlot). A file entity (kind 200) holds its open stream in refs[0]. The scene's
 * controller (kind 87) keeps the next frame in values[0]; a kind-10 node keeps its chosen slot in
 * values[6]; an entry keeps its label's text id in element 0 of refs[0] (kind 192: values[1]).
 */
public final class ActionHandler {

    public static Entity getRoot() {
        throw new UnsupportedOperationException("gap");
    }

    // The text an entry is labelled with; the text id sits beside the slot that
    // ActionHandler2.getSlot reads: element 0 of refs[0], or values[1] for kind 192.
    public static TextBuffer getLabel(Entity entry) {
        int textId = entry.extra != 192 ? ((int[]) entry.refs[0])[0] : entry.values[1];
        return FormLayout.getText(textId);
    }

    // The texts of a slot stand in pairs, the first form at 2 * slot and the second right after it.
    public static int offsetByMode(int slot, boolean secondForm) {
        return slot * 2 + (secondForm ? 1 : 0);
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

    // Gives a resource item back: its record (refs[0]) is released as releaseSlots releases a
    // kind-151 record, so a record kept in the shared list stays loaded. Giving back no item does
    // nothing.
    public static void updateTree(Entity item) {
        if (item != null) {
            ActionHandler2.releaseSlots((Entity) item.refs[0]);
        }
    }

    public static void computeSortKey(short[] chars, Entity node, boolean flag, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    // The setup the screen kinds share: refs[6] becomes the record of the item in refs[5], and
    // refs[9] the node in slot 0 of that record.
    public static void setupBase(Entity screen) {
        Entity record = (Entity) ((Entity) screen.refs[5]).refs[0];
        screen.refs[6] = record;
        screen.refs[9] = (Entity) GameEngine.readSlot(0, record);
        // As in setupHandler cases 16, 17, 126, 144 and 161, values[1] is set after slot 0 is read.
        record.values[1] = 3;
    }

    // The child at index of a node, along the chain from refs[3] through refs[0]; null past the
    // last child.
    public static Entity getChildAt(int index, Entity parent) {
        Entity child = (Entity) parent.refs[3];
        for (int k = 0; k < index && child != null; k++) {
            child = (Entity) child.refs[0];
        }
        return child;
    }

    public static short getAnchor(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The setup of the sprite kinds 36, 52 and 63, whose record is in refs[6]: refs[9] from slot 0,
    // like cases 16, 29 and 206, and refs[13], which releaseSlots drops for these kinds.
    public static void prepareOutput(Entity node) {
        Entity record = (Entity) node.refs[6];
        node.refs[9] = (Entity) GameEngine.readSlot(0, record);
        record.values[1] = 3;
        // refs[13] is the node of slot -1 of the record, as initSubObjects reads it.
        node.refs[13] = (Entity) GameEngine.readSlot(-1, record);
    }

    // The base release of the node kinds that FormLayout.initNode sets up and setupCommon
    // completes: the node leaves the registry, the node of slot 0 (refs[9]) leaves its parent, and
    // the item in refs[5] is given back when its record (refs[6]) was taken. releaseResources does
    // the same and also empties refs[7] and refs[8], which these kinds do not hold.
    public static void resetSlot(Entity node) {
        ActionHandler2.removeFromList(node);
        if ((Entity) node.refs[9] != null) {
            FormLayout.setParent(null, (Entity) node.refs[9]);
            node.refs[9] = null;
        }
        if ((Entity) node.refs[6] != null) {
            updateTree((Entity) node.refs[5]);
            node.refs[5] = null;
            node.refs[6] = null;
        }
    }

    public static void stopPlayback(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Releases a state record: it leaves the registry and drops all it holds. Kind 0 gives back the
    // item it made in refs[5], and kind 87 releases the screen it holds in refs[0].
    public static void releaseState(Entity state) {
        ActionHandler2.removeFromList(state);
        if (state.extra == 0) {
            updateTree((Entity) state.refs[5]);
        } else if (state.extra == 87 && (Entity) state.refs[0] != null) {
            ActionHandler2.releaseSlots((Entity) state.refs[0]);
        }
        for (int k = 0; k < state.refs.length; k++) {
            state.refs[k] = null;
        }
        state.phase = 0;
    }

    // The scene's controller (kind 87, scene.refs[13]) keeps the frame to show next in values[0].
    public static void applyFrame(int frame, Entity controller) {
        controller.values[0] = frame;
    }

    // A node's own index (initFrame case 193 takes the row from it).
    public static int getIndex(Entity node) {
        return node.index;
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

    // Shows or hides the pieces of a kind-228 cell that arrangeChildren pairs as its first mode
    // (refs[18] and refs[8]); attachContent hides the second pair itself.
    public static void updateState(boolean shown, Entity cell) {
        GameEngine.setEnabled(shown, (Entity) cell.refs[18]);
        GameEngine.setEnabled(shown, (Entity) cell.refs[8]);
    }

    // A node whose state changed (a key it used, opcode 31) is handed to the registry again, as
    // setLevel and updateKeyState do, so the next pass processes it.
    public static void resolveNode(Entity node) {
        registerItem(node);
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

    // Takes a node that is about to be released out of the registry queue (root.refs[6].refs[0]),
    // and the holes that removeFromList left there with it.
    public static void drainQueue(Entity node) {
        Entity registry = (Entity) getRoot().refs[6];
        Vector queue = (Vector) registry.refs[0];
        for (int k = queue.size() - 1; k >= 0; k--) {
            Object entry = queue.elementAt(k);
            if (entry == null || entry == node) {
                queue.removeElementAt(k);
            }
        }
        // phase 1 marked the holes that removeFromList leaves; none are left.
        registry.phase = 0;
    }

    // The level that setLevel stores: mode, or for kind 114 the place of its level (phase) in its
    // list of codes, so the default 31 is level 2.
    public static int getLevel(Entity node) {
        if (node.extra != 114) {
            return node.mode;
        }
        return ActionHandler2.indexOfShort(node.phase, node);
    }

    public static void skipToIndex(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Rebuilds a node: released, then framed and set up again from its records.
    public static void resetNode(Entity node) {
        ActionHandler2.releaseSlots(node);
        ActionHandler2.initFrame(node);
        ActionHandler2.setupHandler(node);
    }

    // The entry at index of a list (entries in refs[4], their count in values[1]); null outside the
    // list, as for the selection -1 of a list with nothing selected.
    public static Entity getChild(int index, Entity list) {
        if (index < 0 || index >= list.values[1]) {
            return null;
        }
        return ((Entity[]) list.refs[4])[index];
    }

    public static void applyToAll(short[] chars, Entity node, boolean flag, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    // Detaches every child of a node.
    public static void freeTree(Entity node) {
        Entity child = (Entity) node.refs[3];
        while (child != null) {
            // The next link is read before setParent takes the child out of the chain.
            Entity next = (Entity) child.refs[0];
            FormLayout.setParent(null, child);
            child = next;
        }
    }

    public static void setText(TextBuffer text, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void updateToggles(boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Opens the stream of a file entity (kind 200, its name in refs[1]) into refs[0] when it is not
    // open yet; continueLoad then seeks it to the record's offset from refs[2].
    public static void ensureChild(Entity file) {
        if ((Entity) file.refs[0] == null) {
            file.refs[0] = new Entity((TextBuffer) file.refs[1], 140);
        }
    }

    // Releases every record a loaded record holds in its slots (refs[3]); a record not loaded holds
    // none.
    public static void releaseAll(Entity record) {
        Object[] slots = (Object[]) record.refs[3];
        if (slots == null) {
            return;
        }
        for (int k = 0; k < slots.length; k++) {
            if (slots[k] instanceof Entity) {
                releaseState((Entity) slots[k]);
            }
        }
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

    public static int resolveKeyState(short code, boolean flag, boolean flag2, boolean flag3, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void refreshDisplay(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The slot chosen on a kind-10 node, kept in values[6] (-1 until one is chosen); 6 when none
    // is.
    public static int findSlot(Entity node) {
        int slot = node.values[6];
        return slot >= 0 && slot < 6 ? slot : 6;
    }

    public static void setSlot(int slot, Entity node) {
        node.values[6] = slot;
    }

    // The place among a node's children of the first child with the given status; -1 when none has
    // it.
    public static int indexOfValue(Entity node, short status) {
        for (int k = 0; getChildAt(k, node) != null; k++) {
            if (GameEngine.getStatus(getChildAt(k, node)) == status) {
                return k;
            }
        }
        return -1;
    }

    // Sets flag index of those a node keeps in refs[3] (kinds 64 and 201).
    public static void setFlagAt(int index, boolean flag, Entity node) {
        ((boolean[]) node.refs[3])[index] = flag;
    }

    public static Entity canDropAt(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The value a state keeps in values[1]; kind 72 starts it at 6, which stands for none.
    public static int getValue(Entity node) {
        return node.values[1];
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

    // Counts a node's children into values[0], the value that makes kind 94 ready when it is not 0.
    public static void processState(Entity node) {
        int count = 0;
        while (getChildAt(count, node) != null) {
            count++;
        }
        node.values[0] = count;
    }

    public static Entity createTemplate(int value) {
        throw new UnsupportedOperationException("gap");
    }

    // Byte 1 of a font's header, the height that renderRun pairs with byte 2; a font that is not
    // kind 169 itself is followed through refs[4], as getFieldTotal follows it.
    public static int getFlagByte(Entity node) {
        if (node.extra != 169) {
            return getFlagByte((Entity) node.refs[4]);
        }
        return ((byte[]) node.refs[0])[1];
    }

    public static void replaceBuffer(short[] chars, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    // The first list entry whose values[0] is value; null when none is.
    public static Entity findItemByValue(int value, Entity list) {
        for (int k = 0; k < list.values[1]; k++) {
            Entity entry = ((Entity[]) list.refs[4])[k];
            if (entry.values[0] == value) {
                return entry;
            }
        }
        return null;
    }

    // A selection change of a list entry that no key press made.
    public static void setFlags(boolean selected, boolean notify, Entity node) {
        ActionHandler2.setStateFlags(selected, notify, false, node);
    }

    public static void layoutLines(TextBuffer text, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Saves the values of a node into an element (kind 54), as a copy in its int array refs[0].
    public static void saveNode(Entity element, Entity source) {
        int[] saved = new int[source.values.length];
        System.arraycopy(source.values, 0, saved, 0, saved.length);
        element.refs[0] = saved;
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

    // Sets the position (values[0]) and phase of a kind-75 node, the two fields that resetState
    // leaves.
    public static void update(int position, int phase, Entity track) {
        track.values[0] = position;
        track.phase = (short) phase;
    }

    // Gives the kind-75 nodes listed in a kind-75 node (refs[0]) its position and phase, all the
    // way down.
    public static void updateChildren(Entity track) {
        Vector children = (Vector) track.refs[0];
        for (int k = 0; k < children.size(); k++) {
            Entity child = (Entity) children.elementAt(k);
            if (child != null && child.extra == 75) {
                update(track.values[0], track.phase, child);
                updateChildren(child);
            }
        }
    }

    public static int computeWidth(Entity node, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void appendBytes(byte[] bytes, int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // A parsed locale code that the kind-114 list of locale codes holds, or 1 for no match.
    public static short matchEntry(short code) {
        Entity locales = new Entity(114);
        return ActionHandler2.indexOfShort(code, locales) != -1 ? code : 1;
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

    // Whether a grid cell (kind 170) inside the grid has its first field set, at the place the grid
    // constructor reads a cell from.
    public static boolean isCellSet(int col, int row, Entity grid) {
        if (row < 0 || row >= grid.values[0] || col < 0 || col >= grid.values[3]) {
            return false;
        }
        return ((int[]) grid.refs[4])[grid.values[2] * (row * grid.values[3] + col)] != 0;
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
