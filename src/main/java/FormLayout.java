/*
 * Shared helpers for the node tree, the resource library, text painting and sound. Nodes are
 * Entities whose refs and values mean different things for each kind. The tree is walked from head
 * along each child's refs[0], and setParent, linkTo and releaseAll keep the parent links and
 * sibling chains in step. paintItem recurses down those chains, translating the Graphics origin
 * and putting the clip back on the way out. Library records come through recordAt, which caches
 * them and reloads any that are no longer loaded. Sound players are built, started, paused and
 * closed on the record in a channel's slot, under the lock that acquireLock takes.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The node tree. A node's parent is its refs[1] (getParent: one step toward the root), and a
 * parent chains its children through their refs[0], from the first in its refs[3] to the last in
 * its refs[2] (ActionHandler2.appendChild). Only container kinds hold children: a leaf keeps its
 * own data in refs[2] and refs[3], so refs[3] is a first child only when that entity's parent
 * link points back (head). The root record is the top of the tree (its refs[1] stays null),
 * and the scene, root.refs[10], hangs under it by its parent link alone: its refs[0] holds a
 * template (ActionHandler2.getOrCreateChild), so it is never chained as a child, and the canvas
 * paints from the scene with paintItem(scene, scene). Children are painted in chain order, so the
 * last is on top. Places, sizes and the shown flag are described in GameEngine.
 *
 * Sound: a channel (kind 88) plays through its slot (kind 73), whose refs[0] is the sound record
 * (kind 117: refs[0] the bytes, refs[1] the MIME type, refs[2] the Player), refs[1] the item and
 * phase nonzero to loop. A paused player is PREFETCHED; stopping a playing one deallocates it as
 * well. The players are handled under one lock, which acquireLock takes and
 * ActionHandler.releaseThreadSlot gives back; the thread that holds it may take it again.
 * rootNode refs[0] is a kind-154 record built with rootNode (GameEngine.initialize): while its
 * flags[1] is 0, ActionHandler2.attachChild stops a paused channel before it switches sounds.
 *
 * The resource library (kind 128, scene refs[7]) reads the resource "/gamelib.0": two header ints
 * (part size, 0 for one part; data size; a library in parts goes on in "/gamelib.1" and on, a part
 * size each), then from data offset 0 an int, the record count as an
 * int, the count of offsets as an unsigned byte and the data offset of each record (ints), then the
 * records. A record is a zero flag byte, an int count of unsigned bytes to skip and those bytes,
 * the slot count and the size of its shared table (ints), then each slot as a value of
 * ActionHandler.readValue read with its code and a presence byte. Font data (kind 169, see
 * findIndex) is read as its header bytes (code 33), the pair count as an int and two ints a pair,
 * and its metrics (code 52). Record 0 is the catalogue: slot 0
 * a kind-54 table of the item codes (code k names record k), slot 1 the codes of CodeTable,
 * slot 2 those of the levels, slots 3 and 4 the tables altOpcodes and offsets (kind 54, read by
 * layoutElement). Record 1 holds the texts (getText), record 2 the strings
 * (GameEngine.getString), record 3 the map: a kind-54 table of its cells, then its stride, width
 * and height (Integers). The library caches its loaded records in refs[1], by index.
 *
 * Screens: initFrame links a screen into the root's registry with its two link records in
 * refs[7] and refs[8] (GameEngine.linkToParent); an owner screen also owns the commands of scene
 * refs[6] (kind 55: refs[0] the list of commands, refs[1] the stack of owners) until unbind. A
 * screen shows its display (refs[9]) in the scene's screen container, scene refs[10], with its
 * parts attached in that display (ActionHandler2.attachContent); releasing a screen of kind 29,
 * 126, 144, 161 or 193 empties the container. A screen's state is its values[1] (setState).
 * The play state (kind 72, scene refs[12]) keeps its active piece in refs[7] (a kind-10 round,
 * ActionHandler2.findActiveNode) and its piece in refs[8] (kind 143: values[0] the node it stands
 * on, values[5] its row), the map (kind 170) of the level in play in refs[9] (library record 3,
 * GameEngine.getParentNode) and its panel in refs[10] (getPanel), all made on first use. A
 * packed table (ActionHandler2.unpackRow) is a short[]: headerSize, the row length, the
 * entry size in bytes (1 packs two entries in a short, high byte first), four shorts not read
 * there, headerSize keys (lookupIndex) and then the rows in the order of their keys.
 */
public final class FormLayout {

    // The sound lock: the thread that holds it and how many times it has taken it.
    static final Object lock = new Object();
    /**
     * Written only inside synchronized (lock) by acquireLock, together with lockCount; each take
     * by the holder adds one to the count.
     */
    static Thread lockHolder;
    static int lockCount;

    /**
     * Built by GameEngine.initialize; refs[0] is its kind-154 record and refs[4] the sound root
     * that getOrCreateNode builds.
     */
    public static Entity rootNode;
    /**
     * Its refs[7] is the java.util.Vector that hasValue searches.
     */
    public static Entity registry;
    /**
     * The screen that receives the keys; selectAction sets it.
     */
    public static Entity focusNode;
    public static boolean dirty;
    public static short[] buffer;
    public static short cursor;
    /**
     * Slot 3 of library record 0, read by layoutElement; null until a scene has been laid out.
     */
    public static int[] altOpcodes;
    /**
     * Slot 4 of library record 0, read by layoutElement together with altOpcodes.
     */
    public static int[] offsets;

    // The kind of entry a panel shows: its mode (ActionHandler2.setLevel).
    public static int getKind(Entity node) {
        return node.mode;
    }

