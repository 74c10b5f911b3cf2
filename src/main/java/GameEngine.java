/*
 * Static helpers that work on Entity nodes through their shared refs, values and short fields.
 * Setters for place, size and state add the node's box to damage before and after the change. Tree
 * walks go up through FormLayout.getParent and across siblings through refs[0]. The grid and path
 * helpers read the flat cell array and the 12 by 12 node tables, and the stream helpers move a
 * cursor through bytes or numbered resource parts. Text helpers treat a TextBuffer's chars as a
 * 0-terminated short array. Most lookups start from the root that initialize publishes, whose
 * refs[10] scene holds the library in refs[7], the command node in refs[6], the play state in
 * refs[12] and the frames in refs[13], so initialize must run first; graphics must be set before
 * drawGlyph draws.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Geometry and painting. A node is placed relative to its parent (FormLayout holds the tree): x
 * in Entity.counter (ActionHandler2.getHandle), y in Entity.slot (ActionHandler.getAnchor),
 * width in Entity.width (getWidth) and height in Entity.height (getHeight), the same for every
 * kind. Entity.phase is the shown flag: the display kinds start at 1 (ActionHandler2.markDirty),
 * setEnabled writes it, and painting skips a child whose phase is 0; for a controller (a kind
 * whose display root is its refs[2]) phase says it is active (ActionHandler.setActive). The
 * rectangle kind 101 has its colour in refs[2] as {red, green, blue}. Every change of place, size
 * or state adds the node's box on screen to damage (ActionHandler.invalidate), and
 * FormLayout.paintItem paints the tree into graphics.
 *
 * The grid (kind 170) keeps its cells in refs[4], stride ints each, cell (col, row) starting at
 * stride * (row * width + col): field 0 is the cell's area (indexAt), field 1 its tile (tileAt;
 * 2 marks the start cell, 8 to 11 are the direction tiles) and field 2 its node, 0 to 11, or -1
 * for a cell that is no node (getNodeIndex). linkNodes writes the 12 by 12 tables: refs[5] the
 * distance between two linked nodes (1, -1 when unlinked), refs[0] and refs[1] the column and
 * row of the cell of node a that touches node b at [a][b], refs[2] and refs[3] those of a second
 * touching cell. A path record (kind 38) keeps the distances from its start values[0] in refs[0]
 * and each node's predecessor toward that start in refs[1], -1 where there is none.
 *
 * Streams: an Entity read at a cursor. A byte record (kinds 7 and 157) holds its bytes in refs[0],
 * read at values[1]; a kind-157 record writes at values[2] with values[3] the length of its data
 * (ActionHandler.appendBytes). A resource stream (kind 140) reads the DataInputStream in refs[2]:
 * refs[1] names the resource, values[0] is the open part, values[1] the data size, values[2] the
 * header length, values[3] the part size (FormLayout.seekTo), values[4] the bytes left in the open
 * part. A loader (kind 151) reads through
 * the stream in its refs[1]. All numbers are big-endian.
 */
public final class GameEngine {

    // The Graphics that painting draws into; the canvas sets it before each paint.
    public static Graphics graphics;

    // The part of the screen to repaint: left, top, right, bottom; empty while right <= left.
    // Painting from the top of the tree empties it.
    public static int[] damage = new int[4];

    // The sum of x (or, when vertical, y) of node and of the nodes above it, up to top but without
    // it; with a top of null that is the place of node on screen.
    static int offset(Entity node, Entity top, boolean vertical) {
        int sum = 0;
        // The walk stops at top or where getParent gives null, so a top that is not an ancestor
        // sums all the way to the tree's root. For example, a node at x 5 in a parent at x 20,
        // whose own parent is top, gives 25.
        for (Entity n = node; n != null && n != top; n = FormLayout.getParent(n)) {
            sum += vertical ? n.slot : n.counter;
        }
        return sum;
    }

    // Where search first stands in text, or -1.
    public static int indexOf(TextBuffer search, TextBuffer text) {
        // The result is indexOfSequence's, so an empty search matches at 0.
        return indexOfSequence(search, text);
    }

    // The string of that id: slot id of library record 2 (FormLayout.recordAt).
    public static TextBuffer getString(int id) {
        // The library is the scene's refs[7], and the scene is the root's refs[10]; the slot is
        // cast to TextBuffer, so id must name a text slot of record 2.
        return (TextBuffer) readSlot(id, FormLayout.recordAt(2, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[7]));
    }

    // Shows or hides node; showing also shows every node above it, so that it comes on screen.
    public static void setVisible(boolean visible, Entity node) {
        // The node itself is set first, whichever way, so hiding touches only the node.
        setEnabled(visible, node);
        // The visible test sits in the loop condition, so a hide ends at once and leaves the
        // ancestors as they are; each ancestor that is shown adds its own box to damage.
        for (Entity up = FormLayout.getParent(node); visible && up != null; up = FormLayout.getParent(up)) {
            setEnabled(true, up);
        }
    }

    // Makes panel the only child of container.
    public static void attach(Entity panel, Entity container) {
        // Releasing comes before setParent so that the old children are gone when panel is added.
        FormLayout.releaseAll(container);
        FormLayout.setParent(container, panel);
    }

    // Tags the container with the submenu it shows (its index) and centres it on the overlay's
    // display (refs[2]), which showSubmenu has made its parent.
    public static void openSubmenu(int submenu, Entity container, Entity overlay) {
        Entity display = (Entity) overlay.refs[2];
        container.index = (short) submenu;
        // The halves are integer divisions: a display 240 wide and a container 100 wide give x 70,
        // and a container wider than the display gets a negative x, so it overhangs both sides.
        setPosition((short) ((display.width - container.width) / 2), (short) ((display.height - container.height) / 2), container);
    }

    // Repaints the whole screen, the box of the root.
    public static void refresh() {
        ActionHandler.invalidate(ActionHandler.getRoot());
    }

