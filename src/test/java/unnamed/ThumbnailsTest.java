/*
 * Checks that folders on the file system page get thumbnails for JPEG, PNG and GIF pictures,
 * cached in the Images record store. It also checks that a folder opened while the last folder's
 * thumbnails are being made gets its own, and that a truncated picture gets none. The pictures are
 * written with ImageIO and have known colours, so each thumbnail's halves can be checked. The
 * helper open scans /proc/self/fd, so it needs a host where that folder exists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Phone;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import core.Camyoo;

public class ThumbnailsTest {
    /** A 384x192 picture, red on the left half, blue on the right, noise below row 96 (over 10000 bytes) */
    private static void picture(String format, String name) throws Exception {
        BufferedImage picture = new BufferedImage(384, 192, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(4);
        for (int x = 0; x < 384; x++) {
            for (int y = 0; y < 192; y++) {
                // The noise comes from a fixed seed, so it is the same on each run. It keeps the
                // file from compressing below the 10000 bytes checked below.
                picture.setRGB(x, y, y >= 96 ? noise.nextInt() : x < 192 ? Color.RED.getRGB() : Color.BLUE.getRGB());
            }
        }
        // The name may contain "../", so "../more/d.png" lands in c/more beside c/pics.
        ImageIO.write(picture, format, Phone.file("c/pics/" + name));
        assertTrue(Phone.file("c/pics/" + name).length() > 10000);
    }

    /** Whether the test JVM has the file open */
    private static boolean open(File file) throws Exception {
        // Each entry links to a file the JVM holds open. Comparing canonical paths resolves the
        // link and matches its target against the file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (fd.getCanonicalPath().equals(file.getCanonicalPath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void jpegPngAndGifGet48PixelThumbnailsCachedInRms() throws Exception {
        Phone.signIn("http://localhost:1/", "anna");
        Phone.file("c/pics").mkdirs();
        picture("jpeg", "a.jpg");
        picture("png", "b.png");
        picture("gif", "c.gif");
        Phone.file("c/more").mkdirs();
        picture("png", "../more/d.png");
        picture("png", "../more/cut.png");
        File cut = Phone.file("c/more/cut.png");
        // Keeping only the first 15000 bytes of the noisy PNG leaves a file that begins like a
        // picture but ends early.
        Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(cut.toPath()), 15000));
        SettingsManager.getInstance().setRemDirContent(true);
        Camyoo.showFileSystemPage();
        Phone.open("c/");
        Phone.open("pics/");
        //--- a folder opened while the last one's thumbnails are made gets its own; a cut picture gets none
        Phone.open("..");
        Phone.open("more/");
        // The page's images field is read through Phone.field. Its indices follow Phone.entries,
        // and a null element means that entry has no thumbnail.
        Vector images = (Vector) Phone.field(ThumbnailGridPage.getInstance(), "images");
        int d = Phone.entries().indexOf("d.png");
        // Waiting for d.png's thumbnail and an idle ImageManager means the null for cut.png is
        // checked only after work on the folder has stopped.
        Phone.await(() -> images.elementAt(d) != null && !ImageManager.getInstance().isRunning());
        assertNull(images.elementAt(Phone.entries().indexOf("cut.png")));
        // The truncated picture's file must not be left open after the failed read.
        assertFalse(open(cut));
        Phone.open("..");
        Phone.open("pics/");
        Vector shown = (Vector) Phone.field(ThumbnailGridPage.getInstance(), "images");
        // The test expects the three pictures of c/pics at indices 3 to 5.
        Phone.await(() -> shown.elementAt(3) != null && shown.elementAt(4) != null && shown.elementAt(5) != null);
        for (int i = 3; i < 6; i++) {
            Image thumbnail = (Image) shown.elementAt(i);
            // A 384x192 picture scaled to 48 pixels high keeps its 2:1 ratio, which gives 96x48.
            assertEquals(96, thumbnail.getWidth());
            assertEquals(48, thumbnail.getHeight());
            int[] pixels = new int[2];
            // The point (10,20) maps to (40,80) in the picture, inside the red area. The point
            // (80,20) maps to (320,80), inside the blue area. The masks allow some colour drift
            // from compression.
            thumbnail.getRGB(pixels, 0, 1, 10, 20, 1, 1);
            thumbnail.getRGB(pixels, 1, 1, 80, 20, 1, 1);
            assertTrue(Integer.toHexString(pixels[0]), (pixels[0] & 0xFF0000) > 0xE00000 && (pixels[0] & 0xFF) < 0x20);
            assertTrue(Integer.toHexString(pixels[1]), (pixels[1] & 0xFF) > 0xE0 && (pixels[1] & 0xFF0000) < 0x200000);
        }
        RecordStore cache = RecordStore.openRecordStore("Images", false);
        // Four records are expected: one for each picture of c/pics and one for d.png. The
        // truncated picture adds none.
        assertEquals(4, cache.getNumRecords());
        cache.closeRecordStore();
    }
}