    // Hides node and takes it out of the tree.
    public static void dismiss(Entity node) {
        GameEngine.setEnabled(false, node);
        setParent(null, node);
    }

    // The text of that id: slot id of library record 1.
    public static TextBuffer getText(int id) {
        // Goes through root refs[10], the scene, to its library in refs[7]. recordAt loads record
        // 1 on first use, so the first text read may read the resource.
        return (TextBuffer) GameEngine.readSlot(id, recordAt(1, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[7]));
    }

    // The number of characters before the terminating 0.
    public static int stringLength(short[] chars) {
        // chars must hold a 0, because the loop has no bound of its own; {72, 105, 0} gives 2.
        int length = 0;
        while (chars[length] != 0) {
            length++;
        }
        return length;
    }

    // Makes node the last child of parent, painted over its siblings, moving it there when it
    // already is a child.
    public static void linkTo(Entity parent, Entity node) {
        // A node that is already a child is unlinked and appended again so that it moves to the
        // end of the chain. setParent would return at once here, because the parent is unchanged.
        if (node.refs[1] == parent) {
            ActionHandler.unlinkNode(node, parent);
            ActionHandler2.appendChild(node, parent);
        } else {
            // Otherwise setParent unlinks the node from any old parent and appends it.
            setParent(parent, node);
        }
    }

    // The row of a key in a packed table: its place among the table's headerSize keys, which
    // follow the 7 header shorts; -1 when the table has no such key.
    public static int lookupIndex(int key, short[] table) {
        // table[0] is headerSize, and the keys start at index 7, after the seven header shorts.
        // With headerSize 2, key 5 at index 7 and key 9 at index 8, key 9 gives row 1.
        for (int i = 0; i < table[0]; i++) {
            if (table[7 + i] == key) {
                return i;
            }
        }
        return -1;
    }

    // Flag i of flag table t (refs[t], a boolean[]) of the node, as 1 or 0.
    public static int readValue(int i, int t, Entity node) {
        // refs[t] must be a boolean[] that is longer than i.
        return ((boolean[]) node.refs[t])[i] ? 1 : 0;
    }

    // The x where the node's content starts; span holds it, as stateCode holds the y
    // (setRelativeBounds).
    public static int originX(Entity node) {
        return node.span;
    }

    public static void setBounds(short x, short y, short width, short height, Entity node) {
        GameEngine.setPosition(x, y, node);
        GameEngine.setSize(width, height, node);
    }

    // A locked controller is not active (phase 0) and takes no keys.
    public static void setLocked(boolean locked, Entity node) {
        node.phase = (short) (locked ? 0 : 1);
    }

    // Two bytes, big-endian.
    public static short readShort(Entity stream) {
        byte[] b = allocateBytes(2, stream);
        // b[1] is masked so that its sign does not fill the high byte. Bytes 0x01 and 0xFF give
        // 0x01FF = 511; without the mask they would give -1.
        return (short) (b[0] << 8 | b[1] & 0xFF);
    }

    // The sound switch, whose phase says whether sound is on.
    public static Entity getStatus() {
        return ActionHandler2.getActionRoot();
    }

    // Moves node from its parent, if any, to the end of the children of parent; a null parent
    // only takes it out.
    public static void setParent(Entity parent, Entity node) {
        Entity old = (Entity) node.refs[1];
        // When the parent is unchanged, including null for a node that is already detached, the
        // node keeps its place in the chain. linkTo relinks by hand for that reason.
        if (old == parent) {
            return;
        }
        // Invalidated while the links still place the node under its old parent.
        ActionHandler.invalidate(node);
        if (old != null) {
            ActionHandler.unlinkNode(node, old);
        }
        // The parent link is set before appendChild chains the node as the parent's last child.
        node.refs[1] = parent;
        if (parent != null) {
            ActionHandler2.appendChild(node, parent);
        }
    }

    // Loads image bytes into an image node.
    public static void loadBytes(byte[] bytes, Entity image) {
        GameEngine.loadImage(bytes, null, image);
    }

    // A composite's display, refs[2], is slot 0 of the record of its item (refs[1]), as the
    // display of an item's part is; then the part that ActionHandler2.initArrays built in refs[4]
    // (kind 34) is resolved.
    public static void loadResources(Entity node) {
        // The display is read from the item's record (refs[1].refs[0]) and is in place before the
        // part in refs[4] is set up.
        node.refs[2] = (Entity) GameEngine.readSlot(0, (Entity) ((Entity) node.refs[1]).refs[0]);
        ActionHandler2.setupHandler((Entity) node.refs[4]);
    }

    // Copies the three values into the node's triple (refs[2], as kind 101 has).
    public static void storeTriple(short[] triple, Entity node) {
        // refs[2] must already be a short[] of at least three entries; setColor makes one.
        System.arraycopy(triple, 0, (short[]) node.refs[2], 0, 3);
    }

    // The height of an image node's picture (refs[1], see GameEngine.loadImage).
    public static short getExtent(Entity image) {
        return (short) ((javax.microedition.lcdui.Image) image.refs[1]).getHeight();
    }

    // Takes every child out of the container.
    public static void releaseAll(Entity container) {
        // head is read again on each pass, because unlinking the first child makes the next one
        // the head. The loop ends when no entity in refs[3] points back.
        while (head(container) != null) {
            setParent(null, head(container));
        }
    }