    // flags[2] holds the checked state of a toggle.
    public static void setChecked(boolean checked, Entity node) {
        // Any nonzero flag reads as checked; the invalidate after the write makes the next paint
        // show the new state.
        node.flags[2] = (short) (checked ? 1 : 0);
        ActionHandler.invalidate(node);
    }

    // An event goes up the tree as walkFlow takes it.
    public static void sendEvent(Entity sender, int command, int argument, Entity node) {
        walkFlow(sender, command, argument, node);
    }

    /**
     * (value, value2) is (column, row): values[3] is the grid's width in columns, values[0] its
     * height in rows and values[2] the stride, so every cell index is stride * (row * width +
     * column).
     */
    public static int tileAt(int value, int value2, Entity node) {
        // Outside the grid there is no tile.
        if (value2 < 0 || value2 >= node.values[0] || value < 0 || value >= node.values[3]) {
            return -1;
        }
        // For example, with stride 3 and width 10, cell (4, 2) reads entry 3 * (2 * 10 + 4) + 1 =
        // 73.
        return ((int[]) node.refs[4])[node.values[2] * (value2 * node.values[3] + value) + 1];
    }

    // A product option (kind 185) is ready while an option is chosen (values[4]); any other node
    // while its phase is set (an action that is running, the sound switch when on).
    public static boolean isReady(Entity node) {
        // Kind 185 answers from its chosen option alone, whatever its phase holds.
        if (node.extra == 185) {
            return node.values[4] != 0;
        }
        return node.phase != 0;
    }

    // Slot i of a loaded record (kind 151, slots in refs[3]); slot -1 is the record's current slot,
    // the one its values[1] names.
    public static Object readSlot(int slot, Entity record) {
        // Any negative slot, not only -1, takes the current slot; otherwise slot must lie inside
        // the refs[3] array.
        return ((Object[]) record.refs[3])[slot < 0 ? record.values[1] : slot];
    }

    // Moves node among its siblings in front of the first one whose bottom edge lies below bottom
    // (above it when reverse is 1), or last when there is none, so that nodes further down are
    // painted over those above them (the other way round in reverse).
    public static void sortBy(short bottom, short reverse, Entity node) {
        Entity parent = FormLayout.getParent(node);
        // Siblings follow each other through refs[0], the next link, and the node itself is
        // skipped so that it is never placed against itself.
        for (Entity sibling = FormLayout.head(parent); sibling != null; sibling = (Entity) sibling.refs[0]) {
            // edge is the sibling's bottom, its y plus its height, both in the parent's frame.
            int edge = sibling.slot + sibling.height;
            // With bottoms 40, 60 and 80 and a bottom of 70, the normal order stops at the sibling
            // at 80, while reverse order stops at the one at 40, the first sibling whose bottom is
            // above.
            if (sibling != node && (reverse != 0 ? edge < bottom : edge > bottom)) {
                ActionHandler2.relinkNodes(node, sibling, parent);
                return;
            }
        }
        // No sibling qualified, so the node goes after all of them.
        FormLayout.linkTo(parent, node);
    }

    // Resolves the stage from its item (refs[7], the one ActionHandler2.setLevel builds): slot 0 of
    // that item's record becomes refs[11], the child setLevel detaches. A stage that setLevel has
    // built no item for yet is left as it is.
    public static void setupStage(Entity stage) {
        Entity item = (Entity) stage.refs[7];
        // A null item means setLevel has built none yet, so refs[11] keeps whatever it held.
        if (item != null) {
            // item.refs[0] is the item's record, and its slot 0 must hold an Entity for the cast.
            stage.refs[11] = (Entity) readSlot(0, (Entity) item.refs[0]);
        }
    }

    public static short getHeight(Entity node) {
        return node.height;
    }

    public static void setPosition(short x, short y, Entity node) {
        // The box is invalidated at the old place and again at the new one, so both the area left
        // behind and the area entered are repainted; without the first call the old image would
        // stay on screen.
        ActionHandler.invalidate(node);
        node.counter = x;
        node.slot = y;
        ActionHandler.invalidate(node);
    }

    // Sets the shown flag, phase.
    public static void setEnabled(boolean shown, Entity node) {
        // One invalidate is enough here because the box does not move.
        node.phase = (short) (shown ? 1 : 0);
        ActionHandler.invalidate(node);
    }

    // Lays a node's record out in it (ActionHandler2.setupCommon). Kind 64, which has no record of
    // its own, gets its toggles reset instead.
    public static void initLayout(Entity node) {
        if (node.extra == 64) {
            ActionHandler2.resetFlags(node);
        } else {
            ActionHandler2.setupCommon(node);
        }
    }

    public static short getWidth(Entity node) {
        return node.width;
    }

    // The overlay of a kind-143 node is slot 0 of its notice item's record (refs[7]), kept in
    // refs[11], where attachContent places it.
    public static void setupOverlay(Entity node) {
        // refs[7] is read without a null test, so the notice item must exist before this runs.
        node.refs[11] = (Entity) readSlot(0, (Entity) ((Entity) node.refs[7]).refs[0]);
    }

    // Makes the lcdui Image of the bytes: the image goes to node refs[1], its width to counter and
    // its height to phase. No bytes (missing art) give a blank 1x1 image. The key is not applied:
    // the shipped images are plain.
    public static void loadImage(byte[] bytes, byte[] key, Entity node) {
        Image image;
        if (bytes == null || bytes.length == 0) {
            // The blank image is 1 by 1, so counter and phase become 1 rather than 0.
            image = Image.createImage(1, 1);
        } else {
            image = Image.createImage(bytes, 0, bytes.length);
        }
        node.refs[1] = image;
        // For an image node, counter and phase hold the image's size, not the x and shown flag
        // they hold for display nodes.
        node.counter = (short) image.getWidth();
        node.phase = (short) image.getHeight();
    }

    // Brings the look of node up to its state (a kind-83 selector shows its current option) and
    // repaints it.
    public static void refresh(Entity node) {
        if (node.extra == 83) {
            ActionHandler2.updateSelection(node);
        }
        // The selection update comes before the repaint, so the repaint shows the new option.
        ActionHandler.refreshDisplay(node);
    }

