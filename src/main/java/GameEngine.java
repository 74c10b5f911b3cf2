import javax.microedition.lcdui.Graphics;

/**
 * Geometry and painting. A node is placed relative to its parent (FormLayout holds the tree): x
 * in Entity.counter (ActionHandler2.getHandle), y in Entity.slot (ActionHandler.getAnchor),
 * width in Entity.width (getDepth) and height in Entity.height (getHealth), the same for every
 * kind. Entity.phase is the shown flag: the display kinds start at 1 (ActionHandler2.markDirty),
 * setEnabled writes it, and painting skips a child whose phase is 0; for a controller (a kind
 * whose display root is its refs[2]) phase says it is active (ActionHandler.setActive). The
 * rectangle kind 101 has its colour in refs[2] as {red, green, blue}. Every change of place, size
 * or state adds the node's box on screen to damage (ActionHandler.invalidate), and
 * FormLayout.paintItem paints the tree into graphics.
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
        for (Entity n = node; n != null && n != top; n = n.refs.length > 1 && n.refs[1] instanceof Entity ? (Entity) n.refs[1] : null) {
            sum += vertical ? n.slot : n.counter;
        }
        return sum;
    }

    public static int indexOf(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
    }

    public static TextBuffer getString(int value) {
        throw new UnsupportedOperationException("gap");
    }

    // Shows or hides node; showing also shows every node above it, so that it comes on screen.
    public static void setVisible(boolean visible, Entity node) {
        setEnabled(visible, node);
        for (Entity up = FormLayout.getFirstChild(node); visible && up != null; up = FormLayout.getFirstChild(up)) {
            setEnabled(true, up);
        }
    }

    // Makes panel the only child of container.
    public static void attach(Entity panel, Entity container) {
        while (FormLayout.head(container) != null) {
            FormLayout.setParent(null, FormLayout.head(container));
        }
        FormLayout.setParent(container, panel);
    }

    // Tags the container with the submenu it shows (its index) and centres it on the overlay's
    // display (refs[2]), which showSubmenu has made its parent.
    public static void openSubmenu(int submenu, Entity container, Entity overlay) {
        Entity display = (Entity) overlay.refs[2];
        container.index = (short) submenu;
        setPosition((short) ((display.width - container.width) / 2), (short) ((display.height - container.height) / 2), container);
    }

    // Repaints the whole screen, the box of the root.
    public static void refresh() {
        ActionHandler.invalidate(ActionHandler.getRoot());
    }

    // flags[2] holds the checked state of a toggle.
    public static void setChecked(boolean checked, Entity node) {
        node.flags[2] = (short) (checked ? 1 : 0);
        ActionHandler.invalidate(node);
    }

    // An event goes up the tree as walkFlow takes it.
    public static void sendEvent(Entity sender, int command, int argument, Entity node) {
        walkFlow(sender, command, argument, node);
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

    // Moves node among its siblings in front of the first one whose bottom edge lies below bottom
    // (above it when reverse is 1), or last when there is none, so that nodes further down are
    // painted over those above them (the other way round in reverse).
    public static void sortBy(short bottom, short reverse, Entity node) {
        Entity parent = FormLayout.getFirstChild(node);
        for (Entity sibling = FormLayout.head(parent); sibling != null; sibling = (Entity) sibling.refs[0]) {
            int edge = sibling.slot + sibling.height;
            if (sibling != node && (reverse != 0 ? edge < bottom : edge > bottom)) {
                ActionHandler2.relinkNodes(node, sibling, parent);
                return;
            }
        }
        FormLayout.linkTo(parent, node);
    }

    public static void setupStage(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static short getHealth(Entity node) {
        return node.height;
    }

    public static void setPosition(short x, short y, Entity node) {
        ActionHandler.invalidate(node);
        node.counter = x;
        node.slot = y;
        ActionHandler.invalidate(node);
    }

    // Sets the shown flag, phase.
    public static void setEnabled(boolean shown, Entity node) {
        node.phase = (short) (shown ? 1 : 0);
        ActionHandler.invalidate(node);
    }

    public static void initLayout(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static short getDepth(Entity node) {
        return node.width;
    }

    public static void setupOverlay(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void loadImage(byte[] bytes, byte[] bytes2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Brings the look of node up to its state (a kind-83 selector shows its current option) and
    // repaints it.
    public static void refresh(Entity node) {
        if (node.extra == 83) {
            ActionHandler2.updateSelection(node);
        }
        ActionHandler.refreshDisplay(node);
    }

    public static void releaseResources(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Takes node out of its parent's chain of children and points its next link at next; the
    // parent link is left for setParent.
    public static void detachFromChain(Entity next, Entity node) {
        Entity parent = FormLayout.getFirstChild(node);
        if (parent != null) {
            ActionHandler.unlinkNode(node, parent);
        }
        node.refs[0] = next;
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

    public static int writeChars(String string, byte[] bytes, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public static void copyBuffer(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Breaks the text of a text node (kind 227: text in refs[6], font in refs[3]) into lines no
    // wider than the node, at spaces and line feeds (a node of width 0 breaks at line feeds only),
    // and keeps the line starts, followed by the text's length, in refs[7].
    public static void breakLines(Entity node) {
        TextBuffer text = (TextBuffer) node.refs[6];
        short[] chars = text.chars;
        int length = FormLayout.stringLength(chars);
        short[] starts = new short[length + 2];
        int count = 0;
        int start = 0;
        do {
            starts[count++] = (short) start;
            int end = start;
            int next = start;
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
                next = word < length && chars[word] == 32 ? word + 1 : word;
            }
            start = next < length && chars[next] == 10 ? next + 1 : next;
        } while (start < length);
        starts[count] = (short) length;
        short[] lines = new short[count + 1];
        System.arraycopy(starts, 0, lines, 0, count + 1);
        node.refs[7] = lines;
    }

    // Attaches the controller under parent and makes its display (refs[2]) child number index.
    public static void linkChild(Entity parent, int index, Entity controller) {
        ActionHandler2.attachContent(parent, controller);
        Entity at = ActionHandler.canDropAt(index, parent);
        if (at != null) {
            ActionHandler2.relinkNodes((Entity) controller.refs[2], at, parent);
        }
    }

    public static void setSize(short width, short height, Entity node) {
        ActionHandler.invalidate(node);
        node.width = width;
        node.height = height;
        ActionHandler.invalidate(node);
    }

    // 0xRRGGBB, as Graphics.setColor takes it.
    public static int makeColor(int red, int green, int blue) {
        return (red & 255) << 16 | (green & 255) << 8 | blue & 255;
    }

    public static int indexOfSequence(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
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
        int row = grid.values[2] / columns;
        int column = grid.values[2] % columns;
        if (option < 2) {
            row += option == 0 ? -1 : 1;
        } else {
            column += option == 2 ? -1 : 1;
        }
        if (row >= 0 && row < size.values[0] && column >= 0 && column < columns) {
            grid.values[2] = row * columns + column;
            ActionHandler.refreshDisplay((Entity) grid.refs[2]);
        }
    }

    // Steps a grid cell (kind 228) to the previous (direction 1, left) or next (2, right) entry of
    // its across list, refs[7]; values[1] keeps the entry it shows (see FormLayout.stepVertical).
    public static void stepHorizontal(int direction, Entity cell) {
        Entity list = (Entity) cell.refs[7];
        ActionHandler2.moveSelection(direction == 1 ? -1 : 1, true, list);
        cell.values[1] = list.values[2];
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

    // The width of a cell of a grid controller: the width of its display (refs[2]) over the
    // columns of its grid (refs[5].values[3]).
    public static int getSpacing(Entity node) {
        return getDepth((Entity) node.refs[2]) / ((Entity) node.refs[5]).values[3];
    }

    public static boolean isComplete(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void updateFlags(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The command node (kind 55, scene refs[6]) keeps the node that owns the commands in refs[1]
    // of its list, refs[0] (ActionHandler2.getOwner). Detaching makes the owner inactive and
    // leaves none.
    public static void detach(Entity commands) {
        Entity list = (Entity) commands.refs[0];
        if (list.refs[1] != null) {
            ActionHandler.setActive(false, (Entity) list.refs[1]);
            list.refs[1] = null;
        }
    }

    // The node a command stands for: the registered node (the root's registry, refs[6]) whose id
    // (getFlagCode) is the command negated, so -11 stands for the node of id 11; null when there
    // is none.
    public static Entity getOpcodeFor(int command, Entity commands) {
        java.util.Vector nodes = (java.util.Vector) ((Entity) ActionHandler.getRoot().refs[6]).refs[0];
        for (int i = 0; i < nodes.size(); i++) {
            Entity node = (Entity) nodes.elementAt(i);
            if (node != null && node.values.length > 0 && getFlagCode(node) == -command) {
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
        detach(commands);
        ((Entity) commands.refs[0]).refs[1] = owner;
        ActionHandler.setActive(true, owner);
    }

    public static void advance(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setAllEnabled(boolean flag) {
        throw new UnsupportedOperationException("gap");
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

    public static short drawGlyph(Entity node, Entity node2, int value, short code, short code2, boolean flag, Entity node3) {
        throw new UnsupportedOperationException("gap");
    }

    // Scrolls node's content by (dx, dy): the node itself moves the other way.
    public static void moveBy(short dx, short dy, Entity node) {
        setPosition((short) (node.counter - dx), (short) (node.slot - dy), node);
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

    public static int countTokens(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean sameShorts(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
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

    // Offers the command to node and then to each node above it until one takes it.
    public static void walkFlow(Entity sender, int command, int argument, Entity node) {
        for (Entity n = node; n != null && !ActionHandler2.dispatchCommand(sender, command, argument, n); n = FormLayout.getFirstChild(n)) {
        }
    }

    public static int getFlags(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getCodeValue(int value) {
        throw new UnsupportedOperationException("gap");
    }

    public static void collidesWith(TextBuffer text, TextBuffer text2, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public static void shiftBytes(int value, int value2, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static void ensureCapacity(int value, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static TextBuffer sliceBuffer(int value, int value2, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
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

    public static void loadPair(TextBuffer text, TextBuffer text2, boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void assignSlot(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void insertText(TextBuffer text, int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity resolve(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Gives node the size of what it shows (setupHandler passes the size of its image).
    public static void setBounds(short width, short height, Entity node) {
        setSize(width, height, node);
    }

    // Makes node, and each node above it up to top, the last child of its parent, so that this
    // branch is painted over its siblings.
    public static void relink(Entity node, Entity top) {
        for (Entity branch = node; branch != top; branch = FormLayout.getFirstChild(branch)) {
            Entity parent = FormLayout.getFirstChild(branch);
            if (parent == null) {
                return;
            }
            FormLayout.linkTo(parent, branch);
        }
    }

    public static void selectSlot(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int offsetOf(Entity node) {
        throw new UnsupportedOperationException("gap");
    }
}
