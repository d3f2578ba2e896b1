/*
 * Records from the camera in the viewfinder and checks that the server then holds exactly one .3gp
 * file under the login's folder. Its body must be a run of numbered frame lines starting at frame
 * 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Phone;

import org.junit.Test;

public class RecordAndSendTest {
    @Test
    public void theCamerasRecordingIsStreamedToTheServer() throws Exception {
        Phone.signIn(Phone.server(), "anna");
        Phone.key(Canvas.FIRE);
        Phone.waitFor(ViewFinder.class);
        // Start is pressed only once the player exists, and Stop only once a content type is set,
        // so that recording has begun.
        Phone.await(() -> ViewFinder.getPlayer() != null);
        Phone.press("Start");
        Phone.await(() -> VideoRecorder.getContentType() != null);
        Phone.press("Stop");
        Phone.waitFor(MainPage.class);
        File[] stored = new File(Phone.storage, "anna").listFiles();
        assertEquals(1, stored.length);
        assertTrue(stored[0].getName().endsWith(".3gp"));
        String video = new String(Files.readAllBytes(stored[0].toPath()));
        assertTrue(video, video.matches("frame 0\n(frame \\d+\n)*"));
    }
}
