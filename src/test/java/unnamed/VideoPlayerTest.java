/*
 * Plays a clip chosen on the file system page and follows its Player from STARTED, to PREFETCHED
 * on Stop, to CLOSED once Back returns to the thumbnail grid.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import javax.microedition.lcdui.Phone;
import javax.microedition.media.Player;

import org.junit.Test;

import core.Camyoo;

public class VideoPlayerTest {
    @Test
    public void aClipOfTheFileSystemStartsStopsAndBackClosesIt() throws Exception {
        Phone.signIn("http://localhost:1/", "anna");
        Files.write(Phone.file("c/clip.3gp").toPath(), "frame 0\nframe 1\n".getBytes());
        Camyoo.showFileSystemPage();
        Phone.open("c/");
        Phone.open("clip.3gp");
        Phone.waitFor(VideoPlayer.class);
        Phone.press("Start");
        Phone.await(() -> VideoPlayer.getPlayer() != null && VideoPlayer.getPlayer().getState() == Player.STARTED);
        // The Manager's player reads the whole clip on realize, so once it has started the input
        // stream is at its end and read gives -1.
        assertEquals(-1, VideoPlayer.getInputStream().read());
        Phone.press("Stop");
        assertEquals(Player.PREFETCHED, VideoPlayer.getPlayer().getState());
        Phone.press("Back");
        Phone.waitFor(ThumbnailGridPage.class);
        assertEquals(Player.CLOSED, VideoPlayer.getPlayer().getState());
    }
}
