import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

/**
 * The grid (kind 170) keeps its cells in refs[4], stride ints each, cell (col, row) starting at
 * stride * (row * width + col): field 0 is the cell's area (indexAt), field 1 its tile (tileAt;
 * 2 marks the start cell, 8 to 11 are the direction tiles) and field 2 its node, 0 to 11, or -1
 * for a cell that is no node (getNodeIndex). linkNodes writes the 12 by 12 tables: refs[5] the
 * distance between two linked nodes (1, -1 when unlinked), refs[0] and refs[1] the column and
 * row of the cell of node a that touches node b at [a][b], refs[2] and refs[3] those of a second
 * touching cell. A path record (kind 38) keeps the distances from its start values[0] in refs[0]
 * and each node's predecessor toward that start in refs[1], -1 where there is none.
 */
public final class GameEngine {

    // The Graphics that painting draws into; the canvas sets it before each paint.
    public static Graphics graphics;

    public static int indexOf(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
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
        // Outside the grid there is no tile.
        if (value2 < 0 || value2 >= node.values[0] || value < 0 || value >= node.values[3]) {
            return -1;
        }
        return ((int[]) node.refs[4])[node.values[2] * (value2 * node.values[3] + value) + 1];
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

    public static int writeChars(String string, byte[] bytes, int value) {
        throw new UnsupportedOperationException("gap");
    }

    public static void copyBuffer(Entity node) {
        throw new UnsupportedOperationException("gap");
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

    public static int indexOfSequence(TextBuffer text, TextBuffer text2) {
        throw new UnsupportedOperationException("gap");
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
        // The chosen node becomes the view's current node.
        node.values[2] = value;
    }

    public static void shortestPath(Entity node) {
        int size = node.values[1];
        int[][] table = (int[][]) node.refs[2];
        int[] distance = (int[]) node.refs[0];
        int[] previous = (int[]) node.refs[1];
        boolean[] done = new boolean[size];
        for (int i = 0; i < size; i++) {
            distance[i] = -1;
            previous[i] = -1;
        }
        distance[node.values[0]] = 0;
        // Dijkstra: settle the nearest unsettled node and relax its links.
        while (true) {
            int near = -1;
            for (int i = 0; i < size; i++) {
                if (!done[i] && distance[i] != -1 && (near == -1 || distance[i] < distance[near])) {
                    near = i;
                }
            }
            if (near == -1) {
                return;
            }
            done[near] = true;
            for (int i = 0; i < size; i++) {
                int length = table[near][i];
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
        while (value != node.values[0] && previous[value] != -1) {
            value = previous[value];
            ints[value2++] = value;
        }
    }

    public static boolean hasDirection(int value, Entity node) {
        // Node value has a direction tile in the grid of view node.
        Entity grid = (Entity) node.refs[5];
        for (int row = 0; row < grid.values[0]; row++) {
            for (int col = 0; col < grid.values[3]; col++) {
                if (getNodeIndex(col, row, grid) == value && ActionHandler2.isSpecialTile(col, row, grid)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static byte getByteAt(int value, int value2, Entity node) {
        // The column of the cell of node value that touches node value2.
        return ((byte[][]) node.refs[0])[value][value2];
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

    public static short drawGlyph(Entity node, Entity node2, int value, short code, short code2, boolean flag, Entity node3) {
        throw new UnsupportedOperationException("gap");
    }

    public static void moveBy(short code, short code2, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int getBlockSize() {
        throw new UnsupportedOperationException("gap");
    }

    public static int indexAt(int value, int value2, Entity node) {
        return ((int[]) node.refs[4])[node.values[2] * (value2 * node.values[3] + value)];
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
        // The channel's player is playing.
        Player player = FormLayout.channelPlayer(node);
        return player != null && player.getState() == Player.STARTED;
    }

    public static boolean isActive(Entity node) {
        // The channel's player is paused, ready to start again.
        Player player = FormLayout.channelPlayer(node);
        return player != null && player.getState() == Player.PREFETCHED;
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
        return ((int[]) node.refs[4])[node.values[2] * (value2 * node.values[3] + value) + 2];
    }

    public static void linkNodes(int value, int value2, int value3, int value4, Entity node) {
        int a = getNodeIndex(value, value2, node);
        int b = getNodeIndex(value3, value4, node);
        ((int[][]) node.refs[5])[a][b] = 1;
        ((int[][]) node.refs[5])[b][a] = 1;
        // A second pair of touching cells goes to refs[2] and refs[3]; the grid then averages
        // the two.
        int at = ((byte[][]) node.refs[0])[a][b] == -1 ? 0 : 2;
        ((byte[][]) node.refs[at])[a][b] = (byte) value;
        ((byte[][]) node.refs[at + 1])[a][b] = (byte) value2;
        at = ((byte[][]) node.refs[0])[b][a] == -1 ? 0 : 2;
        ((byte[][]) node.refs[at])[b][a] = (byte) value3;
        ((byte[][]) node.refs[at + 1])[b][a] = (byte) value4;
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
