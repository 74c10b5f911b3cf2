import static org.junit.Assert.*;

import org.junit.Test;

public class KeyTest {

    // The root (kind 136) as the program builds it; skipped while its builders (RSC, and the
    // members they call) hold gaps.
    static Entity root() {
        Entity[] root = new Entity[1];
        SelectTest.landed(() -> root[0] = new Entity(136));
        return root[0];
    }

    // An entity sized as its kind's constructor sizes it, for kinds whose constructors first build
    // their items from RSC's data; each test sets the fields it needs.
    static Entity kind(int kind, int refs, int flags, int values) {
        Entity e = new Entity(22);
        ActionHandler.initEntity((short) kind, refs, flags, values, e);
        return e;
    }

    // A grid (kind 111) of 4 columns and 3 rows (its size record, refs[5]) with its display and
    // the twelve cell slots initFrame gives it; the cursor on cell 0.
    static Entity grid() {
        Entity grid = kind(111, 26, 5, 5);
        Entity size = new Entity(204);
        size.values[0] = 3;
        size.values[3] = 4;
        grid.refs[5] = size;
        grid.refs[2] = new Entity(222);
        grid.refs[16] = new Entity[12];
        return grid;
    }

    // An active selector (kind 83) whose display shows one of three options; refs[7] as
    // initFrame leaves it (no slot free).
    static Entity selector() {
        Entity selector = new Entity(new Entity(222), 83);
        Entity display = new Entity(222);
        for (int i = 0; i < 3; i++) {
            FormLayout.addChild(display, new Entity(222));
        }
        selector.refs[2] = display;
        selector.refs[7] = new int[] {1, 1, 1};
        ActionHandler.setActive(true, selector);
        return selector;
    }

    @Test
    public void keys() {
        Entity selector = selector();
        int[] cycle = {2, 2, 2, 1, 1, 1};
        int[] option = {1, 2, 2, 1, 0, 0};
        for (int i = 0; i < cycle.length; i++) {
            assertTrue(ActionHandler2.onKey(cycle[i], selector));
            assertEquals(option[i], selector.values[0]);
        }
        assertEquals(1, FormLayout.head((Entity) selector.refs[2]).phase);
        Entity screen = kind(131, 16, 1, 6);
        Entity grid = grid();
        screen.refs[15] = grid;
        screen.refs[10] = new Entity(screen, 146);
        screen.refs[2] = new Entity(222);
        grid.values[2] = 5;
        int[] keys = {1, 4, 2, 3};
        int[] cells = {1, 2, 6, 5};
        for (int i = 0; i < keys.length; i++) {
            assertTrue(ActionHandler2.onKey(keys[i], screen));
            assertEquals(cells[i], grid.values[2]);
        }
        assertFalse(ActionHandler2.onKey(5, screen));
        Entity tab = new Entity(screen, 146);
        Entity button = new Entity(113);
        button.flags[1] = 1;
        // refs[4] as attachContent leaves it: the display itself
        tab.refs[2] = tab.refs[4] = button;
        ActionHandler.setActive(true, tab);
        assertTrue(ActionHandler2.onKey(3, tab));
        assertTrue(ActionHandler2.onKey(4, tab));
        assertFalse(ActionHandler2.onKey(1, tab));
        assertFalse(ActionHandler2.onKey(6, tab));
        assertEquals(0, button.flags[2]);
        assertTrue(ActionHandler2.onKey(5, tab));
        assertEquals(1, button.flags[2]);
    }

    @Test
    public void selectorKeepsToItsModeAndTakesKeysOnlyWhenActive() {
        Entity selector = selector();
        ((int[]) selector.refs[7])[2] = 0;
        ActionHandler2.onKey(2, selector);
        ActionHandler2.onKey(2, selector);
        assertEquals(1, selector.values[0]);
        ((int[]) selector.refs[7])[1] = 0;
        ActionHandler2.onKey(2, selector);
        assertEquals(0, selector.values[0]);
        ActionHandler.setActive(false, selector);
        assertFalse(ActionHandler2.onKey(2, selector));
    }

    @Test
    public void gridCursorStopsAtTheEdges() {
        Entity grid = grid();
        GameEngine.checkOption(0, grid);
        GameEngine.checkOption(2, grid);
        assertEquals(0, grid.values[2]);
        grid.values[2] = 11;
        GameEngine.checkOption(1, grid);
        GameEngine.checkOption(3, grid);
        assertEquals(11, grid.values[2]);
    }

    @Test
    public void aKeyGoesDownShownNodesToTheFirstThatTakesIt() {
        Entity screen = kind(221, 14, 1, 5);
        Entity display = new Entity(222);
        Entity[] buttons = new Entity[3];
        for (int i = 0; i < 3; i++) {
            buttons[i] = new Entity(113);
            buttons[i].flags[1] = 1;
            FormLayout.addChild(display, buttons[i]);
        }
        GameEngine.setEnabled(false, buttons[0]);
        screen.refs[2] = display;
        assertTrue(GameEngine.handleKey(5, screen));
        assertArrayEquals(new short[] {0, 1, 0}, new short[] {buttons[0].flags[2], buttons[1].flags[2], buttons[2].flags[2]});
        FormLayout.handleKey(5, false, screen);
        assertEquals(0, buttons[1].flags[2]);
        assertEquals(-120, ActionHandler.resolveKeyState((short) 5, false, true, true, display));
        assertEquals(1, buttons[1].flags[2]);
    }

    // Waits for the grid's constructor and the root (RSC) and for N (ActionHandler.getChild and
    // setFlags), which a cell's list reaches when its selection moves.
    @Test
    public void gridKeysStepTheCurrentCell() {
        SelectTest.landed(() -> {
            root();
            Entity size = new Entity(204);
            size.values[0] = 3;
            size.values[3] = 4;
            Entity grid = new Entity(new Entity(222), size, 149);
            Entity cell = new Entity(grid, 228);
            Entity down = SelectTest.list(3, 2);
            Entity across = SelectTest.list(2, 0);
            // the cell slots of initFrame and the cell's lists and display of setupHandler
            grid.refs[16] = new Entity[12];
            ((Entity[]) grid.refs[16])[5] = cell;
            cell.refs[6] = down;
            cell.refs[7] = across;
            cell.refs[2] = new Entity(222);
            FormLayout.setIndex(0, false, down);
            FormLayout.setIndex(0, false, across);
            grid.values[2] = 5;
            grid.flags[2] = 1;
            int[] keys = {2, 1, 1, 4, 4, 3};
            int[] rows = {1, 0, 2, 2, 2, 2};
            int[] columns = {0, 0, 0, 1, 1, 0};
            for (int i = 0; i < keys.length; i++) {
                assertTrue(ActionHandler2.onKey(keys[i], grid));
                assertEquals(rows[i], cell.values[0]);
                assertEquals(columns[i], cell.values[1]);
            }
            assertEquals(1, SelectTest.entry(2, down).flags[3]);
            grid.flags[2] = 0;
            assertFalse(ActionHandler2.onKey(2, grid));
        });
    }
}
