/*
 * Checks ActionHandler2's date arithmetic through hand-built nodes: kind 44 holding year, month
 * and day in refs[0], kind 12 built from days, hours, minutes and seconds, and a root whose scene
 * holds a kind-12 node in refs[18].
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// Job 14: day numbers and the capped duration.
public class DateTest {

    private static Entity date(int year, int month, int day) {
        Entity date = new Entity(44);
        ((int[]) date.refs[0])[0] = year;
        ((int[]) date.refs[0])[1] = month;
        ((int[]) date.refs[0])[2] = day;
        return date;
    }

    @Test
    public void dayNumbersCountLeapDaysAndYearEnds() {
        assertEquals(2, ActionHandler2.computeJulianDay(date(2024, 3, 1)) - ActionHandler2.computeJulianDay(date(2024, 2, 28)));
        assertEquals(1, ActionHandler2.computeJulianDay(date(2023, 3, 1)) - ActionHandler2.computeJulianDay(date(2023, 2, 28)));
        assertEquals(1, ActionHandler2.computeJulianDay(date(2024, 1, 1)) - ActionHandler2.computeJulianDay(date(2023, 12, 31)));
        assertEquals(1 + 31 + 365 * 2000 + 2000 / 4 + 1721116, ActionHandler2.computeJulianDay(date(2000, 4, 1)));
    }

    @Test
    public void durationIsCappedAt8639999() {
        // 1 day, 2 hours, 3 minutes and 4 seconds: 86400 + 7200 + 180 + 4 = 93784.
        assertEquals(93784, new Entity(1, 2, 3, 4, 12).values[0]);
        // 100 days would be 8640000; the result stops one second short.
        assertEquals(8639999, new Entity(100, 0, 0, 0, 12).values[0]);
    }

    @Test
    public void updateJulianDayStoresTheSecondsOfToday() {
        Entity root = new Entity(66);
        Entity scene = new Entity(66);
        scene.refs[18] = new Entity(0, 0, 0, 0, 12);
        root.refs[10] = scene;
        int elapsed = ActionHandler2.updateJulianDay(root).values[0];
        java.util.Calendar now = java.util.Calendar.getInstance();
        int seconds = now.get(11) * 3600 + now.get(12) * 60 + now.get(13);
        // Calendar fields 11 to 13 are HOUR_OF_DAY, MINUTE and SECOND; the delta of 2 covers the
        // clock moving between the two reads.
        assertEquals(seconds, elapsed, 2.0);
    }
}
