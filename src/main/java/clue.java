/*
 * Runs the program as a MIDlet whose canvas turns key presses into queued events and drains them
 * on each paint. The queue is entries, with count of its slots in use; each long holds the event
 * kind in its high 32 bits and its data in the low 32. paint copies and empties the queue between
 * FormLayout.acquireLock and ActionHandler.releaseThreadSlot, then handles the copy outside that
 * span before drawing. On the first start the canvas is built before the root and scene are sized,
 * since their width and height come from it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The first startApp builds the root (kind 136), renews its scene's parts
 * (ActionHandler2.renewParts), gives the focus to the scene and shows the canvas; a later startApp
 * is a resume (event kind 6) and pauseApp a pause (ActionHandler2.startClue, kind 5); destroyApp
 * quits through ActionHandler2.quitMidlet. The canvas queues each key press as a
 * kind-1 event whose data is the key as onKey numbers it (1 up, 2 down, 3 left, 4 right, 5 fire, 6
 * any other key). On its turn (paint) it takes the queue, hands each key to the focused node's
 * ActionHandler2.onKey, ends the pause when it finds the resume, and then paints the scene
 * (FormLayout.paintItem).
 */
public final class clue extends MIDlet {

    public int startTime = -1;
    public boolean busy;
    public boolean done;
    public boolean blocked;
    public boolean paused;
    public boolean active;
    public boolean locked;
    public boolean finished;
    public boolean pending;
    public boolean source;
    public boolean exiting;
    public boolean platformRequestEnabled;
    public String requestUrl;
    public int lastKind;
    /**
     * Number of queued events; paint sets it back to 0.
     */
    public int count;
    public long[] entries = new long[8];

    protected void startApp() {
        // ActionHandler.midlet is set only below, on the first start, so the same instance
        // arriving again means a resume.
        if (ActionHandler.midlet == this) {
            ActionHandler2.handleClueEvent(6, 0, this);
            return;
        }
        ActionHandler.midlet = this;
        Entity root = new Entity(136);
        ActionHandler2.renewParts(root);
        Entity scene = (Entity) root.refs[10];
        FormLayout.focusNode = scene;
        // The scene hangs under the root by its parent link alone (see FormLayout) and fills the
        // screen.
        scene.refs[1] = root;
        Canvas canvas = new Canvas() {

            protected void keyPressed(int keyCode) {
                int key;
                // Game actions rather than raw codes, so any key the device maps to UP also gives
                // 1.
                switch (getGameAction(keyCode)) {
                    case UP:
                        key = 1;
                        break;
                    case DOWN:
                        key = 2;
                        break;
                    case LEFT:
                        key = 3;
                        break;
                    case RIGHT:
                        key = 4;
                        break;
                    case FIRE:
                        key = 5;
                        break;
                    default:
                        key = 6;
                }
                ActionHandler2.handleClueEvent(1, key, clue.this);
                // Only requests a paint; the queued key is handled there.
                repaint();
            }

            protected void paint(Graphics g) {
                FormLayout.acquireLock();
                // With count 0 the loop is empty and the scene is still painted.
                long[] events = new long[count];
                System.arraycopy(entries, 0, events, 0, count);
                count = 0;
                ActionHandler.releaseThreadSlot();
                for (int i = 0; i < events.length; i++) {
                    // The unsigned shift keeps the kind positive even if its top bit is set; the
                    // int cast of the long keeps only the data.
                    int kind = (int) (events[i] >>> 32);
                    if (kind == 1) {
                        ActionHandler2.onKey((int) events[i], FormLayout.focusNode);
                    } else if (kind == 6) {
                        // Kinds other than 1 and 6 fall through and are dropped.
                        active = false;
                        finished = false;
                    }
                }
                GameEngine.graphics = g;
                // Looked up again through ActionHandler.getRoot on every paint rather than kept
                // from startApp.
                Entity scene = (Entity) ActionHandler.getRoot().refs[10];
                FormLayout.paintItem(scene, scene);
            }
        };
        GameEngine.setSize((short) canvas.getWidth(), (short) canvas.getHeight(), root);
        GameEngine.setSize((short) canvas.getWidth(), (short) canvas.getHeight(), scene);
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
        ActionHandler2.startClue(this);
    }

    protected void destroyApp(boolean unconditional) {
        ActionHandler2.quitMidlet(this);
    }
}
