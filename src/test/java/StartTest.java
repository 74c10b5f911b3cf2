/*
 * Starts the MIDlet through the emulator and checks what startApp builds and how handleClueEvent
 * queues events on the clue MIDlet. It also checks how pauseApp and a second startApp queue their
 * events and stop sound, and how a key pressed on the shown canvas reaches the focused node.
 * idle() zeroes the queue count and clears the four flags, so each queue test starts from an empty
 * queue.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class StartTest {

    // The canvas the MIDlet shows; the host shows it on its own thread.
    static Canvas canvas(clue midlet) throws InterruptedException {
        // Polls up to 200 times at 10 ms, about 2 s, because the display is set on another thread;
        // the result is null if no screen ever appears.
        for (int i = 0; i < 200 && Display.getDisplay(midlet).getCurrent() == null; i++) {
            Thread.sleep(10);
        }
        return (Canvas) Display.getDisplay(midlet).getCurrent();
    }

    @Test
    public void startsBuildsTheRootAndQuits() throws InterruptedException {
        Emulator.start();
        clue midlet = (clue) ActionHandler.midlet;
        ActionHandler.midlet = null;
        midlet.startApp();
        Entity root = ActionHandler.getRoot();
        Entity scene = (Entity) root.refs[10];
        assertEquals(136, root.extra);
        assertEquals(66, scene.extra);
        // Pairs of slot index and expected kind: scene.refs[6] must be kind 55, refs[7] kind 128,
        // and so on, which is why the loop steps by two.
        int[] parts = {6, 55, 7, 128, 10, 158, 12, 72, 13, 87, 16, 6, 17, 119};
        for (int i = 0; i < parts.length; i += 2) {
            assertEquals(parts[i + 1], ((Entity) scene.refs[parts[i]]).extra);
        }
        assertSame(scene, FormLayout.focusNode);
        assertNotNull(canvas(midlet));
        ActionHandler2.quitMidlet(midlet);
        assertTrue(midlet.exiting);
    }

    // The running MIDlet with an empty queue, neither paused nor finished.
    private static clue idle() {
        Emulator.start();
        clue midlet = (clue) ActionHandler.midlet;
        midlet.count = 0;
        midlet.active = midlet.locked = midlet.finished = midlet.pending = false;
        return midlet;
    }

    @Test
    public void queuesEventsWithinTheirKindsLimitsUntilFinished() {
        clue midlet = idle();
        // Seven type-1 events with argument 4 leave only five entries, the limit the test expects
        // for that type.
        for (int i = 0; i < 7; i++) {
            ActionHandler2.handleClueEvent(1, 4, midlet);
        }
        assertEquals(5, midlet.count);
        // Each entry packs the event type in the high 32 bits and its argument in the low 32 bits:
        // type 1 with argument 4 is 1L << 32 | 4.
        assertEquals(1L << 32 | 4, midlet.entries[0]);
        // Two type-3 events add only one entry, taking the count from 5 to 6.
        ActionHandler2.handleClueEvent(3, 0, midlet);
        ActionHandler2.handleClueEvent(3, 0, midlet);
        assertEquals(6, midlet.count);
        // A type-6 event is queued and sets finished; after that nothing more is queued, whatever
        // its type, so count stays 7.
        ActionHandler2.handleClueEvent(6, 0, midlet);
        assertEquals(7, midlet.count);
        assertTrue(midlet.finished);
        ActionHandler2.handleClueEvent(6, 0, midlet);
        ActionHandler2.handleClueEvent(1, 2, midlet);
        assertEquals(7, midlet.count);
    }

    // A pause stops the playing sounds and clears the queue down to its own event; starting again
    // is the resume.
    @Test
    public void aPauseStopsTheSoundsAndAStartResumes() {
        clue midlet = idle();
        ActionHandler2.handleClueEvent(1, 4, midlet);
        Entity channel = ((Entity[]) FormLayout.getOrCreateNode().refs[1])[0];
        ActionHandler2.attachChild(SoundTest.sound(new Entity(117)), channel);
        FormLayout.prepareAndStart(channel);
        // pauseApp leaves a single entry, type 5 with argument 0, in place of the queued key
        // event.
        midlet.pauseApp();
        assertFalse(GameEngine.isPlaying(channel));
        assertEquals(1, midlet.count);
        assertEquals(5L << 32, midlet.entries[0]);
        // The resume adds a type-6 entry, which sets finished just as it does in the queue test.
        midlet.startApp();
        assertEquals(2, midlet.count);
        assertEquals(6L << 32, midlet.entries[1]);
        assertTrue(midlet.finished);
    }

    // A key pressed on the canvas is queued and, on the canvas's paint turn, reaches onKey of the
    // focused node: DOWN steps a selector to its next option.
    @Test
    public void aKeyOnTheCanvasReachesTheFocusedNodeOnItsPaintTurn() throws Exception {
        clue midlet = idle();
        Canvas canvas = canvas(midlet);
        Entity selector = KeyTest.selector();
        FormLayout.focusNode = selector;
        // keyPressed and paint are protected in Canvas, so they are looked up on the MIDlet's
        // canvas class by reflection and made accessible.
        Method key = canvas.getClass().getDeclaredMethod("keyPressed", int.class);
        Method paint = canvas.getClass().getDeclaredMethod("paint", Graphics.class);
        key.setAccessible(true);
        paint.setAccessible(true);
        key.invoke(canvas, canvas.getKeyCode(Canvas.DOWN));
        // Painting onto an off-screen image of 240 by 320 gives the queued key its turn.
        paint.invoke(canvas, Image.createImage(240, 320).getGraphics());
        // The selector may be updated on another thread, so values[0] is polled for up to about a
        // second.
        for (int i = 0; i < 100 && selector.values[0] == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, selector.values[0]);
        // The key event is taken off the queue once it has been handled, leaving the count at 0.
        assertEquals(0, midlet.count);
    }
}
