/*
 * Runs one upload end to end against the server given by Phone.server. A 5000-byte random file is
 * chosen on the file system page and sent with Upload, and the info page's Ok leads to the uploads
 * page. The server copy must then match byte for byte. The uploads list must be empty, and the
 * uploaded list must hold the file URL on the page and in the stored text.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.microedition.lcdui.Phone;

import org.junit.Test;

import core.Camyoo;

public class UploadTest {
    @Test
    public void uploadFromTheFileSystemReachesTheServerAndMovesToUploaded() throws Exception {
        Phone.signIn(Phone.server(), "anna");
        byte[] data = new byte[5000];
        new Random(1).nextBytes(data);
        Phone.file("c/docs").mkdirs();
        // A space in the name checks that the name survives the request and still names the
        // server's file.
        Files.write(Phone.file("c/docs/a b.bin").toPath(), data);
        Camyoo.showFileSystemPage();
        Phone.open("c/");
        Phone.open("docs/");
        Phone.open("a b.bin");
        Phone.press("Upload");
        Phone.waitFor(SentFileInfoPage.class);
        Phone.press("Ok");
        Phone.waitFor(UploadsPage.class);
        Phone.await(() -> Camyoo.getUploadedPage().size() == 1);
        assertArrayEquals(data, Files.readAllBytes(new File(Phone.storage, "anna/a b.bin").toPath()));
        assertEquals(0, Camyoo.getUploadsPage().size());
        assertEquals("file:///c/docs/a b.bin", Camyoo.getUploadedPage().getString(0));
        // The stored text holds one key per line. An empty uploads value followed by the uploaded
        // entry shows that the upload moved from one list to the other.
        assertTrue(Phone.stored().contains("uploads=\nuploaded=file:///c/docs/a b.bin;\n"));
    }
}
