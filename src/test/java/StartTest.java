import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import org.junit.Test;

public class StartTest {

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
        int[] parts = {7, 128, 12, 72, 13, 87, 16, 6, 17, 119};
        for (int i = 0; i < parts.length; i += 2) {
            assertEquals(parts[i + 1], ((Entity) scene.refs[parts[i]]).extra);
        }
        assertSame(scene, FormLayout.focusNode);
        // the host shows it on its own thread
        for (int i = 0; i < 200 && Display.getDisplay(midlet).getCurrent() == null; i++) {
            Thread.sleep(10);
        }
        assertTrue(Display.getDisplay(midlet).getCurrent() instanceof Canvas);
        ActionHandler2.quitMidlet(midlet);
        assertTrue(midlet.exiting);
    }

    @Test
    public void queuesEventsWithinTheirKindsLimitsUntilFinished() {
        Emulator.start();
        clue midlet = (clue) ActionHandler.midlet;
        midlet.count = 0;
        midlet.active = midlet.locked = midlet.finished = midlet.pending = false;
        for (int i = 0; i < 7; i++) {
            ActionHandler2.handleClueEvent(1, 4, midlet);
        }
        assertEquals(5, midlet.count);
        assertEquals(1L << 32 | 4, midlet.entries[0]);
        ActionHandler2.handleClueEvent(3, 0, midlet);
        ActionHandler2.handleClueEvent(3, 0, midlet);
        assertEquals(6, midlet.count);
        ActionHandler2.handleClueEvent(6, 0, midlet);
        assertEquals(7, midlet.count);
        assertTrue(midlet.finished);
        ActionHandler2.handleClueEvent(6, 0, midlet);
        ActionHandler2.handleClueEvent(1, 2, midlet);
        assertEquals(7, midlet.count);
    }
}
