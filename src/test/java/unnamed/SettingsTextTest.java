package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Phone;

import org.junit.Test;

public class SettingsTextTest {
    @Test
    public void valuesAreReplacedInPlaceAndKeysDoNotMatchLongerOnes() throws Exception {
        Phone.start("http://localhost:1/");
        SettingsManager settings = SettingsManager.getInstance();
        assertNull(settings.getLogin());
        assertNull(settings.getDirOnExit());
        settings.setDirOnExit("c/docs/");
        settings.setLogin("anna");
        settings.setRemDirOnExit(false);
        settings.setDirOnExit("e/");
        assertEquals("e/", settings.getDirOnExit());
        assertEquals("anna", settings.getLogin());
        assertTrue(!settings.getRemDirOnExit() && settings.getRemCursorPos());

        //--- folder listings are kept under "<path>"
        settings.setDirContent("<c/docs/>", "a.txt;");
        settings.setDirContent("<c/>", "docs/;");
        assertEquals("docs/;", settings.getDirContent("<c/>"));
        assertEquals("a.txt;", settings.getDirContent("<c/docs/>"));
        assertNull(settings.getDirContent("<e/>"));
    }
}
