/**
 * A text: the characters in chars, ended by a 0. Texts are passed around as these buffers and
 * edited in place, so chars may be longer than the text it holds.
 */
public final class TextBuffer {

    public short[] chars;

    // The empty text.
    public TextBuffer() {
        // Java zero-fills the array, so this one slot is already the terminator.
        chars = new short[1];
    }

    // A copy of the text of source, with an array of its own.
    public TextBuffer(TextBuffer source) {
        // One slot more than the text for the 0, which the freshly zeroed array already holds.
        chars = new short[FormLayout.stringLength(source.chars) + 1];
        // Spare capacity past the source's 0 is not copied.
        System.arraycopy(source.chars, 0, chars, 0, chars.length - 1);
    }

    // Wraps the given zero-terminated characters without copying them.
    public TextBuffer(short[] chars) {
        // Edits through either reference show in both.
        this.chars = chars;
    }

    // The decimal digits of number, with a leading '-' when it is negative.
    public TextBuffer(int number) {
        chars = ActionHandler2.stringToBlock(Integer.toString(number)).chars;
    }
}
