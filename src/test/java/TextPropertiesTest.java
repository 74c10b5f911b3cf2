/*
 * Sets MIDlet properties by writing into the emulator's jad manifest through reflection. It then
 * checks getLocaleId against Force-Locale and the microedition.locale property, and
 * loadProductOptions against MG_PRODUCTS and a stock list. FormLayout.cursor holds the chosen
 * locale id: set to 28 it is returned as it is, so locale() clears it to make getLocaleId work the
 * id out again. The @After method restores the platform locale and the cursor after every test.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.jar.Manifest;
import org.junit.After;
import org.junit.Test;

// Jobs 13 and 17: the locale and the product options from the MIDlet's properties.
public class TextPropertiesTest {

    private static final String PLATFORM = System.getProperty("microedition.locale", "");

    @After
    public void unsetLocale() {
        System.setProperty("microedition.locale", PLATFORM);
        FormLayout.cursor = 0;
    }

    // Sets an application property of the running MIDlet, as its JAD would.
    private static void property(String key, String value) throws Exception {
        Emulator.start();
        // jad is a private field of org.microemu.app.Common, so it is made accessible, and its
        // main attributes are where the property is put.
        Field jad = org.microemu.app.Common.class.getDeclaredField("jad");
        jad.setAccessible(true);
        ((Manifest) jad.get(org.microemu.MIDletBridge.getMicroEmulator())).getMainAttributes().putValue(key, value);
    }

    private static int locale(String forced, String platform) throws Exception {
        property("Force-Locale", forced);
        System.setProperty("microedition.locale", platform);
        FormLayout.cursor = 0;
        return ActionHandler2.getLocaleId();
    }

    private static int options(String products, String stock) throws Exception {
        property("MG_PRODUCTS", products);
        Entity record = new Entity(151);
        // The stock list is the text in slot 0 of the record, reached from target through
        // item.refs[0].
        record.refs[3] = new Object[] {TextEditTest.text(stock)};
        Entity item = new Entity(165);
        item.refs[0] = record;
        Entity target = new Entity(185);
        target.refs[0] = item;
        ActionHandler2.loadProductOptions(1, target);
        return target.values[4];
    }

    @Test
    public void theLocaleComesFromForceLocaleThePlatformOrAnAutoPrefix() throws Exception {
        FormLayout.cursor = 28;
        assertEquals(28, ActionHandler2.getLocaleId());
        // Force-Locale comes before the platform: RU-ru gives 31 although the platform is cs, a
        // blank value lets cs-CZ give 7, and auto-tr gives 38 although the platform is en.
        assertEquals(31, locale("RU-ru", "cs"));
        assertEquals(2, locale("menu", "cs"));
        assertEquals(7, locale("", "cs-CZ"));
        assertEquals(38, locale("auto-tr", "en"));
        assertEquals(2, locale("", "de"));
    }

    @Test
    public void anOptionStaysOnlyWithACommonProduct() throws Exception {
        // Only p2 is in both lists, so the option stays at 1; with no product in common, or an
        // empty MG_PRODUCTS, it is 0.
        assertEquals(1, options("p1,p2", "p3,p2"));
        assertEquals(0, options("p1", "p2,p3"));
        assertEquals(0, options("", "p1"));
        // the stock list the library ships holds no product
        property("MG_PRODUCTS", "p1");
        KeyTest.root();
        Entity target = new Entity(185);
        // initFrame fills the target from the shipped root, so loadProductOptions reads the
        // library's own stock list.
        ActionHandler2.initFrame(target);
        ActionHandler2.loadProductOptions(1, target);
        assertEquals(0, target.values[4]);
    }
}
