/*
 * Drives ActionHandler2.onKey over selectors, screens holding a grid, tabs of buttons and grid
 * cells. Each entity is built by hand with only the fields its key handling reads. The helpers
 * give a started root, an entity sized by initEntity, a grid of 4 columns and 3 rows, an active
 * selector and an enabled button. keys sends a sequence of keys, checking after each one that it
 * was taken and where a chosen value ended up.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class KeyTest {

    // The root (kind 136) and its scene as clue.startApp builds them.
    static Entity root() {
        // Emulator.start runs before the root is built, as it does in every helper here that makes
        // one.
        Emulator.start();
        Entity root = new Entity(136);
        ActionHandler2.renewParts(root);
        ((Entity) root.refs[10]).refs[1] = root;
        return root;
    }

    // An entity sized as its kind's constructor sizes it (those build their items from RSC's data
    // first); each test sets the fields it needs.
    static Entity kind(int kind, int refs, int flags, int values) {
        Entity e = new Entity(22);
        // initEntity sets the kind and sizes e's refs, flags and values from the three counts
        // given.
        ActionHandler.initEntity((short) kind, refs, flags, values, e);
        return e;
    }

    // A grid of 4 columns and 3 rows (its size record, refs[5]), with its display and the twelve
    // cell slots of initFrame.
    static Entity grid(Entity grid) {
        grid.refs[5] = new Entity(204);
        ((Entity) grid.refs[5]).values[0] = 3;
        ((Entity) grid.refs[5]).values[3] = 4;
        grid.refs[2] = new Entity(222);
        grid.refs[16] = new Entity[12];
        return grid;
    }

    // An active selector (kind 83); refs[7] as initFrame leaves it.
    static Entity selector() {
        Entity selector = new Entity(new Entity(222), 83);
        selector.refs[2] = new Entity(222);
        // refs[7] is the {1, 1, 1} array the selector's keys consult; later tests clear single
        // entries to narrow its moves.
        selector.refs[7] = new int[] {1, 1, 1};
        ActionHandler.setActive(true, selector);
        return selector;
    }

    // An enabled button (a stream reads its flags[1]).
    static Entity button() {
        Entity button = new Entity(113);
        // flags[1] = 1 is what marks an entry enabled in these tests; the lists elsewhere set it
        // to 0 to disable one.
        button.flags[1] = 1;
        return button;
    }

    static void keys(Entity node, int[] keys, int[] values, Entity holder, int at) {
        for (int i = 0; i < keys.length; i++) {
            // onKey must report each key as taken before its effect is checked.
            assertTrue(ActionHandler2.onKey(keys[i], node));
            assertEquals(values[i], holder.values[at]);
        }
    }

    @Test
    public void keys() {
        Entity selector = selector();
        // Key 2 raises values[0] by one and stops at 2; key 1 lowers it and stops at 0.
        keys(selector, new int[] {2, 2, 2, 1, 1, 1}, new int[] {1, 2, 2, 1, 0, 0}, selector, 0);
        Entity screen = kind(131, 16, 1, 6);
        Entity grid = grid(kind(111, 26, 5, 5));
        screen.refs[15] = grid;
        screen.refs[10] = new Entity(screen, 146);
        screen.refs[2] = new Entity(222);
        // The current cell is 5: row 1, column 1 of the 4-column grid.
        grid.values[2] = 5;
        // From cell 5, key 1 goes up to 1 and then stays on the top row; key 3 goes left to 0 and
        // then stays at the edge; key 4 goes right to 1; key 2 goes down four cells to 5.
        keys(screen, new int[] {1, 1, 3, 3, 4, 2}, new int[] {1, 1, 0, 0, 1, 5}, grid, 2);
        // The screen refuses key 5.
        assertFalse(ActionHandler2.onKey(5, screen));
        Entity tab = new Entity(screen, 146);
        Entity[] buttons = {button(), button(), button()};
        // refs[4] as attachContent leaves it: the display itself
        tab.refs[2] = tab.refs[4] = new Entity(222);
        for (Entity button : buttons) {
            FormLayout.addChild((Entity) tab.refs[2], button);
        }
        ActionHandler.setActive(true, tab);
        GameEngine.setEnabled(false, buttons[0]);
        assertTrue(ActionHandler2.onKey(3, tab) && ActionHandler2.onKey(4, tab));
        // The tab refuses key 6.
        assertFalse(ActionHandler2.onKey(6, tab));
        assertTrue(ActionHandler2.onKey(5, tab));
        // The difference is 1 when key 5 has set flags[2] to 1 on buttons[1] alone; handleKey with
        // false then brings it back to 0.
        assertEquals(1, buttons[1].flags[2] - buttons[0].flags[2] - buttons[2].flags[2]);
        FormLayout.handleKey(5, false, tab);
        assertEquals(0, buttons[1].flags[2]);
    }

    @Test
    public void selectorKeepsToItsModeAndTakesKeysOnlyWhenActive() {
        Entity selector = selector();
        ((int[]) selector.refs[7])[2] = 0;
        keys(selector, new int[] {2, 2}, new int[] {1, 1}, selector, 0);
        ((int[]) selector.refs[7])[1] = 0;
        keys(selector, new int[] {2}, new int[] {0}, selector, 0);
        // An inactive selector refuses the key.
        ActionHandler.setActive(false, selector);
        assertFalse(ActionHandler2.onKey(2, selector));
    }

    // A cell's list reaches ActionHandler.getChild and setFlags when its selection moves.
    @Test
    public void gridKeysStepTheCurrentCell() {
        // Only the root's setup is wanted here; the returned root is not kept.
        root();
        Entity grid = grid(new Entity(new Entity(222), null, 149));
        Entity cell = new Entity(grid, 228);
        Entity down = SelectTest.list(3, 2);
        // the cell's lists and display, as setupHandler reads them
        ((Entity[]) grid.refs[16])[5] = cell;
        cell.refs[6] = down;
        cell.refs[7] = SelectTest.list(2, 0);
        cell.refs[2] = new Entity(222);
        FormLayout.setIndex(0, false, down);
        FormLayout.setIndex(0, false, (Entity) cell.refs[7]);
        // With flags[2] = 1 the keys go through to the current cell; once it is cleared, the grid
        // refuses key 2 at the end.
        grid.values[2] = 5;
        grid.flags[2] = 1;
        // Keys 2 and 1 step down's selection into values[0]: 0 to 1, back to 0, then wrapping to 2
        // in the 3-entry list built with bits 2; key 4 leaves it at 2.
        keys(grid, new int[] {2, 1, 1, 4}, new int[] {1, 0, 2, 2}, cell, 0);
        // Keys 4 and 3 step the 2-entry refs[7] list, built with bits 0, into values[1]: up to 1
        // and held there, then down to 0 and held there.
        keys(grid, new int[] {4, 4, 3, 3}, new int[] {1, 1, 0, 0}, cell, 1);
        // Entry 2 of down, where values[0] last landed, carries the selection mark.
        assertEquals(1, SelectTest.entry(2, down).flags[3]);
        grid.flags[2] = 0;
        assertFalse(ActionHandler2.onKey(2, grid));
    }
}
