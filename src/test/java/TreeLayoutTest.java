/*
 * Tests the node tree and layout routines: giving nodes parents and bounds, moving and reordering
 * children, placing content, scrolling entries into view, and painting into a recording Graphics.
 * The helpers build a node under a parent with a box and read the box back as x, y, width, height.
 * The tests write the static GameEngine.damage and GameEngine.graphics fields directly, and those
 * values stay set for the rest of the run.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 19 (layout) and the tree and geometry rules it rests on. Nodes are built with the program's
// own constructors: kind 158 is a group, kind 101 a rectangle.
public class TreeLayoutTest {

    /**
     * Builds a kind-101 node and places it under parent with the given box.
     */
    private static Entity rect(int x, int y, int width, int height, Entity parent) {
        return place(new Entity(101), x, y, width, height, parent);
    }

    /**
     * The parent is set before the bounds, so the bounds go onto a node that is already in the
     * tree; the int arguments are cast to short and wrap if they fall outside its range.
     */
    private static Entity place(Entity node, int x, int y, int width, int height, Entity parent) {
        FormLayout.setParent(parent, node);
        FormLayout.setBounds((short) x, (short) y, (short) width, (short) height, node);
        return node;
    }

    /**
     * The order is x from getHandle, then y from getAnchor, then width and height, as the first
     * test's expected values show.
     */
    private static int[] box(Entity node) {
        return new int[] {ActionHandler2.getHandle(node), ActionHandler.getAnchor(node), GameEngine.getWidth(node), GameEngine.getHeight(node)};
    }

    @Test
    public void layoutPlacesAndSizesNodes() {
        // setRelativeBounds: x from the node's origin (span), y from its stateCode.
        Entity field = new Entity(158);
        field.span = 5;
        field.stateCode = 7;
        ActionHandler2.setRelativeBounds((short) 10, (short) 20, (short) 30, (short) 40, field);
        // 10 plus span 5 gives x 15, 20 plus stateCode 7 gives y 27, and the size is kept.
        assertArrayEquals(new int[] {15, 27, 30, 40}, box(field));

        // updateSample: offsets 6 and 7 of sample 1 (of 2) give the size, stateCode keeps the width.
        Entity sprite = new Entity(195);
        Entity sheet = new Entity(23);
        // Sample 1 starts at index 8, so its offsets 6 and 7 are indices 14 and 15, holding 16 and
        // 18.
        sheet.refs[1] = new short[] {0, 0, 0, 0, 0, 0, 8, 9, 0, 0, 0, 0, 0, 0, 16, 18}; // set directly
        sprite.refs[3] = sheet;
        // With two samples, the asserts show that index 3 ends as sample 1 in values[0], sized 16
        // by 18.
        ActionHandler2.updateSample(3, sprite);
        assertEquals(1, sprite.values[0]);
        assertArrayEquals(new int[] {0, 0, 16, 18}, box(sprite));
        // Sample 0 gives 8 by 9, but with stateCode 1 the width stays 16 and only the height
        // becomes 9.
        sprite.stateCode = 1;
        ActionHandler2.updateSample(0, sprite);
        assertArrayEquals(new int[] {0, 0, 16, 9}, box(sprite));

        // setEnabledState: content whose right edge (10 + 100) passes the viewport's 80 is mode 2.
        Entity viewport = place(new Entity(158), 0, 0, 80, 20, null);
        // refs[4] is the viewport and refs[3] is the content that setEnabledState measures against
        // it.
        Entity scroller = new Entity(viewport, 98);
        scroller.refs[4] = viewport;
        scroller.refs[3] = rect(10, 0, 100, 20, viewport);
        ActionHandler2.setEnabledState(true, scroller);
        assertEquals(2, scroller.values[1]);
        assertTrue(FormLayout.isActive((Entity) scroller.refs[3]));
        // Disabling resets the mode in values[1] to 0 and makes the content inactive again.
        ActionHandler2.setEnabledState(false, scroller);
        assertEquals(0, scroller.values[1]);
        assertFalse(FormLayout.isActive((Entity) scroller.refs[3]));
    }

    @Test
    public void setParentMovesANodeBetweenParents() {
        Entity a = new Entity(158);
        Entity b = new Entity(158);
        Entity c1 = rect(0, 0, 1, 1, a);
        Entity c2 = rect(0, 0, 1, 1, a);
        Entity c3 = rect(0, 0, 1, 1, a);
        FormLayout.setParent(b, c2);
        assertSame(b, FormLayout.getParent(c2));
        assertSame(c1, ActionHandler.getChildAt(0, a));
        assertSame(c3, ActionHandler.getChildAt(1, a));
        assertNull(ActionHandler.getChildAt(2, a));
        assertSame(c2, ActionHandler.getChildAt(0, b));
        // The checks here and below show that refs[3] holds a parent's first child, refs[2] its
        // last, and refs[0] a node's next sibling.
        assertSame(c2, b.refs[2]);
        // Adding the same child again keeps one link.
        FormLayout.addChild(b, c2);
        // Index 1 is empty, so b still has c2 as its only child.
        assertNull(ActionHandler.getChildAt(1, b));
        // Taking the last child out moves the tail back.
        FormLayout.setParent(null, c3);
        assertNull(FormLayout.getParent(c3));
        assertSame(c1, a.refs[2]);
        // c1 is now the last child, so its next-sibling link is cleared.
        assertNull(c1.refs[0]);
        // Unlinking a node that is not in the chain changes nothing.
        ActionHandler.unlinkNode(c3, a);
        assertSame(c1, a.refs[3]);
    }

    @Test
    public void aNodeIsPlacedInItsParentAndRepaintedOnScreen() {
        Entity top = new Entity(158);
        Entity mid = new Entity(158);
        FormLayout.setParent(top, mid);
        GameEngine.setPosition((short) 3, (short) 4, mid);
        Entity leaf = rect(10, 20, 5, 6, mid);
        assertTrue(ActionHandler.containsNode(leaf, top));
        assertFalse(ActionHandler.containsNode(top, leaf));
        assertEquals(24, FormLayout.totalWidth(leaf));
        // A change repaints the node's box on screen, old and new place together.
        GameEngine.damage[2] = GameEngine.damage[0];
        GameEngine.setPosition((short) 11, (short) 20, leaf);
        // The old screen box is 13,24 to 18,30 and the new one is 14,24 to 19,30, so the damage
        // holds their union as left, top, right, bottom.
        assertArrayEquals(new int[] {13, 24, 19, 30}, GameEngine.damage);
    }

    // A panel's text takes its style from the library's item and is laid out in it.
    @Test
    public void aPanelTextIsLaidOutInTheLibrarysStyle() {
        KeyTest.root();
        Entity text = new Entity(227);
        text.refs[6] = ActionHandler2.stringToBlock("ab cd");
        // After the rebuild, refs[3] holds the style item, and the text's x and height are the
        // laid-out values.
        ActionHandler2.rebuildPanel(text, true, false, false, false);
        assertEquals(129, ((Entity) text.refs[3]).extra);
        assertEquals(18, ActionHandler2.getHandle(text));
        assertEquals(12, GameEngine.getHeight(text));
    }

    @Test
    public void relinkAndReattachReorderSiblings() {
        Entity top = new Entity(158);
        Entity group = new Entity(158);
        Entity other = new Entity(158);
        FormLayout.setParent(top, group);
        FormLayout.setParent(top, other);
        Entity first = rect(0, 0, 1, 1, group);
        Entity last = rect(0, 0, 1, 1, group);
        // relink: the branch goes on top of its siblings at every level.
        GameEngine.relink(first, top);
        assertSame(first, group.refs[2]);
        assertSame(last, group.refs[3]);
        assertSame(group, top.refs[2]);
        // reattach: the node goes under its siblings.
        ActionHandler2.reattach(first, group);
        assertSame(first, group.refs[3]);
        assertSame(last, first.refs[0]);
        assertSame(last, group.refs[2]);
    }

    @Test
    public void scrollingBringsAnEntryIntoViewAndStopsAtTheEnds() {
        Entity view = place(new Entity(158), 0, 0, 100, 50, null);
        Entity content = new Entity(158);
        FormLayout.setParent(view, content);
        Entity a = rect(0, 0, 100, 40, content);
        rect(0, 40, 100, 40, content);
        Entity c = rect(0, 80, 100, 40, content);
        short[] offset = new short[2];
        // c's bottom edge 120, less the view's height 50, gives a scroll of 70.
        ActionHandler.computeOffset(offset, c, true, content);
        assertArrayEquals(new short[] {0, 70}, offset);
        // Applying that scroll moves the content up by 70.
        ActionHandler2.applyShorts(c, true, content);
        assertEquals(-70, ActionHandler.getAnchor(content));
        // The content already sits at -70, so showing a at 0 means scrolling 70 back.
        ActionHandler.computeOffset(offset, a, false, content);
        assertArrayEquals(new short[] {0, -70}, offset);
        // A list (kind 222) keeps its content (refs[7]) from scrolling past its last entry.
        Entity list = new Entity(222);
        list.refs[7] = content;
        // -200 is clamped to -70, which is the 120 of entries less the view's 50.
        GameEngine.setPosition((short) 0, (short) -200, content);
        FormLayout.balanceLevels(list);
        assertEquals(-70, ActionHandler.getAnchor(content));
        // A positive y is clamped to 0, so the content cannot move below its start.
        GameEngine.setPosition((short) 0, (short) 30, content);
        FormLayout.balanceLevels(list);
        assertEquals(0, ActionHandler.getAnchor(content));
    }

    @Test
    public void paintingDrawsShownNodesInPlace() {
        final StringBuilder drawn = new StringBuilder();
        // Records what is drawn, in screen coordinates.
        GameEngine.graphics = new javax.microedition.lcdui.Graphics() {
            // Logs each colour as red/green/blue before the fill that uses it.
            public void setColor(int red, int green, int blue) {
                drawn.append(red).append('/').append(green).append('/').append(blue);
            }

            // The base class reports the clip calls as unimplemented.
            public int getClipX() {
                return 0;
            }

            public int getClipY() {
                return 0;
            }

            public int getClipWidth() {
                return 0;
            }

            public int getClipHeight() {
                return 0;
            }

            public void setClip(int x, int y, int width, int height) {
            }

            public void fillRect(int x, int y, int width, int height) {
                // The current translation is added so that fills are logged in screen coordinates.
                drawn.append('@').append(x + getTranslateX()).append(',').append(y + getTranslateY()).append(' ').append(width).append('x').append(height);
            }
        };
        Entity top = new Entity(158);
        Entity group = place(new Entity(158), 10, 20, 50, 50, top);
        Entity shown = rect(1, 2, 3, 4, group);
        FormLayout.setColor(GameEngine.makeColor(255, 0, 16), shown);
        // This node sits in the same group but is disabled, so nothing of it may appear in the
        // log.
        GameEngine.setEnabled(false, rect(5, 5, 5, 5, group));
        FormLayout.paintItem(top, top);
        // The shown node at 1,2 inside the group at 10,20 is drawn at 11,22.
        assertEquals("255/0/16@11,22 3x4", drawn.toString());
        // Painting restores the translation to 0 when it is done.
        assertEquals(0, GameEngine.graphics.getTranslateX());
        // Painting leaves the damage box empty.
        assertTrue(GameEngine.damage[2] <= GameEngine.damage[0]);
    }
}
