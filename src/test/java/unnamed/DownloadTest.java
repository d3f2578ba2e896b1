/*
 * Checks the download page: files kept on the server under the signed-in login's folder are
 * listed, and choosing one writes its bytes into the phone folder the download was started from.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.Phone;

import org.junit.Test;

import core.Camyoo;

public class DownloadTest {
    @Test
    public void theLoginsServerFilesAreListedAndOneIsSavedIntoTheFolder() throws Exception {
        Phone.signIn(Phone.server(), "anna");
        // A seeded run of 3000 random bytes lets the final comparison catch a shortened or altered
        // copy.
        byte[] data = new byte[3000];
        new Random(3).nextBytes(data);
        new File(Phone.storage, "anna").mkdirs();
        // The second login's folder holds a file too, so the list of exactly two entries shows
        // that only the signed-in login's files are offered.
        new File(Phone.storage, "bob").mkdirs();
        Files.write(new File(Phone.storage, "anna/x.bin").toPath(), data);
        Files.write(new File(Phone.storage, "anna/y.txt").toPath(), new byte[1]);
        Files.write(new File(Phone.storage, "bob/z.txt").toPath(), new byte[1]);
        Camyoo.showFileSystemPage();
        Phone.open("c/");
        Phone.open("Download");
        final List list = (List) Phone.waitFor(DownloadPage.class);
        Phone.await(() -> list.size() == 2);
        assertEquals("x.bin", list.getString(0));
        assertEquals("y.txt", list.getString(1));
        Phone.choose(0);
        // The file is polled until it reaches the full length, then compared byte for byte.
        Phone.await(() -> Phone.file("c/x.bin").length() == data.length);
        assertArrayEquals(data, Files.readAllBytes(Phone.file("c/x.bin").toPath()));
        Phone.press("Back");
        Phone.waitFor(ThumbnailGridPage.class);
    }
}
