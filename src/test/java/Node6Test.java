/*
 * Checks three rules that depend on shared global state. setAllEnabled works as a sound switch,
 * getOrCreateChild caches one child per kind, and releaseSlots handles a loader on the registry's
 * refs[7] list differently from one that is not listed. Each test starts from a fresh Entity(5) or
 * a started root and scene before calling.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

// Node lookups, state and release (issue 6): the rules of the members that reach written code.
public class Node6Test {

    // A root with its scene, and the play state that renewParts puts in scene refs[12].
    static Entity scene() {
        Emulator.start();
        // The root itself is not kept; the test below fetches it again with ActionHandler.getRoot.
        Entity scene = (Entity) new Entity(136).refs[10];
        scene.refs[12] = new Entity(72);
        return scene;
    }

    @Test
    public void theSoundSwitchIsOnOnlyWhileSwitchedOn() {
        new Entity(5);
        // While switched off, the action root does not report ready and the status node is not
        // active.
        GameEngine.setAllEnabled(false);
        assertFalse(GameEngine.isReady(ActionHandler2.getActionRoot()));
        assertFalse(ActionHandler2.isStatusActive(FormLayout.getOrCreateNode()));
        GameEngine.setAllEnabled(true);
        assertTrue(ActionHandler2.isStatusActive(FormLayout.getOrCreateNode()));
        // Switching on makes the status check true, while isNodeActive on the same node stays
        // false.
        assertFalse(ActionHandler2.isNodeActive(FormLayout.getOrCreateNode()));
    }

    @Test
    public void aTemplateIsKeptWhileItsKindIsAskedFor() {
        scene();
        Entity root = ActionHandler.getRoot();
        Entity first = ActionHandler2.getOrCreateChild(1, root);
        // A second request for kind 1 returns the very same entity.
        assertSame(first, ActionHandler2.getOrCreateChild(1, root));
        Entity other = ActionHandler2.getOrCreateChild(3, root);
        // Kind 3 gives a different entity whose flags read 3.
        assertEquals(3, GameEngine.getFlags(other));
        assertFalse(first == other);
    }

    @Test
    public void aListedLoaderIsOnlyTakenOffTheSharedListAnOtherLosesItsSlots() {
        new Entity(5);
        Entity listed = new Entity(151);
        Entity loose = new Entity(151);
        listed.refs[3] = new Object[1];
        loose.refs[3] = new Object[1];
        ((Vector) FormLayout.registry.refs[7]).addElement(listed);
        assertTrue(FormLayout.hasValue(listed));
        // listed is taken off the Vector but keeps its refs[3] array; loose, never on the list,
        // has refs[3] set to null.
        ActionHandler2.releaseSlots(listed);
        ActionHandler2.releaseSlots(loose);
        assertFalse(FormLayout.hasValue(listed));
        assertNotNull(listed.refs[3]);
        assertNull(loose.refs[3]);
    }
}
