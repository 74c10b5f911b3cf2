/*
 * Checks lookups and lifecycles in ActionHandler and ActionHandler2. Screens and stages are filled
 * by initFrame and then setupHandler from the shipped data, attached to the scene, and emptied
 * again by releaseSlots. Smaller tests run lookups over hand-built lists, child chains, locale
 * codes, fonts, saved values and tracks. chain links a parent's refs[3] to its first child and
 * each child's refs[0] to the next. list builds a kind-173 entry array whose count in values[1]
 * may be smaller than the array.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.media.Player;
import org.junit.Test;

// Area N (ActionHandler part): node lookups, state and release.
public class NodeLookupTest {

    private static Entity chain(Entity parent, Entity... children) {
        parent.refs[3] = children[0];
        for (int k = 1; k < children.length; k++) {
            // Children form a singly linked chain: the parent's refs[3], then refs[0] of each
            // child; the last child's refs[0] is left as built.
            children[k - 1].refs[0] = children[k];
        }
        return parent;
    }

    private static Entity list(int count, Entity... entries) {
        Entity list = new Entity(173);
        list.refs[4] = entries;
        // values[1] is the count the lookups obey, not entries.length.
        list.values[1] = count;
        return list;
    }

    // Job 4 on the shipped data: a screen (kinds 193 and 131, with parts of kinds 64, 2, 83, 167,
    // 143 and 111) gets its parts and items, resolves the slots of its records, shows its display
    // in the scene's screen container with each part attached there, reports ready, and releasing
    // it empties what initFrame and setupHandler filled and gives its records back.
    @Test
    public void screenIsFilledAttachedAndReleased() {
        Entity scene = (Entity) KeyTest.root().refs[10];
        for (int kind : new int[] {193, 131}) {
            Entity screen = new Entity(kind);
            // The parts occupy refs[14] up to refs[18], cut short at the kind's refs length.
            int parts = Math.min(19, screen.refs.length);
            ActionHandler2.initFrame(screen);
            ActionHandler2.setupHandler(screen);
            Entity display = (Entity) screen.refs[9];
            // The display goes into the scene's screen container, refs[10], before the parts are
            // attached.
            FormLayout.addChild((Entity) scene.refs[10], display);
            // The part checked is refs[15] for kind 193 and refs[14] for kind 131; its record is
            // taken now so its phase can still be checked after release.
            Entity part = (Entity) screen.refs[kind == 193 ? 15 : 14];
            Entity record = (Entity) ((Entity) part.refs[1]).refs[0];
            assertEquals(2, part.extra);
            assertNotNull(part.refs[3]);
            for (int i = 14; i < parts; i++) {
                ActionHandler2.attachContent(display, (Entity) screen.refs[i]);
                // attachContent puts each part's own display, its refs[2], under the screen
                // display.
                assertSame(display, FormLayout.getParent((Entity) ((Entity) screen.refs[i]).refs[2]));
            }
            assertEquals(1, ((Entity) part.refs[2]).levelCode);
            assertTrue(ActionHandler2.checkChildren(screen));
            // reattach moves the part's display to the head of the screen display's children.
            ActionHandler2.reattach((Entity) part.refs[2], display);
            assertSame(part.refs[2], FormLayout.head(display));
            ActionHandler2.releaseSlots(screen);
            assertNull(part.refs[2]);
            assertNull(part.refs[3]);
            assertNull(part.refs[4]);
            for (int i = 14; i < parts; i++) {
                assertNull(screen.refs[i]);
            }
            assertNull(screen.refs[9]);
            assertNull(FormLayout.getParent(display));
            assertEquals(0, record.phase);
            // The scene's refs[6] holder ends with nothing in its refs[1] once the screen is
            // released.
            assertNull(((Entity) ((Entity) scene.refs[6]).refs[0]).refs[1]);
        }
        // A stage (kind 172; kinds 45 and 74 share its cases), on the item the data keys by 172,
        // holds a display, the node of its record's current slot and a part made on that node's
        // third child; releasing it disposes of them, gives its record back and stops the sound.
        Entity channel = ((Entity[]) FormLayout.getOrCreateNode().refs[1])[0];
        // A sound attached to the first channel is started, so the stage's release can be seen to
        // stop it.
        Entity sound = SoundTest.sound(new Entity(117));
        ActionHandler2.attachChild(sound, channel);
        FormLayout.prepareAndStart(channel);
        Entity stage = new Entity(0, 172, 172);
        ActionHandler2.initFrame(stage);
        ActionHandler2.setupHandler(stage);
        Entity display = (Entity) stage.refs[9];
        FormLayout.addChild((Entity) scene.refs[10], display);
        Entity part = (Entity) stage.refs[14];
        Entity record = (Entity) stage.refs[6];
        Entity link = (Entity) stage.refs[7];
        // The part's refs[2] is the child at index 2, the third, of the node held in refs[13].
        assertSame(ActionHandler.getChildAt(2, (Entity) stage.refs[13]), part.refs[2]);
        ActionHandler2.releaseSlots(stage);
        assertNull(stage.refs[13]);
        assertNull(stage.refs[14]);
        assertNull(part.refs[2]);
        assertNull(stage.refs[9]);
        assertNull(FormLayout.getParent(display));
        assertNull(stage.refs[5]);
        assertEquals(0, record.phase);
        assertNull(link.refs[0]);
        // indexOf returns -1, so the stage is not in the root's refs[6] Vector after release.
        assertEquals(-1, ((Vector) ((Entity) ActionHandler.getRoot().refs[6]).refs[0]).indexOf(stage));
        // REALIZED, the state a started player returns to once deallocated, shows the sound was
        // stopped and its resources released.
        assertEquals(Player.REALIZED, SoundTest.player(sound).getState());
    }

    // The play state makes its map (from the library) and its panel on first use: a screen of
    // kind 166 is built over the map, and the open tab's label goes in place of an item's marker.
    @Test
    public void thePlayStateMakesItsMapAndPanelOnFirstUse() {
        Entity state = (Entity) ((Entity) KeyTest.root().refs[10]).refs[12];
        Entity screen = new Entity(166);
        ActionHandler2.initFrame(screen);
        ActionHandler2.setupHandler(screen);
        // The map part in refs[14] takes the play state's parent node as its refs[5].
        assertSame(GameEngine.getParentNode(state), ((Entity) screen.refs[14]).refs[5]);
        assertEquals(5, ((Entity) state.refs[9]).values[3]);
        ActionHandler2.releaseSlots(screen);
        Entity text = new Entity(227);
        // The text starts as "#b" with a font from the FontDrawTest helper; after
        // insertActiveLabel the buffer reads "b".
        text.refs[3] = FontDrawTest.font(3, 6);
        text.refs[6] = TextEditTest.text("#b");
        Entity item = new Entity(158);
        item.refs[0] = text;
        ActionHandler2.insertActiveLabel(item);
        assertEquals("b", TextEditTest.string((TextBuffer) text.refs[6]));
    }

    // Parts whose items the library holds resolve the nodes of their item's record.
    @Test
    public void partsResolveTheNodesOfTheirItems() {
        KeyTest.root();
        for (int kind : new int[] {124, 201, 146}) {
            // Each part gets a kind-158 parent before initFrame and setupHandler, and must end
            // with a node in refs[2].
            Entity part = new Entity(new Entity(158), kind);
            ActionHandler2.initFrame(part);
            ActionHandler2.setupHandler(part);
            assertNotNull(part.refs[2]);
        }
    }

    // List entries are indexed by the list's count, the children of a node along their chain.
    @Test
    public void listEntriesAndChildrenAreTwoLookups() {
        Entity a = new Entity(10, 12);
        Entity b = new Entity(20, 12);
        Entity c = new Entity(30, 12);
        Entity entries = list(2, a, b, c);
        // Index 1 gives b; index 2 is null because the count is 2, even though the array holds c.
        assertSame(b, ActionHandler.getChild(1, entries));
        assertNull(ActionHandler.getChild(2, entries));
        // A new list selects nothing (-1), so it has no current item.
        assertNull(ActionHandler2.getCurrentItem(entries));
        // values[2] is the selection; 0 makes a the current item.
        entries.values[2] = 0;
        assertSame(a, ActionHandler2.getCurrentItem(entries));
        // getSlot matches the value each entry was built with: 20 finds b, while 30 belongs to c,
        // which lies beyond the count.
        assertSame(b, ActionHandler2.getSlot(20, entries));
        assertNull(ActionHandler2.getSlot(30, entries));

        Entity first = new Entity(158);
        Entity second = new Entity(158);
        Entity category = new Entity(66);
        category.refs[10] = chain(new Entity(158), first, second);
        // getChildAt follows the chain: index 1 is second, and index 2 runs past its end.
        assertSame(second, ActionHandler.getChildAt(1, (Entity) category.refs[10]));
        assertNull(ActionHandler.getChildAt(2, (Entity) category.refs[10]));
        // A child marked dirty (phase 1) is active.
        assertTrue(ActionHandler2.isSlotActive(1, category));
        // Clearing second's phase makes slot 1 inactive.
        second.phase = 0;
        assertTrue(!ActionHandler2.isSlotActive(1, category));

        Entity group = chain(new Entity(0, false), new Entity(158), new Entity(158), new Entity(158));
        // processState walks the three chained children and leaves 3 in values[0].
        ActionHandler.processState(group);
        assertEquals(3, group.values[0]);
    }

    // findNode takes the owner's slot and finds the entry of that slot; slot 6 has none.
    @Test
    public void findNodeUsesTheOwnersSlot() {
        Entity owner = new Entity(192);
        Entity panel = new Entity(1, 12);
        Entity field = list(3, new Entity(0, 12), panel, new Entity(2, 12));
        field.refs[1] = owner;
        owner.values[0] = 1;
        // Slot 1 selects panel, the entry built with 1 and placed at index 1.
        assertSame(panel, ActionHandler2.findNode(field));
        owner.values[0] = 6;
        assertNull(ActionHandler2.findNode(field));
    }

    // The locale list of kind 114 keeps 7, 28, 31 and 38; anything else is no match (1).
    @Test
    public void localeCodesMatchOnlyTheList() {
        // Listed codes come back unchanged; 2 and 1 both give 1, so an input of 1 also gives the
        // no-match result.
        assertEquals(7, ActionHandler.matchEntry((short) 7));
        assertEquals(38, ActionHandler.matchEntry((short) 38));
        assertEquals(1, ActionHandler.matchEntry((short) 2));
        assertEquals(1, ActionHandler.matchEntry((short) 1));
    }

    // Kind 114's level is the place of its code in the list; other kinds keep theirs in mode.
    @Test
    public void levelFollowsSetLevel() {
        Entity locales = new Entity(114);
        // A new kind-114 entity reads level 2.
        assertEquals(2, ActionHandler.getLevel(locales));
        ActionHandler2.setLevel((short) 7, locales);
        // 7 is first in the list, so the level is 0.
        assertEquals(0, ActionHandler.getLevel(locales));
        ActionHandler2.setLevel((short) 5, locales);
        // 5 is not listed, and the level goes back to 2.
        assertEquals(2, ActionHandler.getLevel(locales));
        Entity other = new Entity(0, 12);
        ActionHandler2.setLevel((short) 4, other);
        // A kind-12 entity keeps the 4 it was given.
        assertEquals(4, ActionHandler.getLevel(other));
    }

    // A text's line step is byte 1 of its font, found through refs[4] when the font is wrapped.
    @Test
    public void lineStepComesFromTheFontHeader() {
        Entity font = new Entity(169);
        // Byte 1 of the header, 12, is the line step; bytes 0 and 2 are not read here.
        font.refs[0] = new byte[] {4, 12, 3};
        Entity wrapper = new Entity(129);
        // Kind 129 holds the font in refs[4], which getLinkedShort follows when the text's refs[3]
        // is the wrapper.
        wrapper.refs[4] = font;
        Entity text = new Entity(227);
        text.refs[3] = wrapper;
        assertEquals(12, ActionHandler2.getLinkedShort(text));
        text.refs[3] = font;
        assertEquals(12, ActionHandler2.getLinkedShort(text));
    }

    // resetFlags on kind 201 sets its three flags through setFlagAt.
    @Test
    public void resetFlagsSetsEveryFlag() {
        Entity node = new Entity(new Entity(158), 201);
        ActionHandler2.resetFlags(node);
        // Kind 201, given a parent, keeps three booleans in refs[3], all true after resetFlags.
        boolean[] flags = (boolean[]) node.refs[3];
        assertTrue(flags[0] && flags[1] && flags[2]);
    }

    // A saved element keeps a copy of the values, whose count getCount then reads.
    @Test
    public void savedValuesAreACopy() {
        Entity source = new Entity(192);
        source.values[0] = 3;
        Entity element = new Entity(54);
        ActionHandler.saveNode(element, source);
        // The element's copy keeps 3 after source changes to 4, and getCount reads 2 from the
        // saved element.
        source.values[0] = 4;
        assertEquals(3, ((int[]) element.refs[0])[0]);
        assertEquals(2, ActionHandler2.getCount(element));
    }

    // resetState puts a track and the tracks it lists back to position 0.
    @Test
    public void resetStateReachesNestedTracks() {
        Entity track = new Entity(75);
        Entity inner = new Entity(75);
        Entity innermost = new Entity(75);
        ((Vector) track.refs[0]).addElement(inner);
        ((Vector) track.refs[0]).addElement(new Entity(0, 12));
        ((Vector) inner.refs[0]).addElement(innermost);
        // inner and innermost start away from 0; the plain kind-12 entry in track's list is passed
        // over without a reset.
        inner.values[0] = 9;
        innermost.values[0] = 7;
        innermost.phase = 1;
        // resetState reaches innermost through inner's own list, two levels down.
        ActionHandler2.resetState(track);
        assertEquals(0, inner.values[0]);
        assertEquals(0, innermost.values[0]);
        assertEquals(0, innermost.phase);
    }

    // freeTree detaches every child, so the chain ends empty.
    @Test
    public void freeTreeDetachesAllChildren() {
        Entity parent = new Entity(158);
        Entity first = new Entity(158);
        Entity second = new Entity(158);
        // setParent appends, so second follows first at index 1.
        FormLayout.setParent(parent, first);
        FormLayout.setParent(parent, second);
        assertSame(second, ActionHandler.getChildAt(1, parent));
        // After freeTree the parent has no first child and first has no parent.
        ActionHandler.freeTree(parent);
        assertNull(ActionHandler.getChildAt(0, parent));
        assertNull(FormLayout.getParent(first));
    }
}
