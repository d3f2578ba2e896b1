/*
 * Checks the settings page: Save turns on remembering the folder and its listing and changes the
 * login, and Cancel keeps the saved values. Leaving the file system then stores the shown folder,
 * and a new file system page reopens that folder from the kept listing until Refresh rereads it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Phone;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import core.Camyoo;

public class OptionsTest {
    @Test
    public void savedRememberOptionsReopenTheFolderAndKeepItsListingUntilRefresh() throws Exception {
        Phone.signIn("http://localhost:1/", "anna");
        SettingsManager settings = SettingsManager.getInstance();
        Camyoo.showSettingsPage();
        Form page = (Form) Phone.waitFor(SettingsPage.class);
        ((ChoiceGroup) page.get(0)).setSelectedIndex(2, true);
        ((TextField) page.get(1)).setString("bob");
        Phone.press("Save");
        assertTrue(settings.getRemDirOnExit());
        assertTrue(settings.getRemDirContent());
        assertEquals("bob", settings.getLogin());
        assertEquals("bob", Camyoo.login);

        //--- Cancel keeps the old ones
        Camyoo.showSettingsPage();
        ((ChoiceGroup) page.get(0)).setSelectedIndex(0, false);
        ((TextField) page.get(1)).setString("carl");
        Phone.press("Cancel");
        Phone.waitFor(MainPage.class);
        assertTrue(settings.getRemDirOnExit());
        assertEquals("bob", settings.getLogin());

        Phone.file("c/docs").mkdirs();
        Phone.file("c/docs/a.txt").createNewFile();
        Camyoo.showFileSystemPage();
        Phone.open("c/");
        Phone.open("docs/");
        Phone.press("Main page");
        Phone.waitFor(MainPage.class);
        // Leaving through Main page stores the shown folder because Save turned on remembering it.
        assertEquals("c/docs/", settings.getDirOnExit());

        //--- a new file system page opens the folder, with the kept listing
        Phone.file("c/docs/b.txt").createNewFile();
        // b.txt is created after c/docs/ was listed and kept, so the new page, which reads the
        // kept listing, must not show it.
        new FileSystemPage("File system");
        Camyoo.showThumbnailGridPage();
        assertTrue(Phone.entries().contains("a.txt"));
        assertFalse(Phone.entries().contains("b.txt"));
        // Refresh reads the file system and replaces the kept listing.
        Phone.press("Refresh");
        assertTrue(Phone.entries().contains("b.txt"));
    }
}
