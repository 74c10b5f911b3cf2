/*
 * Drives ActionHandler2.dispatchCommand and handleCommand with negative command codes and checks
 * the slots each one leaves set or cleared. Fixtures are small hand-wired nodes: a popup chain
 * whose openers sit in refs[4], a command node with a two-entry list, and a screen with a display,
 * plus helpers from KeyTest and SelectTest. Each test builds its own fixtures, and the second also
 * sets the root's slots and registers the screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CommandTest {

    // Three popups (kind 196), each opened from the one before it (refs[4]).
    static Entity[] popups() {
        // The kind alone doesn't order them: popups[0] is the bottom, and each later one names its
        // opener.
        Entity[] popups = {new Entity(196), new Entity(196), new Entity(196)};
        popups[1].refs[4] = popups[0];
        popups[2].refs[4] = popups[1];
        // Only popups[0] gets a container; the tests add the others to it through getParent.
        FormLayout.addChild(new Entity(222), popups[0]);
        return popups;
    }

    // The command node (kind 55, scene refs[6]) whose list (refs[0]) holds two entries.
    static Entity commandNode() {
        Entity commands = new Entity(55);
        commands.refs[0] = new Entity(222);
        ActionHandler2.appendChild(new Entity(113), (Entity) commands.refs[0]);
        ActionHandler2.appendChild(new Entity(113), (Entity) commands.refs[0]);
        return commands;
    }

    // A screen of id 11 with its display.
    static Entity screen() {
        Entity screen = KeyTest.kind(221, 14, 1, 5);
        screen.values[0] = 11;
        screen.refs[2] = new Entity(222);
        return screen;
    }

    @Test
    public void commands() {
        Entity[] popups = popups();
        Entity container = FormLayout.getParent(popups[0]);
        FormLayout.addChild(container, popups[1]);
        FormLayout.addChild(container, popups[2]);
        assertTrue(ActionHandler2.dispatchCommand(popups[2], -116, -1, popups[0]));
        assertSame(container.refs[3], container.refs[2]);
        Entity button = KeyTest.button();
        // Data 5 is what the button answers: -119 sets flags[2], -121 clears it, and -119 with
        // data 4 returns false.
        assertTrue(ActionHandler2.dispatchCommand(button, -119, 5, button));
        assertEquals(1, button.flags[2]);
        assertTrue(ActionHandler2.dispatchCommand(button, -121, 5, button));
        assertEquals(0, button.flags[2]);
        assertFalse(ActionHandler2.dispatchCommand(button, -119, 4, button));
        Entity commands = commandNode();
        Entity list = (Entity) commands.refs[0];
        Entity screen = screen();
        // Bound before the first handleCommand; every check after it reads the list or the
        // screen's display.
        GameEngine.bindTo(screen, commands);
        assertTrue(ActionHandler2.handleCommand(-47, commands));
        assertNull(list.refs[3]);
        assertTrue(ActionHandler2.handleCommand(-60, commands));
        assertNull(list.refs[1]);
        assertEquals(0, ((Entity) screen.refs[2]).phase);
        assertTrue(ActionHandler2.handleCommand(-61, commands));
    }

    // Uses the root and its registry.
    @Test
    public void popupsCloseFromTheTopAndEachTierAnswers() {
        Entity root = KeyTest.root();
        Entity[] popups = popups();
        Entity container = FormLayout.getParent(popups[0]);
        assertTrue(ActionHandler2.dispatchCommand(popups[0], -117, 0, popups[1]));
        assertTrue(ActionHandler2.dispatchCommand(popups[1], -117, 0, popups[2]));
        assertSame(popups[2], container.refs[2]);
        // The top popup is also held in root.refs[5], which -115 must clear along with the chain.
        root.refs[5] = popups[2];
        assertTrue(ActionHandler2.dispatchCommand(popups[2], -115, 0, popups[2]));
        // Every tier is closed, not only the top: no parent and no opener link is left.
        for (int i = 0; i < 3; i++) {
            assertNull(FormLayout.getParent(popups[i]));
            assertNull(popups[i].refs[4]);
        }
        assertNull(root.refs[5]);
        Entity commands = commandNode();
        Entity screen = screen();
        // Registered before -11 is sent; the command then links the screen into the list.
        ActionHandler.registerItem(screen);
        assertTrue(ActionHandler2.handleCommand(-11, commands));
        assertSame(screen, ((Entity) commands.refs[0]).refs[1]);
        assertEquals(1, screen.phase);
        assertTrue(ActionHandler2.handleCommand(-62, commands));
        assertTrue(ActionHandler2.handleCommand(-57, commands));
        assertEquals(1, ((Entity) ((Entity) root.refs[10]).refs[16]).phase);
        // -12 returns false, so not every negative code is answered.
        assertFalse(ActionHandler2.handleCommand(-12, commands));
    }

    @Test
    public void theListFollowsItsSenderAndActionsTakeTheirState() {
        Entity list = SelectTest.list(3, 0);
        Entity action = KeyTest.kind(53, 5, 0, 2);
        // The call returns false yet still selects index 2 and flags the entry.
        assertFalse(ActionHandler2.dispatchCommand(SelectTest.entry(2, list), -124, 1, list));
        assertEquals(2, list.values[2]);
        assertEquals(1, SelectTest.entry(2, list).flags[3]);
        ActionHandler2.setStateAndApply(2, action);
        assertEquals(2, action.values[1]);
        Entity slots = new Entity(13);
        ActionHandler2.executeOpcode(slots);
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1, -1}, (int[]) slots.refs[0]);
    }
}
