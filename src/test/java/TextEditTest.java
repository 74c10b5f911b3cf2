/*
 * Checks in-place edits of TextBuffer text. collidesWith and containsToken replace marker
 * characters with numbers, and insertBytes and appendEntry grow or shrink the text. findAndAppend,
 * emitConditionCode and applyTypePrefix put library texts in, and truncateWithEllipsis cuts a text
 * to a width in a given font. text() and string() convert each way, and string() reads only as far
 * as stringLength of the chars.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Job 10: markers found and replaced, texts growing and shrinking, ellipses.
public class TextEditTest {

    static TextBuffer text(String s) {
        return ActionHandler2.stringToBlock(s);
    }

    static String string(TextBuffer text) {
        return ActionHandler2.readString(text, 0, FormLayout.stringLength(text.chars));
    }

    @Test
    public void markersAreReplacedAndTextsGrowAndShrink() {
        // 182 and 183 are the number markers of emitConditionCode, 181 the one of containsToken.
        TextBuffer text = text("Level \u00b6 of \u00b7");
        // Each call replaces its own marker with the number, which may be longer than the single
        // marker character.
        GameEngine.collidesWith(text, FormLayout.wrapShortPair((short) 182), 12);
        GameEngine.collidesWith(text, FormLayout.wrapShortPair((short) 183), 3456);
        assertEquals("Level 12 of 3456", string(text));
        // "7" goes in at position 6 over two characters, so "12" becomes "7" and the text shrinks
        // by one; appendEntry then adds -5 at the end.
        ActionHandler2.insertBytes(6, text("7"), 2, text);
        ActionHandler2.appendEntry(text, -5);
        assertEquals("Level 7 of 3456-5", string(text));
        TextBuffer list = text("\u00b5, \u00b5");
        int passes = 0;
        // containsToken replaces one marker per call and returns true while it did so, so the loop
        // runs once for each of the two markers.
        while (ActionHandler.containsToken(list, 90)) {
            passes++;
        }
        assertEquals("90, 90", string(list));
        assertEquals(2, passes);
    }

    // The texts put in place of markers are the library item's (empty placeholders there).
    @Test
    public void itemTextsOfTheLibraryReplaceMarkers() {
        KeyTest.root();
        TextBuffer text = text("a\u00b4b");
        // Item 11's text is empty, so only the marker goes; a second call finds no marker and
        // returns false.
        assertTrue(ActionHandler2.findAndAppend(text, 11));
        assertEquals("ab", string(text));
        assertFalse(ActionHandler2.findAndAppend(text, 11));
        Entity condition = new Entity(189);
        ((int[]) condition.refs[0])[0] = 2;
        ((int[]) condition.refs[0])[1] = 7;
        // A kind-189 condition holding 2 and 7 in its first two slots emits the text "7".
        assertEquals("7", string(ActionHandler2.emitConditionCode(condition)));
        assertTrue(ActionHandler2.applyTypePrefix(text, 7));
        assertEquals("ab", string(text));
    }

    @Test
    public void aMissingMarkerLeavesTheTextAsItIs() {
        TextBuffer text = text("no marker");
        GameEngine.collidesWith(text, FormLayout.wrapShortPair((short) 182), 1);
        assertFalse(ActionHandler.containsToken(text, 1));
        assertEquals("no marker", string(text));
    }

    @Test
    public void aTooWideTextEndsInAnEllipsisMeasuredInItsFont() {
        // In the unkerned font "AV AV" is 23 wide, in the kerned one 19.
        TextBuffer text = text("AV AV");
        // font(4, 6) is the kerned font, so the text fits; in font(3, 6) it is cut to "AV" and the
        // ellipsis.
        ActionHandler2.truncateWithEllipsis(text, 20, FontDrawTest.font(4, 6));
        assertEquals("AV AV", string(text));
        ActionHandler2.truncateWithEllipsis(text, 20, FontDrawTest.font(3, 6));
        assertEquals("AV...", string(text));
        TextBuffer blank = text("    ");
        // Four spaces at width 5 end as a single space with no ellipsis.
        ActionHandler2.truncateWithEllipsis(blank, 5, FontDrawTest.font(3, 6));
        assertEquals(" ", string(blank));
    }
}