    // An owner screen gives the commands back before its parts are released (see linkToOwner).
    public static void releaseResources(Entity node) {
        FormLayout.unbind(node);
        ActionHandler2.releaseResources(node);
    }

    // Takes node out of its parent's chain of children and points its next link at next; the
    // parent link is left for setParent.
    public static void detachFromChain(Entity next, Entity node) {
        Entity parent = FormLayout.getParent(node);
        if (parent != null) {
            // A node with no parent has no chain to leave, and only its next link is set.
            ActionHandler.unlinkNode(node, parent);
        }
        node.refs[0] = next;
    }

    // A screen joins the registry (root refs[6]), where a command finds it by its id
    // (getOpcodeFor), and gets its two link records refs[7] and refs[8] (kind 125, refs[0] the
    // screen), whose links ActionHandler2.releaseResources cuts. Returns its place in the list.
    public static int linkToParent(Entity node) {
        ActionHandler.registerItem(node);
        node.refs[7] = new Entity(node, 125);
        node.refs[8] = new Entity(node, 125);
        // Vector.indexOf gives the first place of node in the registry list, or -1 when it is not
        // there.
        return ((java.util.Vector) ((Entity) ActionHandler.getRoot().refs[6]).refs[0]).indexOf(node);
    }

    // An owner screen (a kind that answers the commands itself, see ActionHandler2.applyByKind) is
    // linked as the others are and becomes the owner of the commands, the command node in scene
    // refs[6].
    public static void linkToOwner(Entity node) {
        linkToParent(node);
        // bindTo deactivates the previous owner before activating this one, so only one owner at a
        // time is active.
        bindTo(node, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[6]);
    }

    // The map (kind 170) of the play state: its refs[9] (see FormLayout), made on first use from
    // library record 3.
    public static Entity getParentNode(Entity state) {
        // The map is built once and cached in refs[9]; later calls return the same Entity.
        if (state.refs[9] == null) {
            Entity map = FormLayout.recordAt(3, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[7]);
            // The map is built from slot 0's int table, the cells, and from slots 1 to 3 as
            // Integers; the record must hold those types, or the casts throw ClassCastException.
            state.refs[9] = new Entity((int[]) ((Entity) readSlot(0, map)).refs[0], ((Integer) readSlot(1, map)).intValue(),
                    ((Integer) readSlot(2, map)).intValue(), ((Integer) readSlot(3, map)).intValue());
        }
        return (Entity) state.refs[9];
    }

    // A sprite's header: its base fields, then a byte that is nonzero when it is visible.
    public static void readSpriteHeader(Entity stream, Entity sprite) {
        ActionHandler.readBaseFields(stream, sprite);
        // A nonzero byte also shows the sprite's ancestors through setVisible, while a zero byte
        // hides only the sprite.
        setVisible(FormLayout.readByte(stream) != 0, sprite);
    }

    // Four bytes, big-endian.
    public static int readInt(Entity stream) {
        // A kind-140 stream lends its own refs[0] as the 4-byte scratch array. Every other stream
        // gets a new array, so the data that a byte record keeps in refs[0] is not overwritten.
        byte[] b = stream.extra == 140 ? (byte[]) stream.refs[0] : new byte[4];
        readStream(b, 0, 4, stream);
        // b[0] keeps its sign, so the top byte sets the sign of the int; the other three are
        // masked with 0xFF. For example, the bytes 00 01 02 03 give 66051.
        return b[0] << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | b[3] & 0xFF;
    }

    // Reads the next count bytes of a stream into bytes at offset (see the class comment).
    public static void readStream(byte[] bytes, int offset, int count, Entity stream) {
        switch (stream.extra) {
            case 151:
                // A loader reads nothing itself: it passes the request to the stream in its
                // refs[1], which may be of any kind this switch knows.
                readStream(bytes, offset, count, (Entity) stream.refs[1]);
                return;
            case 140:
                try {
                    // values[4] bytes are left in the open part; a read past them goes on in the next.
                    while (count > stream.values[4]) {
                        ((DataInputStream) stream.refs[2]).readFully(bytes, offset, stream.values[4]);
                        // Suppose 10 bytes are asked for and 4 are left: those 4 are read here,
                        // the next part opens with values[3] bytes, and the other 6 come from it
                        // if values[3] is at least 6; otherwise the loop takes another part.
                        offset += stream.values[4];
                        count -= stream.values[4];
                        ((InputStream) stream.refs[2]).close();
                        // openResource sets values[0] to the new part and replaces refs[2] with
                        // that part's stream.
                        openResource(stream.values[0] + 1, stream);
                        // Every later part is counted as values[3] bytes long.
                        stream.values[4] = stream.values[3];
                    }
                    ((DataInputStream) stream.refs[2]).readFully(bytes, offset, count);
                    // values[4] counts down, so the next read knows how much of the open part is
                    // left.
                    stream.values[4] -= count;
                } catch (IOException e) {
                    // An IOException becomes an unchecked RuntimeException that carries its text,
                    // so the callers declare nothing.
                    throw new RuntimeException(e.toString());
                }
                return;
            default:
                // A byte record copies from its cursor, values[1], and then moves the cursor past
                // the bytes read; System.arraycopy throws if count runs past either array.
                System.arraycopy((byte[]) stream.refs[0], stream.values[1], bytes, offset, count);
                stream.values[1] += count;
        }
    }

    // Writes the characters of string as bytes from at and returns the position after them.
    public static int writeChars(String string, byte[] bytes, int at) {
        for (int i = 0; i < string.length(); i++) {
            // The (byte) cast keeps only the low 8 bits of each char, and bytes must have room for
            // string.length() entries from at.
            bytes[at++] = (byte) string.charAt(i);
        }
        return at;
    }

