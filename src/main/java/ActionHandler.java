/*
 * Helpers that work on Entity nodes and hold little state of their own. The groups are: edits and
 * walks of child chains (refs[3] first, refs[0] next, refs[2] last), access to list entries
 * (refs[4], with the count in values[1]), growth of GameEngine.damage for repaint, upkeep of the
 * registry queue, decoding of values and containers from a stream, measuring and editing
 * zero-terminated short texts, and small setters for sound, sprite, table and stream records. Most
 * methods read or write fixed slots whose meaning depends on the kind in extra, so each caller
 * must pass a node of the kind the method expects. The only shared state is root, midlet and one
 * Random.
 */
import java.util.Random;
import java.util.Vector;
import javax.microedition.midlet.MIDlet;

/**
 * Records, node lookups, text and streams. The root (kind 136) is root: GameEngine.initialize
 * publishes it while it is being built, so the calls of its own constructor already find it. Its
 * refs[6] is the registry (kind 81) whose Vector lists the registered nodes, refs[7] the slot
 * table of GameEngine.assignSlot and refs[10] the scene (kind 66). midlet is the running MIDlet,
 * whose properties readProperty reads.
 *
 * Node lookups and release keep their values in these places. A node's children chain from its
 * refs[3] through each child's refs[0] (getChildAt, indexOfValue, processState); a list keeps its
 * entries in an Entity[] in refs[4] with their count in values[1] (getChild, findItemByValue). A
 * resource item holds its record in refs[0]; a node set up from an item keeps the item in
 * refs[5], its record in refs[6] and the node of slot 0 in refs[9] (setupBase, prepareOutput,
 * resetSlot). A file entity (kind 200) holds its open stream in refs[0]. The scene's controller
 * (kind 87) keeps the next frame in values[0]; a kind-10 node keeps its chosen slot in values[6];
 * an entry keeps its label's text id in element 0 of refs[0] (kind 192: values[1]).
 */
public final class ActionHandler {

    /**
     * registerItem and drainQueue reach the registry through refs[6] of this node. Until it is
     * set, those calls fail with a NullPointerException.
     */
    static Entity root;
    /**
     * Only readProperty uses it, so it must be set before any property is read.
     */
    static MIDlet midlet;
    /**
     * One generator for every nextRandom call, seeded when the class initializes, so its sequence
     * carries on from call to call.
     */
    private static final Random random = new Random();

    /**
     * The same value as the field. drainQueue goes through this accessor, while registerItem reads
     * the field directly.
     */
    public static Entity getRoot() {
        return root;
    }

    // The text an entry is labelled with; the text id sits beside the slot that
    // ActionHandler2.getSlot reads: element 0 of refs[0], or values[1] for kind 192.
    public static TextBuffer getLabel(Entity entry) {
        // Every kind other than 192 must hold an int[] with at least one element in refs[0], or
        // the cast or the index fails.
        int textId = entry.extra != 192 ? ((int[]) entry.refs[0])[0] : entry.values[1];
        return FormLayout.getText(textId);
    }

    // The texts of a slot stand in pairs, the first form at 2 * slot and the second right after it.
    public static int offsetByMode(int slot, boolean secondForm) {
        // Slot 3 gives 6 for the first form and 7 for the second.
        return slot * 2 + (secondForm ? 1 : 0);
    }

    // Appends the zero-terminated chars to text, in text's own array (grown when too short).
    public static void append(short[] chars, TextBuffer text) {
        // Both lengths count up to the terminating 0 and leave it out.
        int length = FormLayout.stringLength(text.chars);
        int count = FormLayout.stringLength(chars);
        // text.chars is read again after this call, so any larger array it installs is the one
        // that gets written.
        GameEngine.ensureCapacity(length + count, text);
        // count + 1 copies the terminator as well, so text stays terminated. For "ab" plus "cd":
        // length 2 and count 2, so chars are copied to indexes 2 to 4, with the 0 at index 4.
        System.arraycopy(chars, 0, text.chars, length, count + 1);
    }

    // An active controller (phase 1) takes keys and shows its display, refs[2]. An owner screen
    // (GameEngine.bindTo) keeps its display in refs[9] instead and has none there.
    public static void setActive(boolean active, Entity node) {
        // Any value other than true gives phase 0, the value releaseState also leaves.
        node.phase = (short) (active ? 1 : 0);
        if ((Entity) node.refs[2] != null) {
            // The display takes the same flag, so it is shown exactly while the controller is
            // active.
            GameEngine.setEnabled(active, (Entity) node.refs[2]);
        }
    }

