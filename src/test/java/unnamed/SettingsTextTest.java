/*
 * Checks SettingsManager's stored settings through its getters and setters. The first test expects
 * a value to be replaced where it stands, and a key not to match a longer key or text inside a
 * kept listing. Folder listings are kept under a path in angle brackets. The second test expects a
 * text over 64 KB to come back intact after a save and a fresh instance.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Phone;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTextTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("http://localhost:1/");
    }

    @Test
    public void valuesAreReplacedInPlaceAndKeysDoNotMatchLongerOnes() throws Exception {
        SettingsManager settings = SettingsManager.getInstance();
        assertNull(settings.getLogin());
        assertNull(settings.getDirOnExit());
        settings.setDirOnExit("c/docs/");
        settings.setLogin("anna");
        settings.setRemDirOnExit(false);
        // Setting the folder twice, with other settings between, checks that the second value
        // replaces the first rather than adding a copy that a read could miss.
        settings.setDirOnExit("e/");
        assertEquals("e/", settings.getDirOnExit());
        assertEquals("anna", settings.getLogin());
        // Only RemDirOnExit was set to false; RemCursorPos is expected to be true without being
        // set.
        assertTrue(!settings.getRemDirOnExit() && settings.getRemCursorPos());

        //--- folder listings are kept under "<path>"
        settings.setDirContent("<c/docs/>", "a.txt;");
        settings.setDirContent("<c/>", "docs/;");
        assertEquals("docs/;", settings.getDirContent("<c/>"));
        assertEquals("a.txt;", settings.getDirContent("<c/docs/>"));
        assertNull(settings.getDirContent("<e/>"));

        //--- a key inside a kept listing is not taken for the setting
        settings.setDirContent("<e/>", "uploads/;");
        assertNull(settings.getUploads());
        settings.addUpload("0%(0 of 1):file:///e/a");
        assertEquals("0%(0 of 1):file:///e/a;", settings.getUploads());
        assertEquals("uploads/;", settings.getDirContent("<e/>"));
    }

    @Test
    public void settingsOver64KbAreStoredAndReadBack() throws Exception {
        SettingsManager settings = SettingsManager.getInstance();
        StringBuffer listing = new StringBuffer();
        // The 5000 names run from 13 to 16 characters each, 78,890 characters in all, which is
        // past the 65,536 of 64 KB.
        for (int i = 0; i < 5000; i++) {
            listing.append("picture").append(i).append(".jpg;");
        }
        settings.setDirContent("<c/many/>", listing.toString());
        settings.setPass("pw");
        settings.saveSettings();
        //--- the next start reads the stored text
        java.lang.reflect.Field instance = SettingsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        settings = SettingsManager.getInstance();
        assertEquals("pw", settings.getPass());
        assertEquals(listing.toString(), settings.getDirContent("<c/many/>"));
    }
}
