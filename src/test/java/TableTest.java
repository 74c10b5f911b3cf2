/*
 * Checks table helpers on entities built with the program's own constructors: counts and sizes, a
 * binary search over packed ids, entry values, growth of int lists, field totals, counters and
 * value resets. It also covers the shipped lookup tables and unpackRow over packed short rows.
 * category() builds the sorted one-int rows that findEntryIndex searches.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 18: tables and packed data, on records built by the program's own constructors.
public class TableTest {

    // A category (kind 82) as the data fills it: sorted ids in refs[1], their count in phase.
    static Entity category(int... ids) {
        Entity category = new Entity(0, 82);
        int[][] rows = new int[ids.length][];
        for (int i = 0; i < ids.length; i++) {
            // Each id carries the two keys findEntryIndex combines, the first in the high 16 bits:
            // keys 1 and 5 find 0x10005 at index 1.
            rows[i] = new int[] {ids[i]};
        }
        category.refs[1] = rows;
        category.phase = (short) ids.length;
        return category;
    }

    @Test
    public void tablesCountsAndSizesGiveTheValuesTheCommentsState() {
        Entity table = new Entity(3, 4, 54);
        assertEquals(3, ActionHandler2.getCount(table));
        assertEquals(7, ActionHandler2.computeSize(table));
        assertEquals(0, ActionHandler2.getCount(new Entity(0, 4, 54)));
        assertEquals(1, ActionHandler2.findEntryIndex((short) 1, (short) 5, category(0x10002, 0x10005, 0x20000)));

        Entity triples = new Entity(new int[1], new int[1]);
        // Writing 9 at index 2 reads back as 9, and sumCounts of the first array then gives 9 -
        // 11, that is -2.
        ActionHandler2.setEntryValue(triples, 2, 9);
        assertEquals(9, ActionHandler2.getEntryValue(triples, 2));
        assertEquals(9 - 11, ActionHandler2.sumCounts((int[]) triples.refs[0]));

        // Count 10, minimum 4, step 8: 18 slots, values[1] 12.
        Entity list = new Entity(10, 8, 54);
        // Growing by one step of 8 from the count of 10 gives the 18 slots checked next.
        ActionHandler2.ensureCapacity(list, 4);
        assertEquals(18, ((int[]) list.refs[0]).length);
        assertEquals(12, list.values[1]);
        Entity stack = new Entity(4, 2, 54);
        ActionHandler2.pushValue(7, stack);
        assertEquals(7, ((int[]) stack.refs[0])[3]);

        Entity field = new Entity(169);
        field.refs[0] = new byte[17];
        ((byte[]) field.refs[0])[15] = 2;
        ((byte[]) field.refs[0])[16] = 3;
        Entity holder = new Entity(new Entity(57), 2);
        holder.refs[4] = field;
        // getFieldTotal adds bytes 15 and 16 of the field in refs[4], 2 + 3 = 5, and gives 0 for
        // an entity with no field.
        assertEquals(5, ActionHandler2.getFieldTotal(holder));
        assertEquals(0, ActionHandler2.getFieldTotal(new Entity(57)));

        Entity chores = new Entity(new Entity(57), new Entity(57), 119);
        // After both calls the eight slots are -1 except slot 6, which is 0; the call with 4
        // leaves its slot unchanged.
        ActionHandler2.incrementCounter(6, chores);
        ActionHandler2.incrementCounter(4, chores);
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1, 0, -1}, (int[]) chores.refs[4]);

        Entity choice = new Entity(192);
        ActionHandler2.resetValues(choice);
        // resetValues gives the kind-192 choice 2 and the kind-72 state 6 in values[1]; setValue
        // writes values[0] for kind 192 but slot 3 of refs[0] for kind 189.
        assertEquals(2, choice.values[0]);
        ActionHandler2.setValue(5, choice);
        assertEquals(5, choice.values[0]);
        Entity state = new Entity(72);
        state.values[1] = 0;
        ActionHandler2.resetValues(state);
        assertEquals(6, state.values[1]);
        Entity slots = new Entity(189);
        ActionHandler2.setValue(5, slots);
        assertEquals(5, ((int[]) slots.refs[0])[3]);

        // the shipped tables: offsets {0} for kind 40, altOpcodes {-1} for the others
        KeyTest.root();
        assertEquals(0, ActionHandler2.lookupTableValue(0, new Entity(40)));
        assertEquals(-1, ActionHandler2.lookupTableValue(0, new Entity(57)));
    }

    @Test
    public void theBinarySearchMissesAnAbsentIdAndAnEmptyTable() {
        Entity ids = category(0x10002, 0x10005, 0x1FFFF, 0x20000);
        // Keys 1 and 3 make 0x10003, and keys 3 and 0 make 0x30000, which is above every id, so
        // both searches miss with -1.
        assertEquals(-1, ActionHandler2.findEntryIndex((short) 1, (short) 3, ids));
        assertEquals(-1, ActionHandler2.findEntryIndex((short) 3, (short) 0, ids));
        // A negative field key stays in the low half: 1 and -1 give 0x1FFFF.
        assertEquals(2, ActionHandler2.findEntryIndex((short) 1, (short) -1, ids));
        // An empty category, with phase 0, also misses.
        assertEquals(-1, ActionHandler2.findEntryIndex((short) 1, (short) 2, category()));
    }

    @Test
    public void unpackRowReadsTwoByteAndOneByteEntriesOfTheKeyedRow() {
        // Keys 10 and 20, rows of two 2-byte entries.
        short[] wide = {2, 2, 2, 0, 0, 0, 0, 10, 20, 100, 101, 200, -201};
        // With key 20 the second row, 200 and -201, fills row from index 1 on, and row[0] stays 0.
        int[] row = new int[3];
        ActionHandler2.unpackRow(20, row, 1, wide);
        assertArrayEquals(new int[] {0, 200, -201}, row);
        // Keys 5 and 9, rows of three 1-byte entries, high byte first, signed.
        short[] narrow = {2, 3, 1, 0, 0, 0, 0, 5, 9, 0x0102, 0x03FF, (short) 0x8005};
        // The bytes run across the shorts high byte first, so key 9's row begins with the low byte
        // of 0x03FF and each byte is sign-extended.
        ActionHandler2.unpackRow(5, row, 0, narrow);
        assertArrayEquals(new int[] {1, 2, 3}, row);
        ActionHandler2.unpackRow(9, row, 0, narrow);
        assertArrayEquals(new int[] {-1, -128, 5}, row);
        // lookupIndex returns -1 for a key that is not in the list, here 7.
        assertEquals(-1, FormLayout.lookupIndex(7, narrow));
    }
}