    // Adds the node's box on screen to GameEngine.damage.
    public static void invalidate(Entity node) {
        // A node with no area adds nothing, so a collapsed node never widens the damage box.
        if (node.width > 0 && node.height > 0) {
            // Left and top of the node measured against no ancestor (null): false asks for x and
            // true for y, as computeOffset also uses them.
            int left = GameEngine.offset(node, null, false);
            int top = GameEngine.offset(node, null, true);
            int[] damage = GameEngine.damage;
            // damage holds left, top, right and bottom. A right edge that is not past the left
            // edge marks it empty, so the node's box replaces it instead of merging with an old
            // one.
            if (damage[2] <= damage[0]) {
                damage[0] = left;
                damage[1] = top;
                damage[2] = left + node.width;
                damage[3] = top + node.height;
            } else {
                // Otherwise the box grows to the union of both. For example, damage 0,0,10,10 and
                // a 10 by 10 node at 5,5 give 0,0,15,15.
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
        // Grids are tested first because their cursor ranges over refs[16], not over the entries
        // in refs[4].
        if (node.extra == 111 || node.extra == 149) {
            if (index < 0 || index >= ((Entity[]) node.refs[16]).length) {
                return false;
            }
            // The cursor moves with no selection callback, whatever notify says; only the grid's
            // display is repainted.
            node.values[2] = index;
            refreshDisplay((Entity) node.refs[2]);
            return true;
        }
        // The range tests run before the array access, so -1 or values[1] never index refs[4].
        if (index < 0 || index >= node.values[1] || ((Entity[]) node.refs[4])[index].flags[1] == 0) {
            return false;
        }
        // ActionHandler2.selectItem does the selecting, with notify passed through and its other
        // two flags false.
        ActionHandler2.selectItem(index, false, notify, false, node);
        return true;
    }

    // Lays node out again after its layout values changed: a text is broken into lines anew.
    public static void relayout(Entity node) {
        // Only a text node breaks its lines again, but every kind goes on to updateBounds, which
        // repaints it.
        if (node.extra == 227) {
            GameEngine.breakLines(node);
        }
        updateBounds(node);
    }

    // Gives a resource item back: its record (refs[0]) is released as releaseSlots releases a
    // kind-151 record, so a record kept in the shared list stays loaded. Giving back no item does
    // nothing: ActionHandler2.setLevel gives back the item of a stage that has none yet.
    public static void updateTree(Entity item) {
        if (item != null) {
            // Only the record is released. The caller keeps its own reference to the item, which
            // resetSlot clears afterwards.
            ActionHandler2.releaseSlots((Entity) item.refs[0]);
        }
    }

    // The key GameEngine.sortBy orders node by: the bottom edge of sprite in the space of node's
    // parent, and 1 for the reverse order.
    public static void computeSortKey(short[] key, Entity sprite, boolean reverse, Entity node) {
        // A sprite whose top is at y 40 in the parent's space and whose height is 16 gives a key
        // of 56. The cast keeps only the low 16 bits of the sum.
        key[0] = (short) (GameEngine.offset(sprite, FormLayout.getParent(node), true) + sprite.height);
        key[1] = (short) (reverse ? 1 : 0);
    }

    // The setup the screen kinds share: refs[6] becomes the record of the item in refs[5], which
    // is then laid out (ActionHandler2.setupCommon).
    public static void setupBase(Entity screen) {
        // refs[5] must already hold the item, so that setupCommon finds the record in refs[6].
        screen.refs[6] = ((Entity) screen.refs[5]).refs[0];
        ActionHandler2.setupCommon(screen);
    }

    // The child at index of a node, along the chain from refs[3] through refs[0]; null past the
    // last child.
    public static Entity getChildAt(int index, Entity parent) {
        Entity child = (Entity) parent.refs[3];
        // The loop ends at the end of the chain, so an index past the last child gives null. A
        // negative index skips the loop and gives the first child, as 0 does.
        for (int k = 0; k < index && child != null; k++) {
            child = (Entity) child.refs[0];
        }
        return child;
    }

    // The y of node.
    public static short getAnchor(Entity node) {
        return node.slot;
    }

    // The setup of the sprite kinds 36, 52 and 63: their record laid out
    // (ActionHandler2.setupCommon), and refs[13], which releaseSlots drops for these kinds, the
    // node of the record's current slot, as initSubObjects reads it.
    public static void prepareOutput(Entity node) {
        // refs[6] must hold the record at this point, since readSlot reads it right after
        // setupCommon.
        ActionHandler2.setupCommon(node);
        node.refs[13] = (Entity) GameEngine.readSlot(-1, (Entity) node.refs[6]);
    }

    // The base release of the node kinds that FormLayout.initNode sets up and setupCommon
    // completes: the node leaves the registry, the node of slot 0 (refs[9]) leaves its parent, and
    // the item in refs[5] is given back when its record (refs[6]) was taken. releaseResources does
    // the same and also empties refs[7] and refs[8], which these kinds do not hold.
    public static void resetSlot(Entity node) {
        // The node leaves the registry every time, whatever else it holds.
        ActionHandler2.removeFromList(node);
        if ((Entity) node.refs[9] != null) {
            FormLayout.setParent(null, (Entity) node.refs[9]);
            // Clearing refs[9] after detaching it means a second reset skips it.
            node.refs[9] = null;
        }
        // refs[6] decides whether the item is given back. A node that never took the record keeps
        // refs[5] untouched.
        if ((Entity) node.refs[6] != null) {
            updateTree((Entity) node.refs[5]);
            node.refs[5] = null;
            // Both fields are cleared, so a later reset gives nothing back twice.
            node.refs[6] = null;
        }
    }

    // Stops and deallocates the playing players node reaches: every channel's for the sound
    // switch (kind 180), its own for a slot (kind 73); other kinds pass on to refs[0] (a channel's
    // user to the channel, a channel to its slot). A paused player stays paused, so the resume
    // event (ActionHandler2.handleClueEvent) starts it again.
    public static void stopPlayback(Entity node) {
        if (node.extra == 180) {
            // The channels come from refs[1] of FormLayout.getOrCreateNode, not from the node that
            // was passed.
            Entity[] channels = (Entity[]) FormLayout.getOrCreateNode().refs[1];
            for (int i = 0; i < channels.length; i++) {
                stopPlayback(channels[i]);
            }
        } else if (node.extra != 73) {
            // The recursion follows refs[0] until it reaches a kind-73 slot, so every other kind
            // passed here must reach one through that chain.
            stopPlayback((Entity) node.refs[0]);
        } else if (GameEngine.isPlaying(node)) {
            FormLayout.stopPlayback(node);
            // Deallocation follows the stop, so the player's resources are given up only once it
            // has stopped.
            FormLayout.channelPlayer(node).deallocate();
        }
    }

    // Releases a state record: it leaves the registry and drops all it holds. Kind 0 gives back the
    // item it made in refs[5].
    public static void releaseState(Entity state) {
        ActionHandler2.removeFromList(state);
        // Only kind 0 gives back an item; other kinds give back nothing here.
        if (state.extra == 0) {
            updateTree((Entity) state.refs[5]);
        }
        FormLayout.clearSlots(state);
        // Set after clearing, to 0, the inactive value that setActive also uses.
        state.phase = 0;
    }

    // The scene's controller (kind 87, scene.refs[13]) keeps the frame to show next in values[0].
    public static void applyFrame(int frame, Entity controller) {
        // Only values[0] changes; nothing is repainted here.
        controller.values[0] = frame;
    }

    // A node's own index (initFrame case 193 takes the row from it).
    public static int getIndex(Entity node) {
        return node.index;
    }

    // Reads one value. With codeInStream the type code is the byte read first and the given one is
    // not used; with nullable a byte follows the code, 0 for null. Codes: 4 an Integer (readInt);
    // 33 a byte[], 35 a TextBuffer and 52 or 89 a short[], each an int count and then that many
    // bytes or big-endian shorts; every other code a node: its kind as an unsigned byte and then
    // what ActionHandler2.readNode reads for that kind.
    public static Object readValue(byte code, boolean nullable, boolean codeInStream, Entity stream) {
        if (codeInStream) {
            // The byte read here replaces the given code.
            code = FormLayout.readByte(stream);
        }
        // The presence byte comes after any code byte and is read only when nullable; any value
        // other than 0 means a value follows.
        if (nullable && FormLayout.readByte(stream) == 0) {
            return null;
        }
        // readContainer passes -1 with codeInStream false, which falls to the default case and
        // reads a node.
        switch (code) {
            case 4:
                return Integer.valueOf(GameEngine.readInt(stream));
            case 33:
                return FormLayout.allocateBytes(GameEngine.readInt(stream), stream);
            case 35: {
                // The extra element is the terminator, which new short[] already holds as 0. A
                // count of 3 gives an array of 4 with chars[3] left 0.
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
                // The kind byte is read before readNode, so the Entity is built for its kind
                // before its fields are read.
                Entity node = new Entity(readUnsignedByte(stream));
                ActionHandler2.readNode(stream, node);
                return node;
            }
        }
    }

    // A node's base fields: x, y, width and height, each a short.
    public static void readBaseFields(Entity stream, Entity node) {
        // Java evaluates arguments left to right, so the stream order is x and y for setPosition,
        // then width and height for setSize.
        GameEngine.setPosition(FormLayout.readShort(stream), FormLayout.readShort(stream), node);
        GameEngine.setSize(FormLayout.readShort(stream), FormLayout.readShort(stream), node);
    }

    // An unsigned byte: the small counts, kinds and indexes of a stream.
    public static short readUnsignedByte(Entity stream) {
        // Masking turns a byte of -1 into 255, so counts up to 255 read as positive.
        return (short) (FormLayout.readByte(stream) & 0xFF);
    }

    // Copies the next count bytes of the stream into bytes at offset; returns the offset after them.
    public static int writeBytes(Entity stream, int count, byte[] bytes, int offset) {
        GameEngine.readStream(bytes, offset, count, stream);
        // The offset it returns lets a caller chain reads. With offset 4 and count 6 it returns
        // 10, where the next read starts.
        return offset + count;
    }

    // A container: its base fields, then a count (readUnsignedByte) and that many child nodes. A scroll
    // list (kind 173) has one child, its content (refs[7]), which scrolls inside it; the children
    // of the content are the list's entries (refs[4], values[1] of them).
    public static void readContainer(Entity stream, Entity node) {
        readBaseFields(stream, node);
        // The count is read once to start the loop, so i runs from the count down to 1, and a
        // count of 0 adds no child.
        for (int i = readUnsignedByte(stream); i > 0; i--) {
            // Each child brings its own kind byte; -1 here only sends readValue to its node case.
            FormLayout.addChild(node, (Entity) readValue((byte) -1, false, false, stream));
        }
        if (node.extra == 173) {
            // The content is the first child read, so a kind-173 container must have at least one
            // child.
            Entity content = FormLayout.head(node);
            int count = 0;
            // Two passes over the chain: one counts to size the array, the next fills it. Each
            // getChildAt call walks again from the head.
            while (getChildAt(count, content) != null) {
                count++;
            }
            Entity[] entries = new Entity[count];
            for (int i = 0; i < count; i++) {
                entries[i] = getChildAt(i, content);
            }
            // refs[7], refs[4] and values[1] are set together, so getChild and applySelection see
            // a count that matches the array.
            node.refs[7] = content;
            node.refs[4] = entries;
            node.values[1] = count;
        }
    }

    // Takes node out of the chain of children of list (refs[3] first, refs[0] next, refs[2] last);
    // a node that is not in it is left as it is. The parent link stays.
    public static void unlinkNode(Entity node, Entity list) {
        Entity previous = ActionHandler2.findPrevSibling(node, list);
        Entity next = (Entity) node.refs[0];
        // With a previous sibling, the link skips over node. With none, node must be the head;
        // otherwise it is not in this list and nothing changes.
        if (previous != null) {
            previous.refs[0] = next;
        } else if (list.refs[3] == node) {
            list.refs[3] = next;
        } else {
            return;
        }
        // When node was the tail, the tail moves back to previous, which is null once the list is
        // empty.
        if (list.refs[2] == node) {
            list.refs[2] = previous;
        }
        // Clearing the node's own link keeps it from pointing into the list it left.
        node.refs[0] = null;
    }

    // Adds the composite's display (refs[2]) to parent; a grid (kinds 111 and 149) also attaches
    // the twelve cell controllers of its refs[16] to that display.
    public static void attachComposite(Entity parent, Entity composite) {
        Entity display = (Entity) composite.refs[2];
        // Only the display joins parent; the composite itself does not become a child there.
        FormLayout.addChild(parent, display);
        if (composite.extra == 111 || composite.extra == 149) {
            Entity[] cells = (Entity[]) composite.refs[16];
            for (int i = 0; i < cells.length; i++) {
                // The cells go into a display that already has its parent, in the order of
                // refs[16].
                ActionHandler2.attachContent(display, cells[i]);
            }
        }
    }

    // Adds the node, once, to the registry's list (root refs[6]), the list that
    // ActionHandler2.removeFromList takes it from again.
    public static void registerItem(Entity node) {
        Vector list = (Vector) ((Entity) root.refs[6]).refs[0];
        // Because of this check, registering a node a second time adds nothing, so the node is
        // processed once per pass.
        if (!list.contains(node)) {
            list.addElement(node);
        }
    }

    // Shows or hides the pieces of a kind-228 cell that arrangeChildren pairs as its first mode
    // (refs[18] and refs[8]); attachContent hides the second pair itself.
    public static void updateState(boolean shown, Entity cell) {
        // Both pieces always take the same state.
        GameEngine.setEnabled(shown, (Entity) cell.refs[18]);
        GameEngine.setEnabled(shown, (Entity) cell.refs[8]);
    }

    // A node whose state changed (a key it used, opcode 31) is handed to the registry again, as
    // setLevel and updateKeyState do, so the next pass processes it.
    public static void resolveNode(Entity node) {
        registerItem(node);
    }

    // Repaints cell index of a grid (its refs[16]) after a key stepped it.
    public static void refreshCell(int index, Entity grid) {
        // There is no range test here, so index must lie inside refs[16].
        refreshDisplay((Entity) ((Entity[]) grid.refs[16])[index].refs[2]);
    }

    // Selects entry index of list without notifying it.
    public static void selectEntry(int index, Entity list) {
        FormLayout.setIndex(index, false, list);
    }

    // The row of the cell of grid node value that touches node value2 (GameEngine.linkColumn is
    // its column).
    public static byte linkRow(int value, int value2, Entity node) {
        // refs[1] is a byte table indexed first by value and then by value2.
        return ((byte[][]) node.refs[1])[value][value2];
    }

    // A text takes the height of its lines; the node's box is repainted.
    public static void updateBounds(Entity node) {
        if (node.extra == 227) {
            // refs[7] has one element more than there are lines, so 4 elements with a line height
            // of 12 give a height of 36. The width stays as it is.
            GameEngine.setSize(node.width, (short) ((((short[]) node.refs[7]).length - 1) * getRunHeight((Entity) node.refs[3])), node);
        }
        invalidate(node);
    }

    // Puts the digits of value in place of the first marker 181 of text; false when it has none.
    public static boolean containsToken(TextBuffer text, int value) {
        // The marker is passed as the text that wrapShortPair builds from it.
        return GameEngine.collidesWith(text, FormLayout.wrapShortPair((short) 181), value);
    }

    // Takes a node that is about to be released out of the registry queue (root.refs[6].refs[0]),
    // and the holes that removeFromList left there with it.
    public static void drainQueue(Entity node) {
        Entity registry = (Entity) getRoot().refs[6];
        Vector queue = (Vector) registry.refs[0];
        // Walking backwards keeps the indexes still to visit valid while removeElementAt shifts
        // later elements down.
        for (int k = queue.size() - 1; k >= 0; k--) {
            Object entry = queue.elementAt(k);
            // Holes and every copy of node are taken out; all other entries stay in order.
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
        // phase holds the level code, and its place in the node's code list is the level; -1 when
        // the code is not in the list.
        return ActionHandler2.indexOfShort(node.phase, node);
    }

    // Keeps the first index children of the chain of list (refs[3] first, refs[0] next, refs[2]
    // last) and cuts the rest off; 0 empties it.
    public static void skipToIndex(int index, Entity list) {
        Entity last = null;
        Entity child = (Entity) list.refs[3];
        // last ends on the index-th child, or on the true last child when the chain is shorter.
        for (int i = 0; i < index && child != null; i++) {
            last = child;
            child = (Entity) child.refs[0];
        }
        // An index of 0 or below leaves last null, which empties the list.
        if (last == null) {
            list.refs[3] = null;
        } else {
            last.refs[0] = null;
        }
        // The tail becomes the last child kept. For an index beyond the chain nothing is cut, but
        // refs[2] is still set to the real last child.
        list.refs[2] = last;
        // Only the list's own box is repainted.
        invalidate(list);
    }

    // Rebuilds a node: released, then framed and set up again from its records.
    public static void resetNode(Entity node) {
        // The steps run in this order, each on what the step before left.
        ActionHandler2.releaseSlots(node);
        ActionHandler2.initFrame(node);
        ActionHandler2.setupHandler(node);
    }

    // The entry at index of a list (entries in refs[4], their count in values[1]); null outside the
    // list, as for the selection -1 of a list with nothing selected.
    public static Entity getChild(int index, Entity list) {
        // Both -1 and values[1] give null, so callers can pass a selection without checking it
        // first.
        if (index < 0 || index >= list.values[1]) {
            return null;
        }
        return ((Entity[]) list.refs[4])[index];
    }

    // The offset moveSelection tests for each child: see computeOffset.
    public static void applyToAll(short[] offset, Entity child, boolean forward, Entity content) {
        computeOffset(offset, child, forward, content);
    }

    // Detaches every child of a node.
    public static void freeTree(Entity node) {
        FormLayout.releaseAll(node);
    }

    // Gives a text node (kind 227) a new text: its markup is parsed and its lines laid out anew.
    public static void setText(TextBuffer text, Entity node) {
        node.refs[6] = text;
        // values[0] holds the length up to the terminator.
        node.values[0] = FormLayout.stringLength(text.chars);
        // The markup is parsed before relayout, which breaks the lines of a kind-227 node and then
        // sets its height.
        ActionHandler2.parseMarkupTags(node);
        relayout(node);
    }

    // Of the two toggles refs[11] and refs[12], shows the one of the form's mode (values[2] 1 or
    // 2), or neither when shown is false.
    public static void updateToggles(boolean shown, Entity form) {
        // At most one toggle shows. A mode other than 1 or 2 hides both.
        GameEngine.setEnabled(shown && form.values[2] == 1, (Entity) form.refs[11]);
        GameEngine.setEnabled(shown && form.values[2] == 2, (Entity) form.refs[12]);
    }

    // Opens the stream of a file entity (kind 200, its name in refs[1]) into refs[0] when it is not
    // open yet; continueLoad then seeks it to the record's offset from refs[2].
    public static void ensureChild(Entity file) {
        // A stream that is already open is kept, so repeated calls open it only once.
        if ((Entity) file.refs[0] == null) {
            file.refs[0] = new Entity((TextBuffer) file.refs[1], 140);
        }
    }

    // Releases every record a loaded record holds in its slots (refs[3]); its other slots (texts,
    // numbers, arrays) hold nothing to release. A record not loaded, such as the scene's elements
    // when renewParts first renews the scene, holds none.
    public static void releaseAll(Entity record) {
        Object[] slots = (Object[]) record.refs[3];
        if (slots == null) {
            return;
        }
        // Only Entity slots are released, each through releaseState, which also takes it out of
        // the registry.
        for (int k = 0; k < slots.length; k++) {
            if (slots[k] instanceof Entity) {
                releaseState((Entity) slots[k]);
            }
        }
    }

    // The width that renderRun draws length characters of text from start in font (kind 129): the
    // advances of the glyphs the font has, with pair kerning when the font is kerned, less the x
    // offset of the first glyph when first (renderRun draws it flush at the pen). Only when last does
    // the final character count as the last one for normalizeChar.
    public static int measureRun(TextBuffer text, int start, int length, boolean last, boolean first, Entity font) {
        Entity data = (Entity) font.refs[4];
        short[] metrics = (short[]) data.refs[2];
        // Kerning is on when header byte 0 is above 3.
        boolean kerned = ((byte[]) data.refs[0])[0] > 3;
        int end = start + length;
        int width = 0;
        // c is the current character, normalized before the loop starts. An empty run leaves c at
        // 0 and skips the loop, so its width is 0.
        short c = length > 0 ? FormLayout.normalizeChar(text.chars[start], last && length == 1, data) : 0;
        for (int i = start; i < end; i++) {
            short next = 0;
            if (i + 1 < end) {
                // The next character is normalized one step ahead so kerning can pair it with c.
                // It counts as last only when it ends the run and last is set.
                next = FormLayout.normalizeChar(text.chars[i + 1], last && i + 2 == end, data);
            }
            // A 0 character is treated like one the font lacks (65535): neither adds any width or
            // kerning.
            int glyph = c != 0 ? FormLayout.findIndex(c, data) : 65535;
            if (glyph != 65535) {
                // Each glyph has eight shorts in metrics. Glyph 2 reads metrics[19] for its
                // advance and metrics[20] for its x offset.
                width += metrics[(glyph << 3) + 3];
                // first is cleared only by a glyph that is found, so a leading character the font
                // lacks does not use up the offset.
                if (first) {
                    width -= metrics[(glyph << 3) + 4];
                    first = false;
                }
                // The final character of the run has no next, so it gets no pair lookup.
                int pair = kerned && i + 1 < end ? ActionHandler2.pairKern(c, next, data) : -1;
                if (pair != -1) {
                    // The kerning value is column 1 of the pair's row in refs[1]. It is added, so
                    // a negative value narrows the run.
                    width += ((int[][]) data.refs[1])[pair][1];
                }
            }
            // next has already been normalized, so each character is normalized once.
            c = next;
        }
        return width;
    }

    // The line height of a font: its ascent and descent (header bytes 15 and 16).
    public static int getRunHeight(Entity font) {
        return ActionHandler2.getFieldTotal(font);
    }

    // The running MIDlet's application property of that name; a missing one gives an empty text.
    public static TextBuffer readProperty(TextBuffer name) {
        // The name becomes a String over its length up to the terminator.
        String value = midlet.getAppProperty(ActionHandler2.readString(name, 0, FormLayout.stringLength(name.chars)));
        // A missing property becomes an empty String instead of null, so callers always get a
        // text.
        return ActionHandler2.stringToBlock(value == null ? "" : value);
    }

    // Gives back one hold of the sound lock (FormLayout.acquireLock); the last one frees it.
    public static void releaseThreadSlot() {
        synchronized (FormLayout.lock) {
            // Each acquire counts one hold. Only when the count reaches 0 is the holder cleared
            // and any thread waiting on the lock woken.
            if (--FormLayout.lockCount == 0) {
                FormLayout.lockHolder = null;
                FormLayout.lock.notifyAll();
            }
        }
    }

    // The command for a key in its state (see GameEngine.postCommand): -120 repeated, else -119
    // pressed or -121 released. When forward, the key goes with it to node and its shown nodes.
    public static int resolveKeyState(short key, boolean pressed, boolean repeated, boolean forward, Entity node) {
        // A repeat takes precedence: it gives -120 whatever pressed says.
        int command = repeated ? -120 : pressed ? -119 : -121;
        if (forward) {
            ActionHandler2.forwardKey(node, command, key, node);
        }
        return command;
    }

    // Repaints node and every node below it.
    public static void refreshDisplay(Entity node) {
        // The node's box goes into damage before its children's boxes, and all of them merge into
        // one box.
        invalidate(node);
        // head gives the first child and refs[0] the next sibling.
        for (Entity child = FormLayout.head(node); child != null; child = (Entity) child.refs[0]) {
            refreshDisplay(child);
        }
    }

    // The slot chosen on a kind-10 node, kept in values[6] (-1 until one is chosen); 6 when none
    // is.
    public static int findSlot(Entity node) {
        int slot = node.values[6];
        // Values outside 0 to 5, -1 included, become 6. For example, -1 gives 6 and 3 gives 3.
        return slot >= 0 && slot < 6 ? slot : 6;
    }

    /**
     * Stores the slot where findSlot reads it. There is no range test, so a value outside 0 to 5
     * reads back as 6.
     */
    public static void setSlot(int slot, Entity node) {
        node.values[6] = slot;
    }

    // The place among a node's children of the first child with the given status; -1 when none has
    // it.
    public static int indexOfValue(Entity node, short status) {
        // getChildAt walks from the head for every k, and the end of the chain (null) ends the
        // search.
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

    // The value a state keeps in values[1]; kind 72 starts it at 6, which stands for none.
    public static int getValue(Entity node) {
        return node.values[1];
    }

    // Records an event on the state record (kind 72) it is sent to: the event in values[0] and its
    // two data in values[2] and values[3].
    public static void dispatchEvent(int event, int data, int data2, Entity state) {
        // values[1] is left as it is.
        state.values[0] = event;
        state.values[2] = data;
        state.values[3] = data2;
    }

    // The last shown entry of a list (refs[4], values[1] entries), or its first entry.
    public static Entity findLastVisible(Entity list) {
        Entity[] entries = (Entity[]) list.refs[4];
        int i = list.values[1] - 1;
        // Index 0 is never tested, so the first entry comes back even when it is hidden. values[1]
        // must be at least 1, or entries[-1] is read.
        while (i > 0 && !FormLayout.isActive(entries[i])) {
            i--;
        }
        return entries[i];
    }

    // A screen that takes the focus has its display (refs[9], see setupHandler case 18) painted
    // over its siblings.
    public static void dispatchFocus(Entity screen) {
        Entity display = (Entity) screen.refs[9];
        FormLayout.linkTo(FormLayout.getParent(display), display);
        // The display's box is repainted so its new place in the stacking shows.
        invalidate(display);
    }

    // Lays out node and every node below it anew, the lower ones first.
    public static void refreshLayout(Entity node) {
        // Children come first, so a parent is laid out after all of its descendants have their new
        // sizes.
        for (Entity child = FormLayout.head(node); child != null; child = (Entity) child.refs[0]) {
            refreshLayout(child);
        }
        relayout(node);
    }

    // Counts a node's children into values[0], the value that makes kind 94 ready when it is not 0.
    public static void processState(Entity node) {
        int count = 0;
        while (getChildAt(count, node) != null) {
            count++;
        }
        // A node with no children gets 0.
        node.values[0] = count;
    }

    // A template for the code: a kind-229 record whose refs[0][0] holds the code, where
    // GameEngine.getFlags reads it back.
    public static Entity createTemplate(int code) {
        Entity template = new Entity(229);
        ((int[]) template.refs[0])[0] = code;
        return template;
    }

    // Byte 1 of a font's header, the height that renderRun pairs with byte 2; a font that is not
    // kind 169 itself is followed through refs[4], as getFieldTotal follows it.
    public static int getFlagByte(Entity node) {
        if (node.extra != 169) {
            // The recursion follows refs[4] until it reaches a kind-169 node.
            return getFlagByte((Entity) node.refs[4]);
        }
        // The byte is signed, so a header value above 127 comes back negative.
        return ((byte[]) node.refs[0])[1];
    }

    // Gives text a new array that holds its text followed by chars.
    public static void replaceBuffer(short[] chars, TextBuffer text) {
        // Only the array is taken from the combined text; text stays the same object its holders
        // keep.
        text.chars = FormLayout.combineText(chars, text).chars;
    }

    // The first list entry whose values[0] is value; null when none is.
    public static Entity findItemByValue(int value, Entity list) {
        // values[1] bounds the search, so array elements past the count are never read.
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

    // Makes text the text of the text node and lays its lines out again.
    public static void layoutLines(TextBuffer text, Entity node) {
        setText(text, node);
    }

    // Saves the values of a node into an element (kind 54), as a copy in its int array refs[0].
    public static void saveNode(Entity element, Entity source) {
        int[] saved = new int[source.values.length];
        // This is a fresh copy, so later changes to source's values do not reach the element.
        System.arraycopy(source.values, 0, saved, 0, saved.length);
        element.refs[0] = saved;
    }

    // The width of the whole text in font.
    public static int measure(TextBuffer text, Entity font) {
        // With last and first both true, the whole text is one run: its final character counts as
        // last and the first glyph's offset is taken off.
        return measureRun(text, 0, FormLayout.stringLength(text.chars), true, true, font);
    }

    // Cuts the spaces and line feeds off the end of text.
    public static void trimTrailing(TextBuffer text) {
        int length = FormLayout.stringLength(text.chars);
        while (length > 0 && (text.chars[length - 1] == 32 || text.chars[length - 1] == 10)) {
            // Each cut writes 0 in place, so the terminator moves back. "hi \n" becomes "hi", with
            // zeros at indexes 2 and 3.
            text.chars[--length] = 0;
        }
    }

    /**
     * Lowercases each char in place up to the terminating 0. The loop has no length bound, so the
     * text must hold a 0.
     */
    public static void toLowerCase(TextBuffer text) {
        for (int i = 0; text.chars[i] != 0; i++) {
            text.chars[i] = (short) Character.toLowerCase((char) text.chars[i]);
        }
    }

    // Sets the position (values[0]) and phase of a kind-75 node, the two fields that resetState
    // leaves.
    public static void update(int position, int phase, Entity track) {
        track.values[0] = position;
        // The cast keeps only the low 16 bits of phase.
        track.phase = (short) phase;
    }

    // Gives the kind-75 nodes listed in a kind-75 node (refs[0]) its position and phase, all the
    // way down.
    public static void updateChildren(Entity track) {
        Vector children = (Vector) track.refs[0];
        for (int k = 0; k < children.size(); k++) {
            Entity child = (Entity) children.elementAt(k);
            // Holes and entries of other kinds are skipped. Each kind-75 child gets the parent's
            // values before its own children are visited, so the values flow all the way down.
            if (child != null && child.extra == 75) {
                update(track.values[0], track.phase, child);
                updateChildren(child);
            }
        }
    }

    // The right edge of content: its x plus the width of its text for a text node (kind 227), else
    // plus its width.
    public static int computeWidth(Entity content, Entity owner) {
        // counter serves as the x. For a text node, the measured width of refs[6] in the font
        // refs[3] replaces the stored width.
        int width = content.extra == 227 ? measure((TextBuffer) content.refs[6], (Entity) content.refs[3]) : content.width;
        return content.counter + width;
    }

    // Writes count bytes at the write position values[2] of a byte stream and moves it on;
    // values[3], the length of the data, grows with it.
    public static void appendBytes(byte[] bytes, int count, Entity stream) {
        // refs[0] must have room for count bytes starting at values[2].
        System.arraycopy(bytes, 0, (byte[]) stream.refs[0], stream.values[2], count);
        stream.values[2] += count;
        // values[3] grows only when the write ends past it, so writing below the end keeps the
        // data's length.
        if (stream.values[3] < stream.values[2]) {
            stream.values[3] = stream.values[2];
        }
    }

    // A parsed locale code that the kind-114 list of locale codes holds, or 1 for no match.
    public static short matchEntry(short code) {
        // Each call builds a new kind-114 entity and searches its codes.
        Entity locales = new Entity(114);
        return ActionHandler2.indexOfShort(code, locales) != -1 ? code : 1;
    }

    // Stores the kind in e.extra and gives e new refs, flags and values arrays of the given
    // lengths.
    public static void initEntity(short kind, int refCount, int flagCount, int valueCount, Entity e) {
        e.extra = kind;
        // The arrays are new and empty, so whatever the entity held before is dropped.
        e.refs = new Object[refCount];
        e.flags = new short[flagCount];
        e.values = new int[valueCount];
    }

    // The next pseudo-random int; without signed it is never negative.
    public static int nextRandom(boolean signed) {
        int value = random.nextInt();
        // >>> shifts in a 0 bit, so the result lies between 0 and 2147483647. For example, -2
        // becomes 2147483647.
        return signed ? value : value >>> 1;
    }

    // Drops everything the buffer record holds.
    public static void clearBuffer(Entity buffer) {
        FormLayout.clearSlots(buffer);
    }

    // Marks every entry of the record's int tables empty (-1); a path record (kind 38) also holds
    // its int[][] distance table.
    public static void initTable(Entity table) {
        for (int i = 0; i < table.refs.length; i++) {
            // Only int[] slots are filled. An int[][] is not an int[], so a path record's distance
            // table is left unchanged.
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
        // The length is read from the array, so data must not be null.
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

    // Finishes a library file record (kind 200): opens its stream (ensureChild) and reads the
    // record offsets into refs[2] (ActionHandler2.executeOpcode).
    public static void finish(Entity file) {
        // ensureChild comes first so that refs[0] holds the stream when executeOpcode runs.
        ensureChild(file);
        ActionHandler2.executeOpcode(file);
    }

    // Whether a cell of the grid (kind 170) has an area (GameEngine.indexAt); outside it none has.
    public static boolean isCellSet(int col, int row, Entity grid) {
        // values[0] bounds the rows and values[3] the columns. A cell out of range answers false
        // without calling indexAt.
        if (row < 0 || row >= grid.values[0] || col < 0 || col >= grid.values[3]) {
            return false;
        }
        return GameEngine.indexAt(col, row, grid) != 0;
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
        // The climb starts at node itself, so node == tree counts. Reaching the null parent above
        // the top means node is not inside tree.
        for (Entity up = node; up != null; up = FormLayout.getParent(up)) {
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
            // Attaching null to a channel is how it lets go of its sound.
            ActionHandler2.attachChild(null, channels[i]);
        }
    }

    // The CRC-32 (IEEE 802.3, as in zip) of count bytes from offset.
    public static int crc32(byte[] bytes, int offset, int count) {
        // The register starts with all bits set and is inverted at the end, so a count of 0 gives
        // 0. The computation runs bit by bit, with no table.
        int crc = -1;
        for (int i = offset; i < offset + count; i++) {
            crc ^= bytes[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                // -(crc & 1) is all ones when the low bit is set and 0 otherwise, so the
                // polynomial is XORed in only then.
                crc = (crc >>> 1) ^ (0xEDB88320 & -(crc & 1));
            }
        }
        return ~crc;
    }

    // Switches the sound root and each of its channels (refs[1]) on or off.
    public static void setEnabled(boolean enabled, Entity soundRoot) {
        // The root's phase and the channels' enabled state always take the same value.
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
        // The viewport is the parent of content, not content itself.
        Entity view = FormLayout.getParent(content);
        int x = GameEngine.offset(node, view, false);
        int y = GameEngine.offset(node, view, true);
        if (atEnd) {
            // With a viewport 100 wide, a node at x 90 that is 20 wide gives 10.
            offset[0] = (short) Math.max(0, x + node.width - view.width);
            offset[1] = (short) Math.max(0, y + node.height - view.height);
        } else {
            // A node at x -5 gives -5, and a node fully inside gives 0.
            offset[0] = (short) Math.min(0, x);
            offset[1] = (short) Math.min(0, y);
        }
    }
}
