/*
 * Records videos into a folder opened on the file system page and checks the files that result.
 * Each recording should add a numbered .3gp file whose text starts at frame 0 and holds only frame
 * lines. The helper record drives one recording from the file system page back to the main page.
 * It first clears VideoRecorder's static contentType by reflection, so the wait for a non-null
 * value waits for this recording rather than finding one left by the last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Phone;

import org.junit.Test;

import core.Camyoo;

public class RecordIntoFolderTest {
    private static void record() throws Exception {
        Camyoo.showFileSystemPage();
        Phone.open("Record video");
        Phone.waitFor(ViewFinder.class);
        java.lang.reflect.Field contentType = VideoRecorder.class.getDeclaredField("contentType");
        contentType.setAccessible(true);
        contentType.set(null, null);
        Phone.press("Start");
        // Stop is pressed only once the recorder reports a content type for this run.
        Phone.await(() -> VideoRecorder.getContentType() != null);
        Phone.press("Stop");
        Phone.waitFor(MainPage.class);
    }

    @Test
    public void eachRecordingIsANewVideoFileInTheFolder() throws Exception {
        Phone.signIn("http://localhost:1/", "anna");
        Phone.file("c/clips").mkdirs();
        Camyoo.showFileSystemPage();
        Phone.open("c/");
        Phone.open("clips/");
        Phone.await(() -> ViewFinder.getPlayer() != null);
        record();
        record();
        // The two recordings are expected as video0.3gp and video1.3gp. The pattern needs "frame
        // 0" first and then only whole "frame N" lines, so an empty file or a torn last line
        // fails.
        for (int n = 0; n < 2; n++) {
            String video = new String(Files.readAllBytes(Phone.file("c/clips/video" + n + ".3gp").toPath()));
            assertTrue(video, video.matches("frame 0\n(frame \\d+\n)*"));
        }

        //--- a stop pressed right after start ends the recording
        Camyoo.showFileSystemPage();
        Phone.open("Record video");
        Phone.waitFor(ViewFinder.class);
        Phone.press("Start");
        Phone.press("Stop");
        File quick = Phone.file("c/clips/video2.3gp");
        // The length is read twice, half a second apart. The Manager's camera writes a frame every
        // 100 ms, so any growth would show that recording went on after Stop.
        Thread.sleep(500);
        long length = quick.length();
        Thread.sleep(500);
        assertEquals(length, quick.length());
        assertTrue(new String(Files.readAllBytes(quick.toPath())).startsWith("frame 0\n"));
    }
}
