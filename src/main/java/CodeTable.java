public final class CodeTable {

    public static int getCodeValue(int value) {
        throw new UnsupportedOperationException("gap");
    }
}
