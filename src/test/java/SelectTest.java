import static org.junit.Assert.*;

import org.junit.Assume;
import org.junit.Test;

public class SelectTest {

    // Runs a step that reaches another area's member still holding its gap: the test is skipped,
    // not passed, until that member lands.
    static void landed(Runnable step) {
        try {
            step.run();
        } catch (UnsupportedOperationException gap) {
            Assume.assumeNoException(gap);
        }
    }

    // A scroll list (kind 173) 40 high showing n enabled buttons (kind 113) 20 high, one under the
    // other in its content (kind 222). The entries, their count, the content and the bits are the
    // fields a list's data gives it; a stream reads flags[1] of each button.
    static Entity list(int n, int bits) {
        Entity list = new Entity(173);
        Entity content = new Entity(222);
        Entity[] entries = new Entity[n];
        GameEngine.setSize((short) 100, (short) 40, list);
        FormLayout.addChild(list, content);
        for (int i = 0; i < n; i++) {
            entries[i] = new Entity(113);
            entries[i].flags[1] = 1;
            GameEngine.setSize((short) 100, (short) 20, entries[i]);
            GameEngine.setPosition((short) 0, (short) (20 * i), entries[i]);
            FormLayout.addChild(content, entries[i]);
        }
        list.refs[4] = entries;
        list.values[1] = n;
        list.refs[7] = content;
        list.flags[3] = (short) bits;
        return list;
    }

    static Entity entry(int i, Entity list) {
        return ((Entity[]) list.refs[4])[i];
    }

    @Test
    public void selection() {
        Entity list = list(4, 3);
        entry(2, list).flags[1] = 0;
        list.values[2] = 1;
        ActionHandler2.moveSelection(1, false, list);
        assertEquals(3, list.values[2]);
        ActionHandler2.moveSelection(1, false, list);
        assertEquals(0, list.values[2]);
        list.values[2] = -1;
        ActionHandler2.selectItem(3, false, false, false, list);
        assertEquals(1, entry(3, list).flags[3]);
        assertEquals(3, list.values[3]);
        assertEquals(-40, ((Entity) list.refs[7]).slot);
        Entity removed = entry(1, list);
        Entity moved = entry(2, list);
        ActionHandler2.removeItemAt(list, 1);
        assertEquals(3, list.values[1]);
        assertSame(moved, entry(1, list));
        assertEquals(20, moved.slot);
        assertEquals(0, removed.phase);
        assertEquals(-20, ((Entity) list.refs[7]).slot);
    }

    @Test
    public void withoutWrapTheSelectionStopsAtTheEdge() {
        Entity list = list(3, 0);
        list.values[2] = 2;
        ActionHandler2.moveSelection(1, false, list);
        assertEquals(2, list.values[2]);
        list = list(3, 1);
        entry(0, list).flags[1] = 0;
        list.values[2] = 1;
        ActionHandler2.moveSelection(-1, false, list);
        assertEquals(1, list.values[2]);
    }

    @Test
    public void trySelectRefusesWhatCannotBeSelected() {
        Entity list = list(3, 0);
        entry(1, list).flags[1] = 0;
        assertFalse(ActionHandler2.trySelect(3, false, list));
        assertFalse(ActionHandler2.trySelect(1, false, list));
        assertTrue(ActionHandler2.trySelect(2, false, list));
        assertEquals(1, entry(2, list).flags[3]);
        Entity grid = KeyTest.grid();
        grid.flags[2] = 1;
        assertFalse(ActionHandler2.trySelect(7, false, grid));
        grid.flags[2] = 0;
        assertTrue(ActionHandler2.trySelect(7, false, grid));
        assertEquals(7, grid.values[2]);
    }

    static void press(Entity button) {
        ActionHandler2.dispatchCommand(button, -119, 5, button);
        ActionHandler2.dispatchCommand(button, -121, 5, button);
    }

    // Waits for N (GameEngine.getBlockSize, ActionHandler.getChild and setFlags) and for the root
    // (RSC) that a selection brings its entry up to.
    @Test
    public void scrollControlsMoveTheSelectionAndFollowTheList() {
        Entity list = list(4, 0);
        Entity back = new Entity(113);
        Entity on = new Entity(113);
        back.flags[1] = on.flags[1] = 1;
        list.refs[5] = back;
        list.refs[6] = on;
        FormLayout.addChild(list, back);
        FormLayout.addChild(list, on);
        landed(() -> {
            KeyTest.root();
            FormLayout.setIndex(0, false, list);
            press(on);
            press(on);
            assertEquals(2, list.values[2]);
            assertEquals(-20, ((Entity) list.refs[7]).slot);
            assertEquals(1, back.phase);
            press(back);
            assertEquals(1, list.values[2]);
            ActionHandler2.removeItemAt(list, 3);
            ActionHandler2.removeItemAt(list, 2);
            ActionHandler2.dispatchCommand(list, -111, 0, list);
            assertEquals(0, back.phase);
            assertEquals(0, on.phase);
        });
    }
}