    // Keeps a copy of the text node's text (refs[6]) in refs[5], the text selectBlock gives while
    // levelCode is set.
    public static void copyBuffer(Entity node) {
        node.refs[5] = new TextBuffer((TextBuffer) node.refs[6]);
    }

    // Breaks the text of a text node (kind 227: text in refs[6], font in refs[3]) into lines no
    // wider than the node, at spaces and line feeds (a node of width 0 breaks at line feeds only),
    // and keeps the line starts, followed by the text's length, in refs[7].
    public static void breakLines(Entity node) {
        TextBuffer text = (TextBuffer) node.refs[6];
        short[] chars = text.chars;
        int length = FormLayout.stringLength(chars);
        // Every line takes at least one character, except the single line of an empty text, so
        // length + 1 starts plus the closing entry always fit in length + 2.
        short[] starts = new short[length + 2];
        int count = 0;
        int start = 0;
        // With width such that only "ab" fits, the text "ab cd" gives the starts {0, 3, 5}: the
        // first line ends before the word that overflows, and the second runs to the end.
        do {
            starts[count++] = (short) start;
            // end marks where the last fitting word ends; next is where the scan goes on, one
            // space past that word.
            int end = start;
            int next = start;
            // The scan goes word by word and stops at a line feed or at the text's end.
            while (next < length && chars[next] != 10) {
                int word = next;
                while (word < length && chars[word] != 32 && chars[word] != 10) {
                    word++;
                }
                // A word that does not fit starts the next line, unless it is the line's first.
                if (end > start && node.width > 0 && ActionHandler.measureRun(text, start, word - start, true, true, (Entity) node.refs[3]) > node.width) {
                    break;
                }
                end = word;
                // A single space after a word is skipped; any further spaces count as empty words,
                // which can still end the line.
                next = word < length && chars[word] == 32 ? word + 1 : word;
            }
            // A line feed that ended the line is consumed, while a line broken at width starts at
            // the word that did not fit.
            start = next < length && chars[next] == 10 ? next + 1 : next;
        } while (start < length);
        // The closing entry lets line i run from lines[i] up to lines[i + 1], trailing space or
        // line feed included; an empty text gives {0, 0}.
        starts[count] = (short) length;
        short[] lines = new short[count + 1];
        // Only the used starts are kept, in an array of exactly count + 1 entries.
        System.arraycopy(starts, 0, lines, 0, count + 1);
        node.refs[7] = lines;
    }

    // Attaches the controller under parent and makes its display (refs[2]) child number index; when
    // parent has no child there the display stays last.
    public static void linkChild(Entity parent, int index, Entity controller) {
        ActionHandler2.attachContent(parent, controller);
        Entity at = ActionHandler.getChildAt(index, parent);
        if (at != null) {
            // relinkNodes moves the display next to the child found at index.
            ActionHandler2.relinkNodes((Entity) controller.refs[2], at, parent);
        }
    }

    public static void setSize(short width, short height, Entity node) {
        // Invalidating before and after the change covers a shrink (the old box) as well as a
        // growth (the new box).
        ActionHandler.invalidate(node);
        node.width = width;
        node.height = height;
        ActionHandler.invalidate(node);
    }

    // 0xRRGGBB, as Graphics.setColor takes it.
    public static int makeColor(int red, int green, int blue) {
        // Each part is masked to 0 to 255 before it is shifted; for example, 255, 128, 0 gives
        // 0xFF8000.
        return (red & 255) << 16 | (green & 255) << 8 | blue & 255;
    }

