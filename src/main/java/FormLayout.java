import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Sound: a channel (kind 88) plays through its slot (kind 73), whose refs[0] is the sound record
 * (kind 117: refs[0] the bytes, refs[1] the MIME type, refs[2] the Player), refs[1] the item and
 * phase nonzero to loop. A paused player is PREFETCHED; stopping a playing one deallocates it as
 * well. The players are handled under one lock, which acquireLock takes and
 * ActionHandler.releaseThreadSlot gives back; the thread that holds it may take it again.
 */
public final class FormLayout {

    // The sound lock: the thread that holds it and how many times it has taken it.
    static final Object lock = new Object();
    static Thread lockHolder;
    static int lockCount;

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

    public static short normalizeChar(short code, boolean flag, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static int findIndex(short code, Entity node) {
        throw new UnsupportedOperationException("gap");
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
        synchronized (lock) {
            while (lockCount != 0 && lockHolder != Thread.currentThread()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
            lockHolder = Thread.currentThread();
            lockCount++;
        }
    }

    public static void copyShorts(short[] chars, int value, short code, TextBuffer text) {
        throw new UnsupportedOperationException("gap");
    }

    public static void setState(int value, Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void flushBuffer(Entity node) {
        // The player gives back its resources but stays with the record.
        ((Player) node.refs[2]).deallocate();
    }

    public static void closePlayer(Entity node) {
        ((Player) node.refs[2]).close();
        node.refs[2] = null;
    }

    public static void createPlayer(Entity node) {
        // A type the host cannot play leaves the record without a player.
        try {
            node.refs[2] = Manager.createPlayer(new ByteArrayInputStream((byte[]) node.refs[0]), (String) node.refs[1]);
        } catch (IOException e) {
        } catch (MediaException e) {
        }
    }

    public static void setLooping(boolean flag, Entity node) {
        Player player = channelPlayer(node);
        if (player != null) {
            player.setLoopCount(flag ? -1 : 1);
        }
    }

    public static int getFrameY(Entity node) {
        throw new UnsupportedOperationException("gap");
    }

    public static void markChildren(Entity node, Entity node2, Entity node3) {
        throw new UnsupportedOperationException("gap");
    }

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

    public static void prepareAndStart(Entity node) {
        Player player = channelPlayer(node);
        try {
            player.prefetch();
            player.start();
        } catch (MediaException e) {
        }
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

    // The player of a channel (kind 88) or of its slot (kind 73), null without one.
    static Player channelPlayer(Entity node) {
        Entity slot = node.extra == 88 ? (Entity) node.refs[0] : node;
        return slot.refs[0] == null ? null : (Player) ((Entity) slot.refs[0]).refs[2];
    }
}
