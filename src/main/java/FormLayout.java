import javax.microedition.lcdui.Graphics;

/**
 * The node tree. A node's parent is its refs[1] (getFirstChild: one step toward the root), and a
 * parent chains its children through their refs[0], from the first in its refs[3] to the last in
 * its refs[2] (ActionHandler2.appendChild). Only container kinds hold children: a leaf keeps its
 * own data in refs[2] and refs[3], so refs[3] is a first child only when that entity's parent
 * link points back (head). The root record is the top of the tree (its refs[1] stays null),
 * and the scene, root.refs[10], hangs under it by its parent link alone: its refs[0] holds a
 * template (ActionHandler2.getOrCreateChild), so it is never chained as a child, and the canvas
 * paints from the scene with paintItem(scene, scene). Children are painted in chain order, so the
 * last is on top. Places, sizes and the shown flag are described in GameEngine.
 */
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

    // Hides node and takes it out of the tree.
    public static void dismiss(Entity node) {
        GameEngine.setEnabled(false, node);
        setParent(null, node);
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

    // Makes node the last child of parent, painted over its siblings, moving it there when it
    // already is a child.
    public static void linkTo(Entity parent, Entity node) {
        if (node.refs[1] == parent) {
            ActionHandler.unlinkNode(node, parent);
            ActionHandler2.appendChild(node, parent);
        } else {
            setParent(parent, node);
        }
    }

    public static int lookupIndex(int value, short[] chars) {
        throw new UnsupportedOperationException("gap");
    }

    public static int readValue(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static short readShort(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity getStatus() {
        throw new UnsupportedOperationException("gap");
    }

    // Moves node from its parent, if any, to the end of the children of parent; a null parent
    // only takes it out.
    public static void setParent(Entity parent, Entity node) {
        Entity old = (Entity) node.refs[1];
        if (old == parent) {
            return;
        }
        ActionHandler.invalidate(node);
        if (old != null) {
            ActionHandler.unlinkNode(node, old);
        }
        node.refs[1] = parent;
        if (parent != null) {
            ActionHandler2.appendChild(node, parent);
        }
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

    // Selects entry index of a list and scrolls it into view.
    public static void setIndex(int index, boolean notify, Entity list) {
        ActionHandler2.selectItem(index, false, notify, false, list);
    }

    public static void addChild(Entity parent, Entity node) {
        setParent(parent, node);
    }

    // The controller's display (refs[2]) has joined the tree: bounds and flags follow when it now
    // reaches the root.
    public static void onAttached(Entity controller) {
        ActionHandler2.notifyRootChange(true, (Entity) controller.refs[2]);
    }

    // The parent of node: one step toward the root.
    public static Entity getFirstChild(Entity node) {
        return (Entity) node.refs[1];
    }

    // A grid cell (kind 228) shows one entry of each of its two lists: values[0] of its down list,
    // refs[6], and values[1] of its across list, refs[7]. Steps it to the previous or (down) next
    // entry of the down list, as that list's bits allow.
    public static void stepVertical(boolean down, Entity cell) {
        Entity list = (Entity) cell.refs[6];
        ActionHandler2.moveSelection(down ? 1 : -1, true, list);
        cell.values[0] = list.values[2];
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

    // What a list (kind 222, or the scroll list 173) answers: a press (-119) or repeat (-120) of
    // key 1 or 2 moves its selection back or on, so does a press of its scroll controls (the
    // toggle event -125 with 1 from inside refs[5] or refs[6]), and a moved view (-111) brings
    // those controls up to date.
    public static boolean handleCommand(Entity sender, int command, int argument, Entity list) {
        int step = 0;
        if ((command == -119 || command == -120) && (argument == 1 || argument == 2)) {
            step = argument == 1 ? -1 : 1;
        } else if (command == -125 && argument != 0) {
            for (int i = 0; i < 2; i++) {
                if (list.refs[5 + i] != null && ActionHandler.containsNode(sender, (Entity) list.refs[5 + i])) {
                    step = i == 0 ? -1 : 1;
                }
            }
        } else if (command == -111) {
            ActionHandler2.refreshEnabledState(list);
            return true;
        }
        if (step != 0) {
            ActionHandler2.moveSelection(step, true, list);
        }
        return step != 0;
    }

    // Paints node and the shown nodes below it into GameEngine.graphics, whose origin is the
    // top-left corner of the space node is placed in. A node painted for another one, terminal,
    // is clipped to the terminal's box; a node painted for itself, as the canvas paints the top
    // of the tree, empties GameEngine.damage.
    public static void paintItem(Entity terminal, Entity node) {
        Graphics g = GameEngine.graphics;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        if (terminal != node) {
            g.clipRect(0, 0, terminal.width, terminal.height);
        }
        g.translate(node.counter, node.slot);
        if (node.extra == 101) {
            short[] rgb = (short[]) node.refs[2];
            g.setColor(rgb[0], rgb[1], rgb[2]);
            g.fillRect(0, 0, node.width, node.height);
        } else if (node.extra == 227 && node.refs[7] != null) {
            paintText(node);
        }
        for (Entity child = head(node); child != null; child = (Entity) child.refs[0]) {
            if (child.phase != 0) {
                paintItem(child, child);
            }
        }
        g.translate(-node.counter, -node.slot);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        if (terminal == node) {
            GameEngine.damage[2] = GameEngine.damage[0];
        }
    }

    // Draws the lines that GameEngine.breakLines left in refs[7] of a text node, each line through
    // its runs of fonts when the text has them (refs[9]), else in the font of refs[3].
    private static void paintText(Entity node) {
        short[] lines = (short[]) node.refs[7];
        TextBuffer text = (TextBuffer) node.refs[6];
        Entity font = (Entity) node.refs[3];
        int lineHeight = ActionHandler.getRunHeight(font);
        for (int i = 0; i + 1 < lines.length; i++) {
            int start = lines[i];
            int end = lines[i + 1];
            while (end > start && (text.chars[end - 1] == 32 || text.chars[end - 1] == 10)) {
                end--;
            }
            if (end > start) {
                short width = (short) ActionHandler.measureRun(text, start, end - start, true, true, font);
                short y = (short) (i * lineHeight);
                if (node.refs[9] != null) {
                    ActionHandler2.drawRuns(node, text, start, end - start, (short) 0, y, node.width, start, ActionHandler2.findSegment((short) start, node), width, node);
                } else {
                    drawRun(text, (short) ActionHandler2.alignOffset((byte) node.flags[0], node.width, width), y, width, (short) lineHeight, font, (byte) node.flags[0], start, end - start, width, node);
                }
            }
        }
    }

    // The first child of node, or null. A leaf keeps its own data in refs[3], so refs[3] counts
    // as a child only when that entity's parent link points back at node.
    static Entity head(Entity node) {
        if (node.refs.length > 3 && node.refs[3] instanceof Entity) {
            Entity first = (Entity) node.refs[3];
            if (first.refs.length > 1 && first.refs[1] == node) {
                return first;
            }
        }
        return null;
    }

    public static short normalizeChar(short code, boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int findIndex(short code, Entity node) {
        throw new UnsupportedOperationException("gap");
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
        Entity view = getFirstChild(content);
        int right = 0;
        int bottom = 0;
        for (Entity child = head(content); child != null; child = (Entity) child.refs[0]) {
            if (child.phase != 0) {
                right = Math.max(right, child.counter + child.width);
                bottom = Math.max(bottom, child.slot + child.height);
            }
        }
        GameEngine.setPosition((short) ActionHandler2.clamp(content.counter, Math.min(0, view.width - right), 0),
                (short) ActionHandler2.clamp(content.slot, Math.min(0, view.height - bottom), 0), content);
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

    public static int getAscent(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void drawRun(TextBuffer text, short code, short code2, short code3, short code4, Entity node, byte kind, int value, int value2, short code5, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean isValidText(TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static TextBuffer[] splitLines(Entity node, int value, Entity node2) {
        throw new UnsupportedOperationException("gap");
    }

    public static void acquireLock() {
        throw new UnsupportedOperationException("gap");
    }

    public static void copyShorts(short[] chars, int value, short code, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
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

    // The y of node on screen: its own y plus that of every node above it.
    public static int totalWidth(Entity node) {
        return GameEngine.offset(node, null, true);
    }

    // The screen takes the keys: the canvas hands them to focusNode.
    public static void selectAction(Entity screen) {
        focusNode = screen;
    }

    public static void writeBlock(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static boolean isNotTwo(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static TextBuffer wrapShortPair(short code) {
        throw new UnsupportedOperationException("gap");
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

    // Hands key to the display (refs[2]) of node and its shown nodes, as a press or a release.
    public static void handleKey(int key, boolean pressed, Entity node) {
        ActionHandler2.forwardKey(node, pressed ? -119 : -121, key, (Entity) node.refs[2]);
    }

    public static void setPairRange(int value, int value2, int value3, int value4, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void writeShort(short code, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // Shows or hides node and every node below it.
    public static void setEnabled(boolean shown, Entity node) {
        GameEngine.setEnabled(shown, node);
        for (Entity child = head(node); child != null; child = (Entity) child.refs[0]) {
            setEnabled(shown, child);
        }
    }

    public static void initNode(int value, int value2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static TextBuffer combineText(short[] chars, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static Entity[] createIcons(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void layoutElement(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void copyBuffer(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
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

    public static void copyInto(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
    }

    public static byte[] allocateBytes(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    // The colour of a rectangle (kind 101), 0xRRGGBB, kept as {red, green, blue} in refs[2].
    public static void setColor(int rgb, Entity node) {
        node.refs[2] = new short[] {(short) (rgb >> 16 & 255), (short) (rgb >> 8 & 255), (short) (rgb & 255)};
        ActionHandler.invalidate(node);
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
}
