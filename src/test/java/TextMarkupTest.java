/*
 * parsed() builds a kind-227 node and runs parseMarkupTags on it, which strips the tags and
 * records segments. The node holds the markup in refs[6], its length in values[0], a default field
 * in refs[3] and three level fields in refs[4]. findSegment and resolveField then map a text
 * position to its segment, and to the field of that segment's level.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

// Job 11: <d> and </> tags become level segments over the tag-free text.
public class TextMarkupTest {

    private static Entity parsed(String markup) {
        Entity node = new Entity(227);
        node.refs[6] = TextEditTest.text(markup);
        node.values[0] = markup.length();
        node.refs[3] = new Entity(129);
        node.refs[4] = new Entity[] {new Entity(129), new Entity(129), new Entity(129)};
        ActionHandler2.parseMarkupTags(node);
        return node;
    }

    @Test
    public void tagsBecomeSegmentsThatAPositionFinds() {
        Entity node = parsed("ab<1>cd<2>e</>f</>g");
        assertEquals("abcdefg", TextEditTest.string((TextBuffer) node.refs[6]));
        assertEquals(7, node.values[0]);
        // refs[9] holds the segment boundaries and refs[2] the level of each segment; position 4
        // lies in segment 2 and position 5 in segment 3, whose level 1 picks field 1 of refs[4].
        assertArrayEquals(new short[] {0, 2, 4, 5, 6, 8}, (short[]) node.refs[9]);
        assertArrayEquals(new byte[] {0, 1, 2, 1, 0, 0}, (byte[]) node.refs[2]);
        assertEquals(2, ActionHandler2.findSegment((short) 4, node));
        assertEquals(3, ActionHandler2.findSegment((short) 5, node));
        assertSame(((Entity[]) node.refs[4])[1], ActionHandler2.resolveField((short) 5, node));
    }

    @Test
    public void textWithoutTagsIsOneSegment() {
        Entity node = parsed("a<b>c<");
        assertEquals("a<b>c<", TextEditTest.string((TextBuffer) node.refs[6]));
        // Tags without a digit, and an unclosed "<", stay in the text; no boundary array is made,
        // and every position resolves to the default field in refs[3].
        assertNull(node.refs[9]);
        assertSame(node.refs[3], ActionHandler2.resolveField((short) 3, node));
    }
}