    // Where the characters of search first stand in text, or -1.
    public static int indexOfSequence(TextBuffer search, TextBuffer text) {
        int count = FormLayout.stringLength(search.chars);
        int length = FormLayout.stringLength(text.chars);
        // Each start i is tried against up to count characters. A search longer than the text
        // never enters the loop and gives -1.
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

    // A screen hands a key it has no use for itself, as a press (-119), to the shown nodes of its
    // display (refs[2]); true when one of them took it.
    public static boolean handleKey(int key, Entity screen) {
        return ActionHandler2.forwardKey(screen, -119, key, (Entity) screen.refs[2]);
    }

    // Moves the cursor of a grid, values[2] (a cell of refs[5].values[3] columns and
    // refs[5].values[0] rows), one cell up, down, left or right for option 0 to 3; at the edge it
    // stays. The grid's display, refs[2], is repainted.
    public static void checkOption(int option, Entity grid) {
        Entity size = (Entity) grid.refs[5];
        int columns = size.values[3];
        // The cursor is a flat index, so with 5 columns, cursor 12 is row 2, column 2, and moving
        // right makes it 13.
        int row = grid.values[2] / columns;
        int column = grid.values[2] % columns;
        // Options 0 and 1 change the row (up, down) and the others change the column; any option
        // of 3 or more counts as right.
        if (option < 2) {
            row += option == 0 ? -1 : 1;
        } else {
            column += option == 2 ? -1 : 1;
        }
        // A move off the grid is dropped with no repaint, so the cursor always stays on a cell.
        if (row >= 0 && row < size.values[0] && column >= 0 && column < columns) {
            grid.values[2] = row * columns + column;
            ActionHandler.refreshDisplay((Entity) grid.refs[2]);
        }
    }

    // Steps a grid cell (kind 228) to the previous (direction 1, left) or next (2, right) entry of
    // its across list, refs[7]; values[1] keeps the entry it shows (see FormLayout.stepVertical).
    public static void stepHorizontal(int direction, Entity cell) {
        Entity list = (Entity) cell.refs[7];
        // Any direction other than 1 counts as next.
        ActionHandler2.moveSelection(direction == 1 ? -1 : 1, true, list);
        // The list's values[2], its current entry after the move, is copied into the cell.
        cell.values[1] = list.values[2];
    }

    /**
     * Only values[2] is written here, the cursor that isComplete compares; nothing is repainted.
     */
    public static void updateMapView(int value, Entity node) {
        // The chosen node becomes the view's current node.
        node.values[2] = value;
    }

    /**
     * Fills the distances and predecessors of the path record from its start, values[0], over
     * values[1] nodes, with the link table in refs[2], where a positive entry is the length of a
     * link.
     */
    public static void shortestPath(Entity node) {
        int size = node.values[1];
        int[][] table = (int[][]) node.refs[2];
        int[] distance = (int[]) node.refs[0];
        int[] previous = (int[]) node.refs[1];
        // done marks the settled nodes, and a distance of -1 means the node has not been reached
        // yet.
        boolean[] done = new boolean[size];
        for (int i = 0; i < size; i++) {
            distance[i] = -1;
            previous[i] = -1;
        }
        distance[node.values[0]] = 0;
        // Dijkstra: settle the nearest unsettled node and relax its links.
        while (true) {
            // Each round scans every node for the nearest one, so the whole run takes about size *
            // size steps.
            int near = -1;
            for (int i = 0; i < size; i++) {
                if (!done[i] && distance[i] != -1 && (near == -1 || distance[i] < distance[near])) {
                    near = i;
                }
            }
            // Once no reached node is unsettled, the unreachable nodes keep distance -1 and
            // predecessor -1.
            if (near == -1) {
                return;
            }
            done[near] = true;
            for (int i = 0; i < size; i++) {
                int length = table[near][i];
                // Entries of 0 or less are not links, so -1 (unlinked) is passed over. With links
                // 0-1 and 1-2 of length 1 and 0-2 of length 3, node 2 first gets 3 through node 0
                // and then 2 through node 1, with predecessor 1.
                if (length > 0 && (distance[i] == -1 || distance[near] + length < distance[i])) {
                    distance[i] = distance[near] + length;
                    previous[i] = near;
                }
            }
        }
    }

    public static void fillPath(int[] ints, int value, int value2, Entity node) {
        // From node value, ints[value2] onward get the nodes toward the start, the start last. An
        // unreachable node fills nothing.
        int[] previous = (int[]) node.refs[1];
        // Node value itself is not written, and ints must have room from value2 on. With start 0,
        // previous[3] = 1 and previous[1] = 0, value 3 and value2 0 write ints[0] = 1 and then
        // ints[1] = 0.
        while (value != node.values[0] && previous[value] != -1) {
            value = previous[value];
            ints[value2++] = value;
        }
    }

    public static boolean hasDirection(int value, Entity node) {
        // Node value has a direction tile in the grid of view node.
        Entity grid = (Entity) node.refs[5];
        // The view's map is refs[5]; every cell is scanned, row by row, and the scan stops at the
        // first match.
        for (int row = 0; row < grid.values[0]; row++) {
            for (int col = 0; col < grid.values[3]; col++) {
                if (getNodeIndex(col, row, grid) == value && ActionHandler2.isSpecialTile(col, row, grid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static byte linkColumn(int value, int value2, Entity node) {
        // The column of the cell of node value that touches node value2.
        return ((byte[][]) node.refs[0])[value][value2];
    }

    // The width of a cell of a grid controller: the width of its display (refs[2]) over the
    // columns of its grid (refs[5].values[3]).
    public static int getSpacing(Entity node) {
        // The division is integer: a display 176 wide over 8 columns gives 22, and 0 columns
        // throws ArithmeticException.
        return getWidth((Entity) node.refs[2]) / ((Entity) node.refs[5]).values[3];
    }

    // A map (a kind-167 view, or the map of a kind-175 action) is complete when its cursor
    // (values[2]) is on the node the piece stands on: no way is left to walk.
    public static boolean isComplete(Entity map) {
        // The play state is the scene's refs[12], and the piece's node is the start index of its
        // primary child.
        Entity state = (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12];
        return map.values[2] == FormLayout.getStartIndex(FormLayout.getPrimaryChild(state));
    }

    // A kind-47 action takes the three values of the active piece anew, as its constructor does.
    public static void updateFlags(Entity action) {
        Entity active = ActionHandler2.findActiveNode((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]);
        // Each call makes a new array, so a table read out before keeps its old values.
        action.refs[7] = new int[3];
        for (int k = 0; k < 3; k++) {
            ((int[]) action.refs[7])[k] = FormLayout.getIntValue(k, active);
        }
    }

    // The command node (kind 55, scene refs[6]) keeps the node that owns the commands in refs[1]
    // of its list, refs[0] (ActionHandler2.getOwner). Detaching makes the owner inactive and
    // leaves none.
    public static void detach(Entity commands) {
        Entity list = (Entity) commands.refs[0];
        // With no owner there is nothing to deactivate, and list.refs[1] stays null.
        if (list.refs[1] != null) {
            ActionHandler.setActive(false, (Entity) list.refs[1]);
            list.refs[1] = null;
        }
    }

    // The node a command stands for: the registered node (the root's registry, refs[6]) whose id
    // (getFlagCode) is the command negated, so -11 stands for the node of id 11; null when there
    // is none. The holes that ActionHandler2.removeFromList leaves in the list are passed over.
    public static Entity getOpcodeFor(int command, Entity commands) {
        java.util.Vector nodes = (java.util.Vector) ((Entity) ActionHandler.getRoot().refs[6]).refs[0];
        for (int i = 0; i < nodes.size(); i++) {
            Entity node = (Entity) nodes.elementAt(i);
            // The first node whose id matches is the one returned, so later nodes with the same id
            // are never found.
            if (node != null && getFlagCode(node) == -command) {
                return node;
            }
        }
        return null;
    }

    // A node's id: the first value it is built with (FormLayout.initNode keeps it in values[0]).
    public static int getFlagCode(Entity node) {
        return node.values[0];
    }

    // Makes owner the active owner of the commands in place of the one before (see detach).
    public static void bindTo(Entity owner, Entity commands) {
        // Binding the owner that is already bound deactivates it and then activates it again.
        detach(commands);
        ((Entity) commands.refs[0]).refs[1] = owner;
        ActionHandler.setActive(true, owner);
    }

    // The scene's frame controller (refs[13]) goes on to the frame after the one it holds
    // (ActionHandler2.getFirstValue).
    public static void advance(Entity root) {
        Entity frames = (Entity) ((Entity) root.refs[10]).refs[13];
        // The step is always one past the held frame.
        ActionHandler.applyFrame(ActionHandler2.getFirstValue(frames) + 1, frames);
    }

    // Switches all sound on or off: the sound switch is the action root (kind 180).
    public static void setAllEnabled(boolean on) {
        ActionHandler2.setVisibleFlag(on, ActionHandler2.getActionRoot());
    }

    // Commands. A command goes from a sender to a receiver with one int argument and is answered
    // by ActionHandler2.dispatchCommand, which says whether the receiver took it: postCommand
    // hands it to the receiver alone, walkFlow to the node and then each node above it until one
    // takes it, and ActionHandler2.forwardKey to the node and then down its shown children. A key
    // travels as a command whose argument is the key as onKey numbers it: -119 pressed, -120
    // repeated, -121 released. Lists (kinds 222 and 173) answer theirs in
    // FormLayout.handleCommand.
    public static void postCommand(Entity sender, int command, int argument, Entity receiver) {
        ActionHandler2.dispatchCommand(sender, command, argument, receiver);
    }

    // Draws glyph number glyph of the glyph sheet (FormLayout.findIndex describes it) with its top
    // left at the pen x plus its x offset and at y plus its y offset, and returns the pen moved by its
    // advance. The first glyph of a run is drawn flush at the pen: its x offset is taken off the pen.
    public static short drawGlyph(Entity sheet, Entity terminal, int glyph, short penX, short y, boolean first, Entity font) {
        // Each glyph has eight metric shorts: 0 and 1 give its source x and y in the sheet's
        // image, 3 its advance, 4 and 5 its x and y offsets, and 6 and 7 the width and height
        // drawn.
        short[] metrics = (short[]) sheet.refs[1];
        // glyph << 3 is glyph * 8, the place of the glyph's first metric.
        int at = glyph << 3;
        int x = first ? penX : penX + metrics[at + 4];
        // A glyph whose drawn width is 0 or less draws nothing but still moves the pen.
        if (metrics[at + 6] > 0) {
            // 0 is Sprite.TRANS_NONE
            graphics.drawRegion((javax.microedition.lcdui.Image) ((Entity) sheet.refs[0]).refs[1], metrics[at], metrics[at + 1],
                    metrics[at + 6], metrics[at + 7], 0, x, y + metrics[at + 5], Graphics.TOP | Graphics.LEFT);
        }
        // The x offset is taken back off before the advance is added. With pen 10, offset 2 and
        // advance 7, a glyph that is not first draws at 12 and returns 17, while a first glyph
        // draws at 10 and returns 15.
        return (short) (x - metrics[at + 4] + metrics[at + 3]);
    }

    // Scrolls node's content by (dx, dy): the node itself moves the other way.
    public static void moveBy(short dx, short dy, Entity node) {
        // A node at (0, 0) scrolled by (0, 20) moves to (0, -20), which brings the content 20
        // lower into view.
        setPosition((short) (node.counter - dx), (short) (node.slot - dy), node);
    }

    // A saved record starts with one block: the 4-byte CRC32 of the rest.
    public static int getBlockSize() {
        return 4;
    }

    public static int indexAt(int value, int value2, Entity node) {
        // The formula is the one tileAt uses, reading field 0, the cell's area.
        return ((int[]) node.refs[4])[node.values[2] * (value2 * node.values[3] + value)];
    }

    public static short[] makeShortTriple(int first, int second, int third) {
        // Each int is cast to short, which keeps only its low 16 bits.
        return new short[] {(short) first, (short) second, (short) third};
    }

    // The slot a condition names: entry 1 of its int table (refs[0]).
    public static int getSlotIndex(Entity condition) {
        return ((int[]) condition.refs[0])[1];
    }

    // The number of tokens the tokenizer (kind 137, see loadPair) has left; its place stays.
    public static int countTokens(Entity tokenizer) {
        int place = tokenizer.values[0];
        int count = 0;
        while (nextToken(tokenizer) != null) {
            count++;
        }
        // The place is put back, so counting uses up no tokens, though it walks the rest of the
        // text on every call.
        tokenizer.values[0] = place;
        return count;
    }

    // Whether the two texts hold the same characters.
    public static boolean sameShorts(TextBuffer text, TextBuffer other) {
        int i = 0;
        // The two arrays are walked in step while their characters agree; agreement up to a shared
        // 0 means the texts are equal. Both arrays must hold a 0 at or before any point where they
        // still agree.
        while (text.chars[i] == other.chars[i]) {
            if (text.chars[i] == 0) {
                return true;
            }
            i++;
        }
        return false;
    }

    public static boolean isPlaying(Entity node) {
        // The channel's player is playing.
        Player player = FormLayout.channelPlayer(node);
        // STARTED is the MMAPI state of a player that is playing, and a channel with no player
        // counts as neither playing nor paused.
        return player != null && player.getState() == Player.STARTED;
    }

    public static boolean isPaused(Entity node) {
        // The channel's player is paused, ready to start again.
        Player player = FormLayout.channelPlayer(node);
        // Player.stop returns a player to PREFETCHED, so this state also holds for a player that
        // is prefetched but has never started.
        return player != null && player.getState() == Player.PREFETCHED;
    }

    // The state of the slot a round (kind 10) took as its source: values[6] picks one of the
    // three slots of refs[0] (-1 none; ActionHandler2.advanceState resets both together).
    public static int getSourceValue(Entity round) {
        // values[6] must be 0 to 2 here, since it indexes the table directly.
        return ((int[]) round.refs[0])[round.values[6]];
    }

    // phase: a button's command (getStatus), a sound slot's loop level.
    public static void setPhase(short code, Entity node) {
        node.phase = code;
    }

    // The command a button sends now (see setPhase).
    public static short getStatus(Entity node) {
        return node.phase;
    }

    // Whether a cell of the node's map (refs[5], kind 170) holds tile type.
    public static boolean hasPieceType(short type, Entity node) {
        Entity grid = (Entity) node.refs[5];
        for (int row = 0; row < grid.values[0]; row++) {
            for (int col = 0; col < grid.values[3]; col++) {
                // Every cell given to tileAt is inside the grid, so it never answers -1 here.
                if (tileAt(col, row, grid) == type) {
                    return true;
                }
            }
        }
        return false;
    }

    // The first shown entry of a list (refs[4], values[1] entries), or its last entry
    // (ActionHandler.findLastVisible is the other end).
    public static Entity getBlockSize(Entity list) {
        Entity[] entries = (Entity[]) list.refs[4];
        int i = 0;
        // The last entry, values[1] - 1, is never tested, so it is returned whether it is shown or
        // not, and a values[1] of 0 or less returns entries[0].
        while (i < list.values[1] - 1 && !FormLayout.isActive(entries[i])) {
            i++;
        }
        return entries[i];
    }

    // Offers the command to node and then to each node above it until one takes it.
    public static void walkFlow(Entity sender, int command, int argument, Entity node) {
        // The loop has an empty body: its condition does the work, stopping when dispatchCommand
        // answers true or when the walk passes the root.
        for (Entity n = node; n != null && !ActionHandler2.dispatchCommand(sender, command, argument, n); n = FormLayout.getParent(n)) {
        }
    }

    // The kind of a condition or template: entry 0 of its int table (refs[0]).
    public static int getFlags(Entity node) {
        return ((int[]) node.refs[0])[0];
    }

    // The item code for a level: entry level of the level table (library record 0, slot 2).
    public static int getCodeValue(int level) {
        Entity library = (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[7];
        // Slot 2 of library record 0 holds an Entity whose int table, refs[0], is indexed by
        // level.
        return ((int[]) ((Entity) readSlot(2, FormLayout.recordAt(0, library))).refs[0])[level];
    }

    // Puts the digits of number in place of the first marker in text; a text without it stays.
    // Answers whether the marker was there.
    public static boolean collidesWith(TextBuffer text, TextBuffer marker, int number) {
        int at = indexOfSequence(marker, text);
        if (at != -1) {
            // The number of characters replaced is the marker's length as stringLength counts it.
            ActionHandler2.insertBytes(at, new TextBuffer(number), FormLayout.stringLength(marker.chars), text);
        }
        return at != -1;
    }

    // Removes count characters at offset, moving the rest of text (and its 0) left.
    public static void shiftBytes(int offset, int count, TextBuffer text) {
        int length = FormLayout.stringLength(text.chars);
        // length + 1 - offset - count moves the tail together with its 0. For example, "abcdef"
        // with offset 1 and count 2 moves four entries from 3 to 1 and gives "adef".
        System.arraycopy(text.chars, offset + count, text.chars, offset, length + 1 - offset - count);
    }

    // Makes the array of text hold at least count characters and the terminating 0.
    public static void ensureCapacity(int count, TextBuffer text) {
        // The array grows only when its length is at most count, and then to exactly count + 1
        // entries; the old characters are kept and the new entries start at 0.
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
        // The extra entry stays 0 and ends the new text; start must not be past end. For example,
        // "hello" with start 1 and end 3 gives "el".
        short[] chars = new short[end - start + 1];
        System.arraycopy(text.chars, start, chars, 0, end - start);
        return new TextBuffer(chars);
    }

    // Milliseconds since the root was built (rootNode values[0]); an item keeps it as the time it
    // was asked for.
    public static int getCurrentX() {
        // The clock is cut to an int before the subtraction.
        return (int) System.currentTimeMillis() - FormLayout.rootNode.values[0];
    }

    // A screen that commits its changes starts afresh: the events still queued for the MIDlet
    // (ActionHandler2.handleClueEvent) are dropped, under the lock.
    public static void clearPending(Entity screen) {
        FormLayout.acquireLock();
        ((clue) ActionHandler.midlet).count = 0;
        ActionHandler.releaseThreadSlot();
    }

    // Sets up the two top records. Kind 5 becomes FormLayout.rootNode, with the other static records
    // FormLayout keeps: the registry (kind 217) and the parent table of kinds, where a kind that
    // ActionHandler2.readNode reads as another kind plus more has that kind as its parent. Kind 136
    // is the root: it is published for ActionHandler.getRoot at once, gets its registry (kind 81)
    // in refs[6] and a new root node.
    public static void initialize(Entity node) {
        if (node.extra == 5) {
            FormLayout.rootNode = node;
            node.refs[0] = new Entity(0, false);
            FormLayout.registry = new Entity(217);
            // There is one entry for each kind from 0 to 229, and -1 means a kind with no parent.
            short[] parents = new short[230];
            for (int k = 0; k < parents.length; k++) {
                parents[k] = -1;
            }
            // The rectangle (101) and the text node (227) are read as kind 23 plus more, and the
            // list kind 173 as 222.
            parents[101] = 23;
            parents[227] = 23;
            parents[173] = 222;
            parents[195] = 207;
            parents[99] = 156;
            FormLayout.buffer = parents;
            // Kind 5 ends here; the lines below handle the kind-136 root.
            return;
        }
        // The root and its registry are set before the kind-5 record is built.
        ActionHandler.root = node;
        node.refs[6] = new Entity(81);
        // The kind-5 record is not kept here; kind 5 is the case above that sets
        // FormLayout.rootNode.
        new Entity(5);
    }

    // The device's language code (ActionHandler2.getLocaleId: 7, 28, 31, 38 or 2).
    public static short getDeviceType() {
        return ActionHandler2.getLocaleId();
    }

    // Opens part `part` of the resource whose name is refs[1] followed by the part's digits, as
    // refs[2] (null when there is no such resource); values[0] is the open part.
    public static void openResource(int part, Entity stream) {
        TextBuffer name = (TextBuffer) stream.refs[1];
        // The part number is joined as decimal digits by string concatenation, so a name "m" and
        // part 3 ask for the resource "m3".
        InputStream in = GameEngine.class.getResourceAsStream(ActionHandler2.readString(name, 0, FormLayout.stringLength(name.chars)) + part);
        stream.refs[2] = in == null ? null : new DataInputStream(in);
        stream.values[0] = part;
    }

    public static int getNodeIndex(int value, int value2, Entity node) {
        return ((int[]) node.refs[4])[node.values[2] * (value2 * node.values[3] + value) + 2];
    }

    public static void linkNodes(int value, int value2, int value3, int value4, Entity node) {
        // a and b are the nodes of the two cells. The link is symmetric: both [a][b] and [b][a]
        // get distance 1. The first call for a pair fills refs[0] and refs[1], a second call for
        // it fills refs[2] and refs[3], and any later call overwrites that second pair.
        int a = getNodeIndex(value, value2, node);
        int b = getNodeIndex(value3, value4, node);
        ((int[][]) node.refs[5])[a][b] = 1;
        ((int[][]) node.refs[5])[b][a] = 1;
        // A second pair of touching cells goes to refs[2] and refs[3]; the grid then averages
        // the two.
        int at = ((byte[][]) node.refs[0])[a][b] == -1 ? 0 : 2;
        ((byte[][]) node.refs[at])[a][b] = (byte) value;
        ((byte[][]) node.refs[at + 1])[a][b] = (byte) value2;
        // The same choice is made for the other direction, with (value3, value4) as the cell of
        // node b.
        at = ((byte[][]) node.refs[0])[b][a] == -1 ? 0 : 2;
        ((byte[][]) node.refs[at])[b][a] = (byte) value3;
        ((byte[][]) node.refs[at + 1])[b][a] = (byte) value4;
    }

    // Sets up a tokenizer (kind 137): refs[0] the text, refs[1] the separator characters, values[0]
    // the place of the next token, mode 1 when each separator is a token of its own (else runs of
    // separators only divide tokens).
    public static void loadPair(TextBuffer text, TextBuffer separators, boolean separatorTokens, Entity tokenizer) {
        tokenizer.refs[0] = text;
        tokenizer.refs[1] = separators;
        // Every load restarts at the text's first character.
        tokenizer.values[0] = 0;
        tokenizer.mode = (short) (separatorTokens ? 1 : 0);
    }

    // The tokenizer's next token, or null when none is left.
    static TextBuffer nextToken(Entity tokenizer) {
        TextBuffer text = (TextBuffer) tokenizer.refs[0];
        int start = tokenizer.values[0];
        // Only mode 0 skips leading separators; in mode 1 a separator at start becomes a token of
        // one character.
        while (tokenizer.mode == 0 && text.chars[start] != 0 && isSeparator(text.chars[start], tokenizer)) {
            start++;
        }
        // The text's 0 marks its end, so no token is left.
        if (text.chars[start] == 0) {
            return null;
        }
        // end starts one past start, so a separator token in mode 1 is exactly one character long.
        int end = start + 1;
        if (!isSeparator(text.chars[start], tokenizer)) {
            while (text.chars[end] != 0 && !isSeparator(text.chars[end], tokenizer)) {
                end++;
            }
        }
        // The place stops at the token's end, not past the separator after it. With separator " "
        // and text "a  b", mode 0 gives "a" and then "b", while mode 1 gives "a", " ", " " and
        // "b".
        tokenizer.values[0] = end;
        return sliceBuffer(start, end, text);
    }

    private static boolean isSeparator(short c, Entity tokenizer) {
        // A character is a separator when the text that wrapShortPair makes of it is found in the
        // separator text.
        return indexOfSequence(FormLayout.wrapShortPair(c), (TextBuffer) tokenizer.refs[1]) != -1;
    }

    // Gives a kind its slot in the root's slot table (refs[7], one int per kind, made on first use).
    public static void assignSlot(int kind, int slot, Entity root) {
        // The table has 256 entries, so kind must lie from 0 to 255.
        if (root.refs[7] == null) {
            root.refs[7] = new int[256];
        }
        ((int[]) root.refs[7])[kind] = slot;
    }

    // Puts text in place of count characters at offset of the text node's text (refs[6]) and lays
    // the node out again.
    public static void insertText(TextBuffer text, int count, int offset, Entity node) {
        // The edit goes into a new TextBuffer built from refs[6], and layoutLines receives that
        // buffer.
        TextBuffer target = new TextBuffer((TextBuffer) node.refs[6]);
        ActionHandler2.insertBytes(offset, text, count, target);
        ActionHandler.layoutLines(target, node);
    }

    // The record an item (kind 165) stands for.
    public static Entity resolve(Entity item) {
        return (Entity) item.refs[0];
    }

    // Gives node the size of what it shows (setupHandler passes the size of its image).
    public static void setBounds(short width, short height, Entity node) {
        setSize(width, height, node);
    }

    // Makes node, and each node above it up to top, the last child of its parent, so that this
    // branch is painted over its siblings.
    public static void relink(Entity node, Entity top) {
        // Each node from node up to top, not including top, is moved last in its parent; a top
        // that is not an ancestor stops the walk at the root, whose parent is null.
        for (Entity branch = node; branch != top; branch = FormLayout.getParent(branch)) {
            Entity parent = FormLayout.getParent(branch);
            if (parent == null) {
                return;
            }
            FormLayout.linkTo(parent, branch);
        }
    }

    // Makes slot the current slot of the node's record (refs[6]), the one readSlot(-1) reads.
    public static void selectSlot(int slot, Entity node) {
        ((Entity) node.refs[6]).values[1] = slot;
    }

    // Where a library record (kind 151: refs[0] the library file, counter its index) starts in
    // the data: the file's offset table (refs[2]).
    public static int offsetOf(Entity record) {
        // counter is the index into the library file's offset table.
        return ((int[]) ((Entity) record.refs[0]).refs[2])[record.counter];
    }
}
