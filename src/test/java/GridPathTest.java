/*
 * Checks the grid entity built from (area, tile, node) cell triples. Building it fills a 12 by 12
 * node table in refs[5]: 1 for nodes that touch, -1 for nodes that don't, 0 on the diagonal.
 * linkColumn and linkRow give the cell where one node meets another. shortestPath and fillPath
 * turn the table into a list of steps. The last test draws path markers with updatePathMove on a
 * hand-built view and checks their sizes and the one direction piece.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 15: the grid links its cells into the distance table and the path runs over it.
public class GridPathTest {

    // Cells are (area, tile, node). Walls (area 9) are no node; (1, 1) is another area of node 0;
    // the corner (4, 3), node 6, touches only walls. Links: 0-1, 1-2, 0-3, 0-4, 3-4, 4-5, 5-2.
    static Entity grid() {
        // Each row holds five cells of three ints, so the board is 5 columns by 4 rows; -1 in the
        // node place marks a wall cell that belongs to no node.
        int[][] rows = {
            {1, 7, 0, 1, 12, 0, 2, 10, 1, 2, 1, 1, 9, 1, -1},
            {1, 1, 0, 7, 1, 0, 9, 1, -1, 3, 11, 2, 9, 1, -1},
            {4, 1, 3, 5, 1, 4, 6, 1, 5, 3, 1, 2, 9, 1, -1},
            {9, 1, -1, 9, 1, -1, 9, 1, -1, 9, 1, -1, 8, 1, 6}};
        // 60 = 4 rows × 15 ints, laid out row after row in one flat array.
        int[] cells = new int[60];
        for (int row = 0; row < 4; row++) {
            System.arraycopy(rows[row], 0, cells, row * 15, 15);
        }
        // 3 ints per cell, 5 columns, 4 rows; the node table read from refs[5] below exists as
        // soon as the constructor returns.
        return new Entity(cells, 3, 5, 4);
    }

    // The path from node to start, as updatePathMove asks for it; 1000 marks unfilled steps.
    static int[] path(Entity grid, int start, int node) {
        // The kind-12 entity wraps the grid's own table, and the start node goes in values[0]
        // before shortestPath runs.
        Entity paths = new Entity((int[][]) grid.refs[5], 12);
        paths.values[0] = start;
        GameEngine.shortestPath(paths);
        int[] steps = new int[12];
        // Every slot starts at 1000 so the slots fillPath leaves alone stay visible; only the
        // first four are compared.
        java.util.Arrays.fill(steps, 1000);
        // fillPath writes from index 0 the nodes after node, ending at start: for start 4 and node
        // 1 that is 0, then 4.
        GameEngine.fillPath(steps, node, 0, paths);
        return java.util.Arrays.copyOf(steps, 4);
    }

    @Test
    public void linksLandInTheTableAndThePathIsTheShortest() {
        Entity grid = grid();
        int[][] table = (int[][]) grid.refs[5];
        // Nodes 0 and 1 meet at (1, 0)-(2, 0), and nodes 2 and 1 meet at (3, 1)-(3, 0); node 0's
        // cells share no edge with node 2's, so that entry is -1.
        assertEquals(1, table[0][1]);
        assertEquals(1, table[2][1]);
        assertEquals(-1, table[0][2]);
        // Node 0 touches node 1 at cell (1, 0), node 1 touches node 0 at (2, 0).
        assertEquals(1, GameEngine.linkColumn(0, 1, grid));
        assertEquals(0, ActionHandler.linkRow(0, 1, grid));
        assertEquals(2, GameEngine.linkColumn(1, 0, grid));
        // Node 2 lies at (3, 1), directly below node 1's cell (3, 0), so its touching row is 1.
        assertEquals(1, ActionHandler.linkRow(2, 1, grid));
        // 1 -> 0 -> 4, not 1 -> 2 -> 5 -> 4; 0 -> 1 -> 2, not 0 -> 4 -> 5 -> 2.
        assertArrayEquals(new int[] {0, 4, 1000, 1000}, path(grid, 4, 1));
        assertArrayEquals(new int[] {1, 2, 1000, 1000}, path(grid, 2, 0));
    }

    @Test
    public void anUnreachableCellHasNoPath() {
        Entity grid = grid();
        for (int node = 0; node < 12; node++) {
            // Node 6 sits at (4, 3) with walls at (3, 3) and (4, 2), so its row is -1 everywhere
            // except its own 0.
            assertEquals(node == 6 ? 0 : -1, ((int[][]) grid.refs[5])[6][node]);
        }
        // With no link from 0 to 6, fillPath leaves every slot at 1000.
        assertArrayEquals(new int[] {1000, 1000, 1000, 1000}, path(grid, 0, 6));
    }

    @Test
    public void theDiagonalIsZeroThoughTwoAreasOfNode0Touch() {
        // Cell (1, 1) is area 7 but still node 0, and it touches area-1 cells of node 0 at (0, 1)
        // and (1, 0); that touch does not make the node its own neighbour.
        assertEquals(0, ((int[][]) grid().refs[5])[0][0]);
    }

    // Four nodes in four areas on a 2 by 2 board, the start (tile 2) in the far corner: the
    // bottom row and the right column link too.
    @Test
    public void theLastRowAndColumnLinkAndHoldTheStart() {
        // Cells in row order: node 0 at (0, 0), node 1 at (1, 0), node 2 at (0, 1), and node 3
        // with tile 2 at (1, 1).
        Entity grid = new Entity(new int[] {1, 1, 0, 2, 1, 1, 3, 1, 2, 4, 2, 3}, 3, 2, 2);
        int[][] table = (int[][]) grid.refs[5];
        // Node 2 at (0, 1) meets node 3 at (1, 1) along the last row, and node 1 at (1, 0) meets
        // it down the last column.
        assertEquals(1, table[2][3]);
        assertEquals(1, table[1][3]);
        // values[1] holds the node of the start cell, here node 3.
        assertEquals(3, grid.values[1]);
    }

    @Test
    public void equalsAtComparesAreasAndSpecialTilesAre8To11() {
        Entity grid = grid();
        // (0, 0) and (0, 1) are both area 1; (0, 1) and (1, 1) are areas 1 and 7, even though both
        // belong to node 0.
        assertTrue(ActionHandler2.equalsAt(0, 0, 0, 1, grid));
        assertFalse(ActionHandler2.equalsAt(0, 1, 1, 1, grid));
        // Tiles 10 and 11 at (2, 0) and (3, 1) count as special. Tile 7 at (0, 0) and tile 12 at
        // (1, 0) lie just outside 8 to 11. Column 5 is past the board's last column, 4.
        assertTrue(ActionHandler2.isSpecialTile(2, 0, grid));
        assertTrue(ActionHandler2.isSpecialTile(3, 1, grid));
        assertFalse(ActionHandler2.isSpecialTile(0, 0, grid));
        assertFalse(ActionHandler2.isSpecialTile(1, 0, grid));
        assertFalse(ActionHandler2.isSpecialTile(5, 0, grid));
    }

    @Test
    public void updatePathMoveDrawsOneMarkerPerSegmentAndTheDirectionPieceOnTheFirst() {
        Entity state = (Entity) ((Entity) KeyTest.root().refs[10]).refs[12];
        // b and c follow a modulo 12, so all three are distinct node numbers within the 12 slots
        // of refs[30].
        int a = FormLayout.getStartIndex(FormLayout.getPrimaryChild(state));
        int b = (a + 1) % 12;
        int c = (a + 2) % 12;
        // a at (0, 0), b the cells (1, 0), (2, 0) and (2, 1), c at (2, 2); walls around.
        int[] cells = {1, 1, a, 2, 1, b, 2, 1, b, 9, 1, -1, 9, 1, -1, 9, 1, -1, 2, 1, b, 9, 1, -1,
            9, 1, -1, 9, 1, -1, 3, 1, c, 9, 1, -1, 9, 1, -1, 9, 1, -1, 9, 1, -1, 9, 1, -1};
        Entity view = new Entity(new Entity(158), new Entity(158), 167);
        view.refs[5] = new Entity(cells, 3, 4, 4);
        view.refs[2] = new Entity(158);
        // An 80 by 80 display over 4 by 4 cells gives each cell 20 units.
        GameEngine.setSize((short) 80, (short) 80, (Entity) view.refs[2]);
        view.refs[12] = new Entity(158);
        // Sixteen marker slots, filled from index 0; the number drawn lands in values[5].
        view.refs[19] = new Entity[16];
        view.refs[22] = new Entity(101);
        Entity[] pieces = {new Entity(101), new Entity(101), new Entity(101), new Entity(101)};
        view.refs[23] = pieces;
        view.refs[30] = new Entity[12];
        ((Entity[]) view.refs[30])[c] = new Entity(158);
        ActionHandler2.updatePathMove(c, view);
        // Cells of 20: (0,0)-(1,0) leaving a, (2,1)-(2,0) and (1,0)-(2,0) bending through b,
        // (2,1)-(2,2) into c, where the piece points down.
        assertEquals(4, view.values[5]);
        // Even markers are horizontal (24 wide, 4 high) and odd ones vertical, matching the
        // alternating segments listed above; only pieces[3] gets view.refs[12] as its parent.
        for (int i = 0; i < 4; i++) {
            Entity marker = ((Entity[]) view.refs[19])[i];
            assertEquals(i % 2 == 0 ? 24 : 4, GameEngine.getWidth(marker));
            assertEquals(i % 2 == 0 ? 4 : 24, GameEngine.getHeight(marker));
            assertSame(i == 3 ? view.refs[12] : null, FormLayout.getParent(pieces[i]));
        }
    }
}
