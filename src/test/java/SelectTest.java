/*
 * Checks how a kind-173 scroll list moves, selects and removes entries, and how its scroll
 * controls follow. Every list here holds enabled buttons 20 high, stacked in a 40-high view. The
 * content's slot is its scroll offset: bringing an entry into view shifts the content until that
 * entry's bottom meets the view's bottom. step puts a starting selection in values[2] and returns
 * where moveSelection leaves it. press sends a button its two commands in order.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SelectTest {

    // A scroll list (kind 173) 40 high over n buttons 20 high in its content (kind 222): the
    // fields a list's data gives it.
    static Entity list(int n, int bits) {
        Entity list = new Entity(173);
        Entity[] entries = new Entity[n];
        list.refs[4] = entries;
        list.refs[7] = new Entity(222);
        list.values[1] = n;
        // The bits go in flags[3]: with 3 a forward step wraps, and with 0 it stops at the ends,
        // as the tests below show.
        list.flags[3] = (short) bits;
        GameEngine.setSize((short) 100, (short) 40, list);
        // The content becomes a child of the list and holds the buttons.
        FormLayout.addChild(list, (Entity) list.refs[7]);
        for (int i = 0; i < n; i++) {
            FormLayout.addChild((Entity) list.refs[7], entries[i] = KeyTest.button());
            // Entry i spans y 20·i to 20·i + 20, so only two entries fit the 40-high view at once.
            FormLayout.setBounds((short) 0, (short) (20 * i), (short) 100, (short) 20, entries[i]);
        }
        return list;
    }

    static Entity entry(int i, Entity list) {
        return ((Entity[]) list.refs[4])[i];
    }

    static int step(int from, int dir, Entity list) {
        list.values[2] = from;
        ActionHandler2.moveSelection(dir, false, list);
        return list.values[2];
    }

    @Test
    public void selection() {
        Entity list = list(4, 3);
        entry(2, list).flags[1] = 0;
        // Going forward from 1 skips the disabled entry 2 and lands on 3.
        assertEquals(3, step(1, 1, list));
        // From 3 with bits 3 the step wraps to 0; with bits 0 it stays at 2, the last of three.
        assertEquals(0, step(3, 1, list));
        assertEquals(2, step(2, 1, list(3, 0)));
        list.flags[3] = 1;
        entry(0, list).flags[1] = 0;
        // With bits 1 and entry 0 disabled, a backward step from 1 finds nothing and stays at 1.
        assertEquals(1, step(1, -1, list));
        list.values[2] = -1;
        ActionHandler2.selectItem(3, false, false, false, list);
        assertEquals(1, entry(3, list).flags[3]);
        assertEquals(3, list.values[3]);
        // Entry 3 spans 60 to 80; its bottom, 80, less the view's 40 gives the offset -40.
        assertEquals(-40, ((Entity) list.refs[7]).slot);
        Entity removed = entry(1, list);
        // Removing entry 1 drops the count to 3 and moves the former entry 2 up from 40 to 20; the
        // last entry now ends at 60, so the offset becomes -20.
        ActionHandler2.removeItemAt(list, 1);
        assertEquals(3, list.values[1]);
        assertEquals(20, entry(1, list).slot);
        assertEquals(0, removed.phase);
        assertEquals(-20, ((Entity) list.refs[7]).slot);
    }

    @Test
    public void trySelectRefusesWhatCannotBeSelected() {
        Entity list = list(3, 0);
        entry(1, list).flags[1] = 0;
        // 3 is past the count of 3 and entry 1 is disabled, so both are refused.
        assertFalse(ActionHandler2.trySelect(3, false, list) || ActionHandler2.trySelect(1, false, list));
        assertTrue(ActionHandler2.trySelect(2, false, list));
        assertEquals(1, entry(2, list).flags[3]);
        Entity grid = KeyTest.grid(KeyTest.kind(111, 26, 5, 5));
        // For the grid kind, flags[2] = 1 refuses the selection, and 0 lets values[2] take cell 7.
        grid.flags[2] = 1;
        assertFalse(ActionHandler2.trySelect(7, false, grid));
        grid.flags[2] = 0;
        assertTrue(ActionHandler2.trySelect(7, false, grid));
        assertEquals(7, grid.values[2]);
    }

    // Only the first entry is shown: the selection can go neither way.
    @Test
    public void withOneShownEntryBothScrollControlsAreOff() {
        Entity list = list(3, 0);
        entry(1, list).flags[1] = 0;
        entry(2, list).flags[1] = 0;
        list.values[2] = 0;
        Entity controls = new Entity(222);
        Entity back = KeyTest.button();
        Entity on = KeyTest.button();
        FormLayout.addChild(controls, back);
        FormLayout.addChild(controls, on);
        // With entries 1 and 2 disabled and entry 0 selected, neither direction has an enabled
        // entry, and both controls end at phase 0.
        ActionHandler2.updateChildrenFlags(entry(0, list), controls);
        assertEquals(0, back.phase + on.phase);
    }

    static void press(Entity button) {
        // Both commands use the button as source and as target.
        ActionHandler2.dispatchCommand(button, -119, 5, button);
        ActionHandler2.dispatchCommand(button, -121, 5, button);
    }

    @Test
    public void scrollControlsMoveTheSelectionAndFollowTheList() {
        Entity list = list(4, 0);
        Entity back = KeyTest.button();
        Entity on = KeyTest.button();
        list.refs[5] = back;
        list.refs[6] = on;
        FormLayout.addChild(list, back);
        FormLayout.addChild(list, on);
        KeyTest.root();
        // The selection starts at entry 0.
        FormLayout.setIndex(0, false, list);
        press(on);
        press(on);
        // Two forward presses reach 2; entry 2 ends at 60, giving offset -20, and back moves to
        // phase 1.
        assertEquals(2, list.values[2]);
        assertEquals(-20, ((Entity) list.refs[7]).slot);
        assertEquals(1, back.phase);
        press(back);
        assertEquals(1, list.values[2]);
        // Removing the last two entries leaves two that fit the 40-high view together; command
        // -111 then leaves both controls at phase 0.
        ActionHandler2.removeItemAt(list, 3);
        ActionHandler2.removeItemAt(list, 2);
        ActionHandler2.dispatchCommand(list, -111, 0, list);
        assertEquals(0, back.phase + on.phase);
    }
}
