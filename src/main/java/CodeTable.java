/**
 * Reads one item code, by index, from slot 1 of catalogue record 0 in the scene's resource
 * library.
 */
public final class CodeTable {

    // The item code at index i of the code table (library record 0, slot 1).
    public static int getCodeValue(int i) {
        Entity library = (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[7];
        return ((int[]) ((Entity) GameEngine.readSlot(1, FormLayout.recordAt(0, library))).refs[0])[i];
    }
}
