/*
 * Checks text drawing by the columns and rows it inks on a 20 by 8 image. font builds a kind-129
 * node by hand, with refs[0] a glyph table over a black 4 by 4 sheet and refs[4] the data node
 * holding header bytes, pair list and metrics; the same font is also written out as bytes and read
 * back through readNode. draw parses markup with parseMarkupTags before drawRuns, run calls
 * renderRun directly, and normalizeChar is checked on its own.
 */
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

// Job 12: text drawn glyph by glyph, run by run, with and without pair kerning.
public class FontDrawTest {

    // A font of ' ', '.', 'A' and 'V' whose glyphs stand on the baseline; its one kerning pair
    // (A, V) counts only when format is above 3. The glyph sheet is black so glyphs show.
    static Entity font(int format, int ascent) {
        Emulator.start();
        Image sheet = Image.createImage(4, 4);
        // A new mutable image is white and the default colour is black, so this fills every glyph
        // cell with ink.
        sheet.getGraphics().fillRect(0, 0, 4, 4);
        short top = (short) (ascent - 3);
        // Eight shorts per glyph: the character at index 2, the advance at 3, then top, width and
        // height at 5 to 7; for the inked glyphs top plus height equals the ascent.
        short[] metrics = {0, 0, 32, 3, 0, 0, 0, 0, 0, 0, 46, 2, 0, (short) (ascent - 1), 1, 1,
            0, 0, 65, 5, 0, top, 2, 3, 0, 0, 86, 5, 0, top, 2, 3};
        Entity data = new Entity(169);
        data.refs[0] = new byte[17];
        ((byte[]) data.refs[0])[0] = (byte) format;
        ((byte[]) data.refs[0])[15] = (byte) ascent;
        // The key puts 'A' (65) in the high 16 bits and 'V' (86) in the low 16; -2 is the pen
        // adjustment.
        data.refs[1] = new int[][] {{65 << 16 | 86, -2}};
        data.phase = 1;
        data.refs[2] = metrics;
        Entity image = new Entity(93);
        image.refs[1] = sheet;
        Entity glyphs = new Entity(93);
        glyphs.refs[0] = image;
        glyphs.refs[1] = metrics;
        Entity font = new Entity(129);
        font.refs[0] = glyphs;
        font.refs[4] = data;
        return font;
    }

    // Draws the marked-up text: level 0 in an unkerned font of ascent 6, level 1 in kerned.
    private static Image draw(String markup, Entity kerned) {
        Entity layout = new Entity(227);
        layout.refs[3] = font(3, 6);
        layout.refs[4] = new Entity[] {(Entity) layout.refs[3], kerned};
        layout.refs[6] = ActionHandler2.stringToBlock(markup);
        layout.values[0] = markup.length();
        ActionHandler2.parseMarkupTags(layout);
        Image image = Image.createImage(20, 8);
        GameEngine.graphics = image.getGraphics();
        ActionHandler2.drawRuns(layout, (TextBuffer) layout.refs[6], 0, layout.values[0], (short) 0, (short) 0,
                (short) 20, 0, 0, (short) 20, layout);
        return image;
    }

    // '#' for each column with ink.
    private static String columns(Image image) {
        int[] pixels = new int[160];
        image.getRGB(pixels, 0, 20, 0, 0, 20, 8);
        StringBuilder columns = new StringBuilder();
        for (int x = 0; x < 20; x++) {
            columns.append(bottom(pixels, x) < 0 ? '.' : '#');
        }
        return columns.toString();
    }

    // The lowest row with ink in column x, or -1.
    private static int bottom(int[] pixels, int x) {
        for (int y = 7; y >= 0; y--) {
            // Ink means black RGB with the alpha byte masked off; scanning up from row 7 finds the
            // lowest inked row first.
            if ((pixels[y * 20 + x] & 0xFFFFFF) == 0) {
                return y;
            }
        }
        return -1;
    }

