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

    // A root with its scene, and the play state that resetState3 puts in scene refs[12].
    static Entity scene() {
        Emulator.start();
        Entity scene = (Entity) new Entity(136).refs[10];
        scene.refs[12] = new Entity(72);
        return scene;
    }

    @Test
    public void aListsFirstShownEntryIsFoundAndWithNoneShownItsLast() {
        Entity list = new Entity(173);
        Entity[] entries = {new Entity(158), new Entity(158), new Entity(158)};
        list.refs[4] = entries;
        list.values[1] = 3;
        GameEngine.setEnabled(false, entries[0]);
        assertSame(entries[1], GameEngine.getBlockSize(list));
        GameEngine.setEnabled(false, entries[1]);
        GameEngine.setEnabled(false, entries[2]);
        assertSame(entries[2], GameEngine.getBlockSize(list));
    }

    @Test
    public void theSoundSwitchAndAProductOptionAreReadyOnlyWhileOn() {
        new Entity(5);
        GameEngine.setAllEnabled(false);
        assertFalse(GameEngine.isReady(ActionHandler2.getActionRoot()));
        assertFalse(ActionHandler2.isStatusActive(FormLayout.getOrCreateNode()));
        GameEngine.setAllEnabled(true);
        assertTrue(ActionHandler2.isStatusActive(FormLayout.getOrCreateNode()));
        assertFalse(ActionHandler2.isNodeActive(FormLayout.getOrCreateNode()));
        Entity option = new Entity(185);
        assertFalse(GameEngine.isReady(option));
        option.values[4] = 2;
        assertTrue(GameEngine.isReady(option));
    }

    @Test
    public void thePlayStateMakesItsPiecesOnce() {
        Entity state = new Entity(72);
        Entity piece = FormLayout.getPrimaryChild(state);
        assertSame(piece, FormLayout.getPrimaryChild(state));
        Entity active = ActionHandler2.findActiveNode(state);
        assertSame(active, ActionHandler2.findActiveNode(state));
        assertEquals(4, FormLayout.getIntValue(2, active));
    }

    @Test
    public void aMapIsCompleteOnThePieceAndATemplateIsKeptWhileItsKindIsAskedFor() {
        Entity state = (Entity) scene().refs[12];
        FormLayout.getPrimaryChild(state).values[0] = 3;
        Entity map = new Entity(204);
        map.values[2] = 3;
        assertTrue(GameEngine.isComplete(map));
        map.values[2] = 4;
        assertFalse(GameEngine.isComplete(map));

        Entity root = ActionHandler.getRoot();
        Entity first = ActionHandler2.getOrCreateChild(1, root);
        assertSame(first, ActionHandler2.getOrCreateChild(1, root));
        Entity other = ActionHandler2.getOrCreateChild(3, root);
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
        ActionHandler2.releaseSlots(listed);
        ActionHandler2.releaseSlots(loose);
        assertFalse(FormLayout.hasValue(listed));
        assertNotNull(listed.refs[3]);
        assertNull(loose.refs[3]);
    }

    @Test
    public void theFlagReachesEveryNodeBelowReleaseAllEmptiesAndCandidatesStack() {
        Entity top = new Entity(222);
        Entity middle = new Entity(222);
        Entity leaf = new Entity(158);
        FormLayout.setParent(top, middle);
        FormLayout.setParent(middle, leaf);
        FormLayout.broadcastFlag(true, top);
        assertEquals(1, leaf.levelCode);
        FormLayout.releaseAll(top);
        assertNull(FormLayout.getFirstChild(middle));
        assertNull(FormLayout.head(top));
        assertSame(leaf, FormLayout.head(middle));

        Entity stack = new Entity(220);
        FormLayout.pushCandidate(top, stack);
        FormLayout.pushCandidate(leaf, stack);
        assertSame(leaf, ((Entity[]) stack.refs[0])[1]);
        assertEquals(1, stack.values[0]);
    }
}
