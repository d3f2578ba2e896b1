/*
 * Checks SettingsManager's stored upload lists and UploadsPage's progress update. Each list is a
 * run of entries, each ending in ";". Removing the middle entry must leave its neighbours joined.
 * An upload is removed by its file URL alone, without the progress prefix.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Phone;

import org.junit.BeforeClass;
import org.junit.Test;

import core.Camyoo;

public class UploadListsTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("http://localhost:1/");
    }

    @Test
    public void entriesAreAddedAndRemovedFromTheMiddleOfTheStoredLists() {
        SettingsManager settings = SettingsManager.getInstance();
        settings.addUpload("0%(0 of 1):file:///c/a");
        settings.addUpload("0%(0 of 2):file:///c/b");
        settings.addUpload("0%(0 of 3):file:///c/c");
        settings.removeUpload("file:///c/b");
        assertEquals("0%(0 of 1):file:///c/a;0%(0 of 3):file:///c/c;", settings.getUploads());
        settings.addUploaded("file:///c/a");
        settings.addUploaded("file:///c/b");
        settings.addUploaded("file:///c/c");
        settings.removeUploaded("file:///c/b");
        assertEquals("file:///c/a;file:///c/c;", settings.getUploaded());
    }

    @Test
    public void progressRewritesTheFirstEntrysLabelAndStoredPrefix() {
        UploadsPage page = Camyoo.getUploadsPage();
        page.addUpload("0%(0 of 5000):file:///c/docs/a.bin", 0);
        // Progress 40 with 2000 bytes turns the "0%(0 of 5000)" prefix into "40%(2000 of 5000)"
        // and keeps the total. The label shows only the file name, while the stored entry keeps
        // the full URL.
        page.refreshProgress(40, 2000);
        assertEquals("40%(2000 of 5000):a.bin", page.getString(0));
        assertEquals("40%(2000 of 5000):file:///c/docs/a.bin;", SettingsManager.getInstance().getUploads());
    }
}