    /**
     * Traced: A at 0 and V at 5 in the plain run, then the kerned run starts at 10 and its V lands
     * at 10 + 5 - 2 = 13.
     */
    @Test
    public void thePenMovesByEachAdvanceAndEachKernedPair() {
        // A and V advance 5; in the kerned run the pair (A, V) takes 2 off.
        assertEquals("##...##...##.##.....", columns(draw("AV<1>AV</>", font(4, 4))));
    }

    // The kerned font of ascent 4 as the library holds it: its data and its sheet, a black PNG.
    @Test
    public void aFontReadFromBytesDrawsWithItsMetricsAndPairs() throws IOException {
        Entity data = (Entity) font(4, 4).refs[4];
        short[] metrics = (short[]) data.refs[2];
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is all zero, so the PNG is black like the hand-built sheet.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {1, (byte) 169, 0, 0, 0, 17});
        out.write((byte[]) data.refs[0]);
        out.writeInt(1);
        out.writeInt(65 << 16 | 86);
        out.writeInt(-2);
        out.writeInt(metrics.length);
        for (short m : metrics) {
            out.writeShort(m);
        }
        out.write(new byte[] {1, 93, 0, 0, 0, 0, 1, 35, 1, 117});
        out.writeInt(png.size());
        png.writeTo(out);
        out.write(new byte[7]);
        Entity read = new Entity(129);
        ActionHandler2.readNode(StreamTest.stream(bytes.toByteArray()), read);
        assertEquals("##...##...##.##.....", columns(draw("AV<1>AV</>", read)));
    }

    @Test
    public void runsShareABaselineAndGlyphsTheFontLacksAreSkipped() {
        Image image = draw("A?<1>V</>", font(4, 4));
        // '?' is not in the font and adds nothing, so V starts at column 5, right after A's
        // advance.
        assertEquals("##...##.............", columns(image));
        int[] pixels = new int[160];
        image.getRGB(pixels, 0, 20, 0, 0, 20, 8);
        // A in the ascent-6 font fills rows 3 to 5; V in the ascent-4 font would fill rows 1 to 3
        // alone, but is lowered by the difference of 2 onto the same baseline.
        assertEquals(5, bottom(pixels, 0));
        assertEquals(5, bottom(pixels, 5));
    }

    // One run straight to a terminal 20 by 8: text from start, length characters (-1 to its end).
    private static Image run(String text, int start, int length, Entity font) {
        Entity terminal = new Entity(227);
        GameEngine.setSize((short) 20, (short) 8, terminal);
        Image image = Image.createImage(20, 8);
        GameEngine.graphics = image.getGraphics();
        ActionHandler2.renderRun(terminal, ActionHandler2.stringToBlock(text), (short) 0, (short) 0, (short) 5,
                start, length, font);
        return image;
    }

    @Test
    public void anUnderlineIsPlacedUnderTheRunAndARunFromTheEndDrawsNothing() {
        Entity font = font(3, 6);
        font.refs[3] = new Entity(101);
        font.limit = 7;
        font.maxValue = 1;
        Image image = run("A", 0, 1, font);
        // The underline spans all 5 columns of A's advance, not just the glyph's 2, and column 4,
        // which holds only underline, ends at row 7.
        assertEquals("#####...............", columns(image));
        int[] pixels = new int[160];
        image.getRGB(pixels, 0, 20, 0, 0, 20, 8);
        assertEquals(7, bottom(pixels, 4));
        // Start 2 is the end of "AV", so length -1 covers no characters.
        assertEquals("....................", columns(run("AV", 2, -1, font(3, 6))));
    }

    @Test
    public void softHyphensShowOnlyAtTheEndAndControlCharactersNotAtAll() {
        Entity data = (Entity) font(3, 6).refs[4];
        // 173 is the soft hyphen U+00AD, shown as '-' (45) only with the flag set; line feed 10
        // maps to 0 even then, and no-break space 160 becomes a plain space.
        assertEquals(45, FormLayout.normalizeChar((short) 173, true, data));
        assertEquals(0, FormLayout.normalizeChar((short) 173, false, data));
        assertEquals(0, FormLayout.normalizeChar((short) 10, true, data));
        assertEquals(32, FormLayout.normalizeChar((short) 160, false, data));
    }
}
