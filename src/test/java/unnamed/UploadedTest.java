/*
 * Checks that removing entries on the uploads page moves them to the uploaded list, and that each
 * change is written to the stored text. It also checks that the uploaded page can remove its own
 * entries. That page is expected to show the last moved entry first, and a page built from the
 * stored list must hold the same two entries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Phone;

import org.junit.Test;

import core.Camyoo;

public class UploadedTest {
    @Test
    public void removedUploadsListInUploadedAndBothListsAreStored() throws Exception {
        Phone.signIn("http://localhost:1/", "anna");
        for (char name = 'a'; name <= 'c'; name++) {
            String entry = "0%(0 of 10):file:///c/docs/" + name + ".bin";
            Camyoo.getUploadsPage().addUpload(entry, -1);
            SettingsManager.getInstance().addUpload(entry);
        }
        Camyoo.showUploadsPage();
        List uploads = (List) Phone.waitFor(UploadsPage.class);
        // With b.bin selected, the two presses are expected to remove b.bin and then c.bin,
        // leaving only a.bin.
        uploads.setSelectedIndex(1, true);
        Phone.press("Remove");
        Phone.press("Remove");
        assertEquals("0%(0 of 10):a.bin", uploads.getString(0));
        assertTrue(Phone.stored().contains("uploads=0%(0 of 10):file:///c/docs/a.bin;\n"));
        assertTrue(Phone.stored().contains("uploaded=file:///c/docs/b.bin;file:///c/docs/c.bin;\n"));

        Phone.press("Uploaded files");
        List uploaded = (List) Phone.waitFor(UploadedPage.class);
        // c.bin was moved last but is shown first, while the stored list keeps b.bin first.
        assertEquals("file:///c/docs/c.bin", uploaded.getString(0));
        //--- the page built from the stored list, as at the next start
        assertEquals(2, new UploadedPage().size());
        // Index 1 on the page is b.bin, so the stored list keeps only c.bin.
        uploaded.setSelectedIndex(1, true);
        Phone.press("Remove");
        assertTrue(Phone.stored().contains("uploaded=file:///c/docs/c.bin;\n"));
        Phone.press("Back");
        Phone.waitFor(UploadsPage.class);
        Camyoo.showUploadedPage();
        Phone.waitFor(UploadedPage.class);
        Phone.press("Main page");
        Phone.waitFor(MainPage.class);
    }
}
