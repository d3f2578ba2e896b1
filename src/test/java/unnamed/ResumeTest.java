/*
 * Checks that choosing a queued upload sends only the part the server lacks, and that an entry
 * whose file is missing stays queued. The broken upload is set up by hand. The first 2000 of 5000
 * seeded random bytes go into the login's folder in the server storage. The same entry text goes
 * into both the uploads page and the stored settings, so the two agree.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Phone;

import org.junit.Test;

import core.Camyoo;

public class ResumeTest {
    @Test
    public void selectingAQueuedUploadSendsWhatTheServerLacks() throws Exception {
        Phone.signIn(Phone.server(), "anna");
        byte[] data = new byte[5000];
        new Random(2).nextBytes(data);
        Phone.file("c/docs").mkdirs();
        Files.write(Phone.file("c/docs/a.bin").toPath(), data);
        //--- an upload broken at 2000 bytes, left queued
        new File(Phone.storage, "anna").mkdirs();
        Files.write(new File(Phone.storage, "anna/a.bin").toPath(), Arrays.copyOf(data, 2000));
        // An entry is progress, a colon, then the file URL. The page shows only the file name, as
        // the later check on gone.bin expects.
        String entry = "40%(2000 of 5000):file:///c/docs/a.bin";
        Camyoo.getUploadsPage().addUpload(entry, -1);
        SettingsManager.getInstance().addUpload(entry);

        Camyoo.showUploadsPage();
        Phone.waitFor(UploadsPage.class);
        Phone.choose(0);
        Phone.await(() -> Camyoo.getUploadedPage().size() == 1);
        // The full 5000 bytes on the server show that the rest was added after the 2000 already
        // there, not written over them.
        assertArrayEquals(data, Files.readAllBytes(new File(Phone.storage, "anna/a.bin").toPath()));

        //--- an upload whose file is gone stays queued
        entry = "0%(0 of 5000):file:///c/docs/gone.bin";
        Camyoo.getUploadsPage().addUpload(entry, -1);
        SettingsManager.getInstance().addUpload(entry);
        Phone.choose(0);
        // With nothing to await, a one-second pause gives the failed attempt time to end. The
        // uploaded list must still hold one entry.
        Thread.sleep(1000);
        assertEquals(1, Camyoo.getUploadedPage().size());
        assertEquals("0%(0 of 5000):gone.bin", Camyoo.getUploadsPage().getString(0));
        // Moving to the uploaded page, back, and then to the main page checks that the pages still
        // switch after the failed attempt.
        Phone.press("Uploaded files");
        Phone.waitFor(UploadedPage.class);
        Camyoo.showUploadsPage();
        Phone.waitFor(UploadsPage.class);
        Phone.press("Main page");
        Phone.waitFor(MainPage.class);
    }
}