    // An owner screen gives the commands back (GameEngine.detach) when it owns them.
    public static void unbind(Entity node) {
        // Scene refs[6] is the command node. The list in its refs[0] names its owner in refs[1],
        // and only that owner detaches the commands; any other screen leaves them as they are.
        Entity commands = (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[6];
        if (((Entity) commands.refs[0]).refs[1] == node) {
            GameEngine.detach(commands);
        }
    }

    // Whether the node is kept in the shared list (registry refs[7]).
    public static boolean hasValue(Entity node) {
        return ((java.util.Vector) registry.refs[7]).contains(node);
    }

    // The piece of the play state (refs[8]), made on first use.
    public static Entity getPrimaryChild(Entity state) {
        if (state.refs[8] == null) {
            // Later calls return this same piece for as long as the state keeps refs[8].
            state.refs[8] = new Entity(state, 0, 0);
        }
        return (Entity) state.refs[8];
    }

    // The panel of the play state (refs[10], ActionHandler2.findNode), made on first use: a list
    // (kind 173) of one tab, whose owner (refs[1]) has the tab of slot 0 open. A tab and the owner
    // are kind 192: values[0] the slot, values[1] the text id of the label.
    static Entity getPanel(Entity state) {
        if (state.refs[10] == null) {
            // The single tab points at slot 0, with label text id 0.
            Entity tab = new Entity(192);
            tab.values[0] = 0;
            tab.values[1] = 0;
            Entity panel = new Entity(173);
            panel.refs[4] = new Entity[] {tab};
            panel.values[1] = 1;
            // The owner is a separate kind-192 entity, and its values[0] of 0 marks slot 0 as the
            // open tab.
            panel.refs[1] = new Entity(192);
            ((Entity) panel.refs[1]).values[0] = 0;
            // Stored once the panel is complete, so every later call skips the build and returns
            // this panel.
            state.refs[10] = panel;
        }
        return (Entity) state.refs[10];
    }

    // The node a piece stands on: its first value.
    public static short getStartIndex(Entity node) {
        return (short) node.values[0];
    }

    // Fills the array with the next shorts of the stream.
    public static void applyShortData(Entity stream, short[] data) {
        // Each entry takes two bytes, so a four-entry array reads eight bytes from the stream.
        for (int i = 0; i < data.length; i++) {
            data[i] = readShort(stream);
        }
    }

    public static byte readByte(Entity stream) {
        // The byte is signed: 0xFF reads as -1.
        return allocateBytes(1, stream)[0];
    }

    // Selects entry index of a list and scrolls it into view.
    public static void setIndex(int index, boolean notify, Entity list) {
        // Only notify is passed through; relink and the last flag stay false.
        ActionHandler2.selectItem(index, false, notify, false, list);
    }

    public static void addChild(Entity parent, Entity node) {
        // Same as setParent; a node that is already under parent keeps its place in the chain.
        setParent(parent, node);
    }

    // The controller's display (refs[2]) has joined the tree: bounds and flags follow when it now
    // reaches the root.
    public static void onAttached(Entity controller) {
        ActionHandler2.notifyRootChange(true, (Entity) controller.refs[2]);
    }

    // The parent of node: one step toward the root.
    public static Entity getParent(Entity node) {
        return (Entity) node.refs[1];
    }

    // A grid cell (kind 228) shows one entry of each of its two lists: values[0] of its down list,
    // refs[6], and values[1] of its across list, refs[7]. Steps it to the previous or (down) next
    // entry of the down list, as that list's bits allow.
    public static void stepVertical(boolean down, Entity cell) {
        Entity list = (Entity) cell.refs[6];
        // The step is +1 for down and -1 for up. The list's bits may keep the selection where it
        // is.
        ActionHandler2.moveSelection(down ? 1 : -1, true, list);
        // After the move, the list's values[2] is its selected entry, which is copied so that the
        // cell shows the same entry even when the selection did not move.
        cell.values[0] = list.values[2];
    }

    // Tells node and every node below it whether it now hangs under the root: levelCode 1 or 0.
    public static void broadcastFlag(boolean flag, Entity node) {
        // Set on the node before its children, depth first along each chain; the recursion goes as
        // deep as the subtree.
        node.levelCode = (short) (flag ? 1 : 0);
        for (Entity child = head(node); child != null; child = (Entity) child.refs[0]) {
            broadcastFlag(flag, child);
        }
    }

    // Gives slot i of a selector (kind 83) its code: refs[6] beside the slot flags of refs[7].
    public static void setSlot(int i, int code, Entity selector) {
        ((int[]) selector.refs[6])[i] = code;
    }

    public static void releaseNode(Entity node) {
        ActionHandler2.releaseSlots(node);
    }

    // Every item (kind 165) that the screen holds is loaded (ActionHandler2.checkChildren).
    public static boolean allChildrenReady(Entity node) {
        for (int i = 0; i < node.refs.length; i++) {
            // Every ref slot is scanned, not only children, and null slots or entities of another
            // kind are skipped. The first item that is not loaded ends the scan with false, and a
            // screen with no items counts as ready.
            if ((Entity) node.refs[i] != null && ((Entity) node.refs[i]).extra == 165 && !ActionHandler2.checkChildren((Entity) node.refs[i])) {
                return false;
            }
        }
        return true;
    }

    // The two parts that ActionHandler2.initArrays builds are loaded: the item in refs[1] and the
    // part (kind 34) in refs[4].
    public static boolean bothNodesReady(Entity node) {
        // && stops early, so refs[4] is not checked while refs[1] is not loaded.
        return ActionHandler2.checkChildren((Entity) node.refs[1]) && ActionHandler2.checkChildren((Entity) node.refs[4]);
    }

    // Pushes a candidate on a stack (kind 220): refs[0] holds the entries and values[0] indexes
    // the top, -1 when empty. As with ActionHandler2.pushValue, a full stack throws.
    public static void pushCandidate(Entity candidate, Entity stack) {
        ((Entity[]) stack.refs[0])[++stack.values[0]] = candidate;
    }

    // What a list (kind 222, or the scroll list 173) answers: a press (-119) or repeat (-120) of
    // key 1 or 2 moves its selection back or on, so does a press of its scroll controls (the
    // toggle event -125 with 1 from inside refs[5] or refs[6], which a list without them leaves
    // null), and a moved view (-111) brings those controls up to date.
    public static boolean handleCommand(Entity sender, int command, int argument, Entity list) {
        int step = 0;
        // Key 1 steps back (-1) and key 2 steps on (+1), both for a press and for its repeat; any
        // other key leaves step at 0.
        if ((command == -119 || command == -120) && (argument == 1 || argument == 2)) {
            step = argument == 1 ? -1 : 1;
        } else if (command == -125 && argument != 0) {
            // refs[5] is the back control and refs[6] the forward one. If the sender lies inside
            // both, the forward step is set last and wins.
            for (int i = 0; i < 2; i++) {
                if (list.refs[5 + i] != null && ActionHandler.containsNode(sender, (Entity) list.refs[5 + i])) {
                    step = i == 0 ? -1 : 1;
                }
            }
        } else if (command == -111) {
            // The view has moved without a step; the controls' enabled state is refreshed and the
            // command counts as handled.
            ActionHandler2.refreshEnabledState(list);
            return true;
        }
        if (step != 0) {
            ActionHandler2.moveSelection(step, true, list);
        }
        // false for any other command or key, and for a toggle from outside both controls.
        return step != 0;
    }

    // Paints node and the shown nodes below it into GameEngine.graphics, whose origin is the
    // top-left corner of the space node is placed in. A node painted for another one, terminal,
    // is clipped to the terminal's box; a node painted for itself, as the canvas paints the top
    // of the tree, empties GameEngine.damage.
    public static void paintItem(Entity terminal, Entity node) {
        Graphics g = GameEngine.graphics;
        // The clip is saved so that it can be restored after this level and its children have
        // narrowed it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // Clipped before the translate, so the terminal's box sits at the origin of the space the
        // node is placed in. clipRect narrows the current clip and never widens it.
        if (terminal != node) {
            g.clipRect(0, 0, terminal.width, terminal.height);
        }
        // counter and slot are the node's x and y in its parent. A node at (10, 20) under one at
        // (5, 5) draws its content at (15, 25) of the outer origin.
        g.translate(node.counter, node.slot);
        // Kind 101 fills its whole box with its colour and kind 227 draws its text. Other kinds
        // draw nothing of their own and only hold children.
        if (node.extra == 101) {
            short[] rgb = (short[]) node.refs[2];
            g.setColor(rgb[0], rgb[1], rgb[2]);
            g.fillRect(0, 0, node.width, node.height);
        } else if (node.extra == 227) {
            paintText(node);
        }
        for (Entity child = head(node); child != null; child = (Entity) child.refs[0]) {
            // A hidden child (phase 0) is skipped together with everything below it.
            if (child.phase != 0) {
                // Each child is its own terminal, so it is not clipped to its box here. It also
                // copies damage[0] into damage[2] when it is done.
                paintItem(child, child);
            }
        }
        // Undone in reverse order, so the caller gets back exactly the origin and clip it had.
        g.translate(-node.counter, -node.slot);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        if (terminal == node) {
            // Done only after all children have been painted.
            GameEngine.damage[2] = GameEngine.damage[0];
        }
    }

    // Draws the lines that GameEngine.breakLines left in refs[7] of a text node, each line through
    // its runs of fonts when the text has them (refs[9]), else in the font of refs[3].
    private static void paintText(Entity node) {
        short[] lines = (short[]) node.refs[7];
        TextBuffer text = (TextBuffer) node.refs[6];
        Entity font = (Entity) node.refs[3];
        // Lines are spaced by the height of the node's own font, even when runs in other fonts are
        // drawn.
        int lineHeight = ActionHandler.getRunHeight(font);
        // lines holds the line starts followed by the end of the text, so n + 1 entries give n
        // lines, and an array of one entry draws nothing.
        for (int i = 0; i + 1 < lines.length; i++) {
            int start = lines[i];
            int end = lines[i + 1];
            // Trailing spaces (32) and newlines (10) are left out of the width used for alignment.
            // "Hello " from start 0 with end 6 gives end 5.
            while (end > start && (text.chars[end - 1] == 32 || text.chars[end - 1] == 10)) {
                end--;
            }
            // A blank line draws nothing but still takes its height, because y comes from i alone.
            if (end > start) {
                short width = (short) ActionHandler.measureRun(text, start, end - start, true, true, font);
                short y = (short) (i * lineHeight);
                if (node.refs[9] != null) {
                    ActionHandler2.drawRuns(node, text, start, end - start, (short) 0, y, node.width, start, ActionHandler2.findSegment((short) start, node), width, node);
                } else {
                    // A single run, shifted by alignOffset from the alignment in flags[0], the
                    // node's width and the line's measured width.
                    drawRun(text, (short) ActionHandler2.alignOffset((byte) node.flags[0], node.width, width), y, width, (short) lineHeight, font, (byte) node.flags[0], start, end - start, width, node);
                }
            }
        }
    }

    // The first child of node, or null. A leaf keeps its own data in refs[3], so refs[3] counts
    // as a child only when that entity's parent link points back at node.
    static Entity head(Entity node) {
        // refs must reach index 3 and hold an Entity there; any other data there means the node
        // has no children.
        if (node.refs.length > 3 && node.refs[3] instanceof Entity) {
            Entity first = (Entity) node.refs[3];
            // first.refs must reach index 1 before its parent link can be read.
            if (first.refs.length > 1 && first.refs[1] == node) {
                return first;
            }
        }
        return null;
    }

    // The character that stands for code in font: 0 (nothing drawn) for a control character and for
    // a soft hyphen (173) inside a run, '-' for a soft hyphen that ends it, and a space for a no-break
    // space (160) that the font lacks.
    public static short normalizeChar(short code, boolean last, Entity font) {
        // Codes 0 to 31, newline among them, draw nothing. Negative shorts (characters above
        // 32767) fail the test and pass through unchanged.
        if (code >= 0 && code < 32) {
            return 0;
        }
        if (code == 173) {
            // 45 is '-': a soft hyphen shows only as the last character of a run.
            return (short) (last ? 45 : 0);
        }
        // Drawn as a space (32) only when findIndex finds no glyph for 160.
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
    // ascending order of their first int, phase their count (the id table of
    // ActionHandler2.findEntryIndex), refs[2] the metrics: eight shorts a glyph, glyphs in
    // ascending order of character: image x, image y, character, advance, x offset, y offset (from
    // the top of the line), width, height.
    public static int findIndex(short code, Entity font) {
        short[] metrics = (short[]) font.refs[2];
        int low = 0;
        // Eight shorts make one glyph, so 40 shorts give glyphs 0 to 4.
        int high = (metrics.length >> 3) - 1;
        while (low <= high) {
            // >>> 1 keeps the midpoint non-negative even if low + high overflows.
            int middle = (low + high) >>> 1;
            // The character is the third short of the glyph, and both sides are compared unsigned.
            // For code 65 over the characters 32, 65 and 66, the first middle, 1, matches.
            int c = metrics[(middle << 3) + 2] & 0xFFFF;
            if (c < (code & 0xFFFF)) {
                low = middle + 1;
            } else if (c > (code & 0xFFFF)) {
                high = middle - 1;
            } else {
                return middle;
            }
        }
        // 65535 is the miss value that normalizeChar tests for.
        return 65535;
    }

    // Whether node is shown.
    public static boolean isActive(Entity node) {
        return node.phase != 0;
    }

    // Keeps the scrolled content of a list (refs[7]) from leaving a gap in its viewport, the
    // content's parent: its x and y stay between the viewport's size less the extent of its shown
    // children, and 0.
    public static void balanceLevels(Entity list) {
        Entity content = (Entity) list.refs[7];
        Entity view = getParent(content);
        // right and bottom are the far edges of the shown children in content coordinates; hidden
        // children do not count.
        int right = 0;
        int bottom = 0;
        for (Entity child = head(content); child != null; child = (Entity) child.refs[0]) {
            if (child.phase != 0) {
                right = Math.max(right, child.counter + child.width);
                bottom = Math.max(bottom, child.slot + child.height);
            }
        }
        // With a view 100 wide and children reaching 160, x is kept in -60..0, so -80 becomes -60.
        // Children only 80 wide give min(0, 20) = 0, which pins x to 0.
        GameEngine.setPosition((short) ActionHandler2.clamp(content.counter, Math.min(0, view.width - right), 0),
                (short) ActionHandler2.clamp(content.slot, Math.min(0, view.height - bottom), 0), content);
    }

    // Drops everything the node holds, so that nothing of the tree is kept when the MIDlet quits.
    public static void clearSlots(Entity node) {
        // Only refs are cleared; values keep their numbers, and the nodes that were referred to
        // keep their own links.
        for (int i = 0; i < node.refs.length; i++) {
            node.refs[i] = null;
        }
    }

    // The sound root (kind 108) in rootNode refs[4], built on first use (it stores itself there).
    public static Entity getOrCreateNode() {
        // rootNode must already be built.
        if (rootNode.refs[4] == null) {
            new Entity(108);
        }
        return (Entity) rootNode.refs[4];
    }

    // Without data, returns the newest record of the store named name, or null when there is none.
    // Otherwise stores the first length bytes of data's refs[0] as that record (the first one when
    // the store is empty); with seal, the CRC32 of the bytes after the first block is written into
    // the block first, which ActionHandler2.initRecordState checks.
    public static byte[] persistRecord(TextBuffer name, Entity data, int length, boolean seal) {
        RecordStore store = null;
        try {
            // The store name is the text up to its 0. A read (data null) does not create a missing
            // store; openRecordStore then throws RecordStoreNotFoundException, a
            // RecordStoreException, and the result is null.
            store = RecordStore.openRecordStore(ActionHandler2.readString(name, 0, stringLength(name.chars)), data != null);
            if (data == null) {
                // The newest record is the id just below getNextRecordID. In an empty store
                // getRecord throws InvalidRecordIDException, a RecordStoreException, which gives
                // null.
                return store.getRecord(store.getNextRecordID() - 1);
            }
            byte[] bytes = (byte[]) data.refs[0];
            if (seal) {
                // The write position values[2] is moved to 0 so that writeInt puts the checksum at
                // the start of the bytes, and is then put back.
                int end = data.values[2];
                data.values[2] = 0;
                // The CRC covers length minus the block size, from the block size on, so length
                // must be at least one block.
                ActionHandler2.writeInt(ActionHandler.crc32(bytes, GameEngine.getBlockSize(), length - GameEngine.getBlockSize()), data);
                data.values[2] = end;
            }
            // An empty store gets its first record; after that, each write replaces the newest
            // record instead of adding another.
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, length);
            } else {
                store.setRecord(store.getNextRecordID() - 1, bytes, 0, length);
            }
            // The same array that was stored, with the checksum now in it.
            return bytes;
        } catch (RecordStoreException e) {
            return null;
        } finally {
            // Runs on every path, the early read return included, and ignores a failure to close.
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException e) {
            }
        }
    }

    // Moves a resource stream to data offset position: its part (position / values[3]) is opened
    // anew and read up to the offset; part 0 starts with the header of values[2] bytes.
    public static void seekTo(int position, Entity stream) {
        try {
            ((InputStream) stream.refs[2]).close();
            // The part is reopened from its start and read forward. With values[3] 1000 and
            // position 2500, part 2 is opened, 500 bytes are skipped and values[4] becomes 500.
            // Position 300 opens part 0 and skips its header of values[2] bytes plus 300.
            int part = position / stream.values[3];
            GameEngine.openResource(part, stream);
            ((DataInputStream) stream.refs[2]).readFully(new byte[position % stream.values[3] + (part == 0 ? stream.values[2] : 0)]);
            // The bytes left in this part before the next part must be opened.
            stream.values[4] = stream.values[3] - position % stream.values[3];
        } catch (IOException e) {
            // An IO failure becomes an unchecked RuntimeException that carries the message.
            throw new RuntimeException(e.toString());
        }
    }

    // The ascent of a font (kind 129 or its data, kind 169): header byte 15.
    public static int getAscent(Entity font) {
        if (font.extra != 169) {
            // A style (kind 129) recurses once into its data in refs[4].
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
            // Tokens are kept in the order the tokenizer gives them; count 0 reads none and gives
            // an empty array.
            tokens[i] = GameEngine.nextToken(tokenizer);
        }
        return tokens;
    }

    /**
     * Takes the sound lock, waiting while another thread holds it. The holder may take it again
     * without waiting, and each take adds one to lockCount.
     */
    public static void acquireLock() {
        synchronized (lock) {
            // A loop rather than a single test: a woken thread checks again, because another
            // thread may have taken the lock first and wait can return without a notify.
            while (lockCount != 0 && lockHolder != Thread.currentThread()) {
                try {
                    // wait releases the monitor, so the holder can enter synchronized (lock) to
                    // give the lock back. An interrupt only sends this thread back to the test.
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            lockHolder = Thread.currentThread();
            lockCount++;
        }
    }

    // Makes text the count characters of chars from start.
    public static void copyShorts(short[] chars, int start, short count, TextBuffer text) {
        // text.chars needs count + 1 places, count for the copy and one for the 0. "abcdef" from
        // start 2 with count 3 gives "cde".
        GameEngine.ensureCapacity(count, text);
        System.arraycopy(chars, start, text.chars, 0, count);
        text.chars[count] = 0;
    }

    // A screen's state is its values[1].
    public static void setState(int state, Entity node) {
        node.values[1] = state;
    }

    /**
     * node is a sound record (kind 117), and refs[2] must hold its player.
     */
    public static void flushBuffer(Entity node) {
        // The player gives back its resources but stays with the record.
        ((Player) node.refs[2]).deallocate();
    }

    /**
     * Closes the record's player for good and drops it, so channelPlayer finds none until
     * createPlayer runs again.
     */
    public static void closePlayer(Entity node) {
        ((Player) node.refs[2]).close();
        node.refs[2] = null;
    }

    /**
     * Builds a player over the record's bytes (refs[0]) with its MIME type (refs[1]) and keeps it
     * in refs[2]. On failure refs[2] keeps whatever it held before.
     */
    public static void createPlayer(Entity node) {
        // A type the host cannot play leaves the record without a player.
        try {
            node.refs[2] = Manager.createPlayer(new ByteArrayInputStream((byte[]) node.refs[0]), (String) node.refs[1]);
        } catch (IOException e) {
        } catch (MediaException | IllegalArgumentException e) {
        }
    }

    public static void setLooping(boolean flag, Entity node) {
        // Takes a channel or its slot. -1 loops without end and 1 plays once; a channel with no
        // player is left alone.
        Player player = channelPlayer(node);
        if (player != null) {
            player.setLoopCount(flag ? -1 : 1);
        }
    }

    // The frame a round (kind 10) is at: its values[0] (-1 before the first).
    public static int getFrameY(Entity round) {
        return round.values[0];
    }

    // A round that ends with its slot still open shows the pieces of its parent again
    // (ActionHandler2.markDirty) and repaints them.
    public static void markChildren(Entity round, Entity parent, Entity chars) {
        // Only the direct children are marked; nodes further down are not walked here.
        for (Entity child = head(parent); child != null; child = (Entity) child.refs[0]) {
            ActionHandler2.markDirty(child);
        }
        // One refresh of the parent, after all the marks.
        ActionHandler.refreshDisplay(parent);
    }

    /**
     * Takes a channel or its slot. Nothing happens when there is no player, and a stop that fails
     * is ignored.
     */
    public static void stopPlayback(Entity node) {
        // Pauses the channel: its player stays PREFETCHED.
        Player player = channelPlayer(node);
        if (player != null) {
            try {
                player.stop();
            } catch (MediaException e) {
            }
        }
    }

    /**
     * prefetch comes before start, so a player that was deallocated gets its resources back before
     * it plays. A MediaException from either call is ignored and the sound stays off.
     */
    public static void prepareAndStart(Entity node) {
        Player player = channelPlayer(node);
        try {
            player.prefetch();
            player.start();
        } catch (MediaException e) {
        }
    }

    // The y of node on screen: its own y plus that of every node above it.
    public static int totalWidth(Entity node) {
        return GameEngine.offset(node, null, true);
    }

    // The screen takes the keys: the canvas hands them to focusNode.
    public static void selectAction(Entity screen) {
        focusNode = screen;
    }

    // Stores a record (kind 157: refs[2] its store's name, values[3] its length) with its
    // checksum block.
    public static void writeBlock(Entity record) {
        // The result of persistRecord, null after a store error, is not used.
        persistRecord((TextBuffer) record.refs[2], record, record.values[3], true);
    }

    // Whether the node's state (values[1], see setState) is other than 2.
    public static boolean isNotTwo(Entity node) {
        return node.values[1] != 2;
    }

    // The one-character text c.
    public static TextBuffer wrapShortPair(short c) {
        // One character and the terminating 0, so stringLength gives 1.
        return new TextBuffer(new short[] {c, 0});
    }

    // The part of a tile: sub-entity tile of the node's display (refs[2]).
    public static Entity resolveSlot(int tile, Entity node) {
        return ActionHandler.getChildAt(tile, (Entity) node.refs[2]);
    }

    // Element i of a holder (its refs[i]), a kind-54 table made there on first use.
    public static Entity getElement(int i, Entity holder) {
        // Later calls return the same table.
        if (holder.refs[i] == null) {
            holder.refs[i] = new Entity(54);
        }
        return (Entity) holder.refs[i];
    }

    // A saved element holds data while its phase is 1.
    public static void setFlag(boolean flag, Entity node) {
        node.phase = (short) (flag ? 1 : 0);
    }

    // Hands key to the display (refs[2]) of node and its shown nodes, as a press or a release.
    public static void handleKey(int key, boolean pressed, Entity node) {
        // A press is sent as -119, the code handleCommand steps on, and a release as -121.
        ActionHandler2.forwardKey(node, pressed ? -119 : -121, key, (Entity) node.refs[2]);
    }

    // Two ranges, first..second and third..fourth, kept as setGeometry keeps its four values:
    // limit, maxValue, span and mode.
    public static void setPairRange(int first, int second, int third, int fourth, Entity node) {
        node.limit = (short) first;
        node.maxValue = (short) second;
        node.span = (short) third;
        node.mode = (short) fourth;
    }

    // Writes the short big-endian at the write position values[1] of a kind-7 byte record.
    public static void writeShort(short value, Entity stream) {
        // Two bytes must be free from values[1]. 0x1234 at position 4 writes 0x12 at 4 and 0x34 at
        // 5, and the next write goes to 6.
        byte[] bytes = (byte[]) stream.refs[0];
        bytes[stream.values[1]] = (byte) (value >> 8);
        bytes[stream.values[1] + 1] = (byte) value;
        stream.values[1] += 2;
    }

    // Shows or hides node and every node below it.
    public static void setEnabled(boolean shown, Entity node) {
        GameEngine.setEnabled(shown, node);
        // Walks the whole subtree, each node before its children.
        for (Entity child = head(node); child != null; child = (Entity) child.refs[0]) {
            setEnabled(shown, child);
        }
    }

    // A node's own item: refs[5] is the item for the code and refs[6] its record; values[0]
    // keeps first.
    public static void initNode(int first, int code, Entity node) {
        node.values[0] = first;
        node.refs[5] = ActionHandler2.createItem(code);
        // Takes the record (refs[0]) of the item just made, so that the two refs stay in step.
        node.refs[6] = ((Entity) node.refs[5]).refs[0];
    }

    // A new text: text followed by chars.
    public static TextBuffer combineText(short[] chars, TextBuffer text) {
        TextBuffer joined = new TextBuffer(text);
        ActionHandler.append(chars, joined);
        return joined;
    }

    // The four icon entries of a kind-210 list: empty kind-54 tables.
    public static Entity[] createIcons(Entity owner) {
        Entity[] icons = new Entity[4];
        for (int i = 0; i < icons.length; i++) {
            // A new table for each entry; no two entries share one.
            icons[i] = new Entity(54);
        }
        return icons;
    }

    // Builds the parts of a new scene that nothing else builds before they are read: refs[5] the
    // holder of the saved elements (kind 209), refs[7] the resource library (kind 128), refs[16]
    // the counts (kind 6) that renewParts reads before it renews them, refs[18] the elapsed time
    // (kind 12), and the two that stay for the scene's life: refs[6] the command node and
    // refs[10] the screen container, under the scene (see the class comment); and the two opcode
    // tables from the library.
    public static void layoutElement(Entity scene) {
        scene.refs[5] = new Entity(209);
        // The command node's list (kind 222) and owner stack (kind 220) are built with it.
        scene.refs[6] = new Entity(55);
        ((Entity) scene.refs[6]).refs[0] = new Entity(222);
        ((Entity) scene.refs[6]).refs[1] = new Entity(220);
        scene.refs[10] = new Entity(158);
        // addChild chains the container as a child of the scene, which is what lets paintItem
        // reach it.
        addChild(scene, (Entity) scene.refs[10]);
        scene.refs[7] = new Entity(128);
        // The library must exist before its record 0 is read. recordAt loads that record once and
        // serves the second read from its cache.
        altOpcodes = (int[]) ((Entity) GameEngine.readSlot(3, recordAt(0, (Entity) scene.refs[7]))).refs[0];
        offsets = (int[]) ((Entity) GameEngine.readSlot(4, recordAt(0, (Entity) scene.refs[7]))).refs[0];
        scene.refs[16] = new Entity(6);
        scene.refs[18] = new Entity(0, 12);
    }

    // Gives target a copy of the text of source, in an array of its own.
    public static void copyBuffer(TextBuffer source, TextBuffer target) {
        target.chars = new TextBuffer(source).chars;
    }

    // An element keeps its parent in refs[3] and the record of its grid size in refs[5]. The
    // nodes it keeps for its life start here, as ActionHandler2.releaseMapView empties them
    // but keeps them: its 48 link pieces (refs[7]), its 12 node pieces (refs[10]) and the layer
    // it places over the map area (refs[11], see attachContent case 167).
    public static void initElement(Entity parent, Entity grid, Entity element) {
        element.refs[3] = parent;
        element.refs[5] = grid;
        element.refs[7] = new Entity[48];
        element.refs[10] = new Entity[12];
        element.refs[11] = new Entity(158);
    }

    // As initElement, with a container of its own (kind 222) in refs[12] for the parts it links.
    public static void initLinkedElement(Entity parent, Entity grid, Entity element) {
        initElement(parent, grid, element);
        element.refs[12] = new Entity(222);
    }

    // Entry i of the node's int table (refs[0]).
    public static int getIntValue(int i, Entity node) {
        return ((int[]) node.refs[0])[i];
    }

    // Copies the text of source into the array of target.
    public static void copyInto(TextBuffer source, TextBuffer target) {
        // The 0 of source is not copied, because copyShorts writes its own.
        copyShorts(source.chars, 0, (short) stringLength(source.chars), target);
    }

    // The next count bytes of the stream, in a new array.
    public static byte[] allocateBytes(int count, Entity stream) {
        byte[] bytes = new byte[count];
        // Reads exactly count bytes; readShort and readByte build on this.
        GameEngine.readStream(bytes, 0, count, stream);
        return bytes;
    }

    // The colour of a rectangle (kind 101), 0xRRGGBB, kept as {red, green, blue} in refs[2].
    public static void setColor(int rgb, Entity node) {
        // Each channel is shifted and masked to 0..255: 0x3366CC gives {51, 102, 204}.
        node.refs[2] = new short[] {(short) (rgb >> 16 & 255), (short) (rgb >> 8 & 255), (short) (rgb & 255)};
        // Invalidated after the new colour is in place.
        ActionHandler.invalidate(node);
    }

    public static short[] makePair(short first, short second) {
        return new short[] {first, second};
    }

    // The item (kind 165) for an item code: refs[0] its record, values[0] the code, values[1] the
    // time given. The code's place in the catalogue is the record's index; a code that the data
    // does not hold gets the record of code 175. The third argument is not used.
    public static Entity buildNode(int code, int time, int unused, Entity library) {
        int[] codes = (int[]) ((Entity) GameEngine.readSlot(0, recordAt(0, library))).refs[0];
        // Scans from the last code down to index 1. Index 0 is never compared, so reaching 0 means
        // the code is missing. With codes {x, 7, 175, 9}, code 9 gives index 3.
        int index = codes.length;
        while (--index > 0 && codes[index] != code) {
        }
        if (index == 0) {
            // A missing code takes the first index from 1 that holds 175, so the catalogue must
            // hold 175. With codes {x, 7, 175, 9}, code 4 gives 2.
            while (codes[++index] != 175) {
            }
        }
        Entity item = new Entity(165);
        item.refs[0] = recordAt(index, library);
        item.values[0] = code;
        item.values[1] = time;
        return item;
    }

    // The record at index k of the library, loaded (ActionHandler2.continueLoad) when it is first
    // asked for or is not loaded (checkChildren) any more; the library's refs[1] caches it.
    static Entity recordAt(int k, Entity library) {
        // The cache array is sized for the records, so k must lie within it.
        Entity[] cache = (Entity[]) library.refs[1];
        if (cache[k] == null) {
            cache[k] = new Entity(151);
            // A new record shares the library's source (refs[0]) and keeps its own index in
            // counter.
            cache[k].refs[0] = library.refs[0];
            cache[k].counter = (short) k;
        }
        // A record that is new or no longer loaded is marked (phase 1) and loaded again; a loaded
        // record is returned at once.
        if (!ActionHandler2.checkChildren(cache[k])) {
            cache[k].phase = 1;
            ActionHandler2.continueLoad(cache[k]);
        }
        return cache[k];
    }

    public static void setMode(Entity node, int mode) {
        node.mode = (short) mode;
    }

    public static void setMode(boolean flag, Entity node) {
        // true gives mode 1 and false gives 0.
        setMode(node, flag ? 1 : 0);
    }

    // Selects entry index of a list without notifying it again; relink brings it over its
    // siblings.
    public static void applyFlags(int index, boolean relink, Entity list) {
        ActionHandler2.selectItem(index, relink, false, false, list);
    }

    // A toggle button (kind 113) shows its state: checked (flags[2]) and its label shown, or
    // neither.
    public static void applyFlags(Entity button, Entity label, boolean active) {
        GameEngine.setChecked(active, button);
        GameEngine.setEnabled(active, label);
    }

    // The player of a channel (kind 88) or of its slot (kind 73); null for a channel with no sound
    // and for a sound whose type the host cannot play (createPlayer).
    static Player channelPlayer(Entity node) {
        // A channel (kind 88) reaches its slot through refs[0]; any other node is taken as the
        // slot itself.
        Entity slot = node.extra == 88 ? (Entity) node.refs[0] : node;
        // The slot's refs[0] is the sound record, and that record's refs[2] is the player.
        return slot.refs[0] == null ? null : (Player) ((Entity) slot.refs[0]).refs[2];
    }
}
