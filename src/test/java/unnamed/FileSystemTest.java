/*
 * Walks the file system grid from the roots into c/ and then c/photos/. It checks that Refresh
 * picks up a file created after the listing was shown, and that each Back climbs one level until
 * the main page is reached.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Phone;

import org.junit.Test;

import core.Camyoo;

public class FileSystemTest {
    @Test
    public void rootsFoldersAndFilesBackGoesUpRefreshRereads() throws Exception {
        Phone.signIn("http://localhost:1/", "anna");
        Phone.file("c/photos").mkdirs();
        Phone.file("c/photos/a.txt").createNewFile();
        Camyoo.showFileSystemPage();
        assertTrue(Phone.entries().containsAll(Arrays.asList("..", "c/", "e/")));
        Phone.open("c/");
        assertEquals(Arrays.asList("..", "Record video", "Download", "photos/"), Phone.entries());
        Phone.open("photos/");
        assertEquals(Arrays.asList("..", "Record video", "Download", "a.txt"), Phone.entries());

        // b.txt is created after the folder was read, so only the rereading done by Refresh can
        // bring it into the entries.
        Phone.file("c/photos/b.txt").createNewFile();
        Phone.press("Refresh");
        assertTrue(Phone.entries().contains("b.txt"));

        Phone.press("Back");
        assertEquals(Arrays.asList("..", "Record video", "Download", "photos/"), Phone.entries());
        Phone.press("Back");
        assertTrue(Phone.entries().contains("c/"));
        // Back at the roots leaves the file system for the main page.
        Phone.press("Back");
        Phone.waitFor(MainPage.class);
    }
}
