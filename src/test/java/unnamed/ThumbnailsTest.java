package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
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
                picture.setRGB(x, y, y >= 96 ? noise.nextInt() : x < 192 ? Color.RED.getRGB() : Color.BLUE.getRGB());
            }
        }
        ImageIO.write(picture, format, Phone.file("c/pics/" + name));
        assertTrue(Phone.file("c/pics/" + name).length() > 10000);
    }

    @Test
    public void jpegPngAndGifGet48PixelThumbnailsCachedInRms() throws Exception {
        Phone.signIn("http://localhost:1/", "anna");
        Phone.file("c/pics").mkdirs();
        picture("jpeg", "a.jpg");
        picture("png", "b.png");
        picture("gif", "c.gif");
        SettingsManager.getInstance().setRemDirContent(true);
        Camyoo.showFileSystemPage();
        Phone.open("c/");
        Phone.open("pics/");
        Vector images = (Vector) Phone.field(ThumbnailGridPage.getInstance(), "images");
        for (int i = 0; i < 200 && images.elementAt(5) == null; i++) {
            Thread.sleep(50);
        }
        for (int i = 3; i < 6; i++) {
            Image thumbnail = (Image) images.elementAt(i);
            assertEquals(96, thumbnail.getWidth());
            assertEquals(48, thumbnail.getHeight());
            int[] pixels = new int[2];
            thumbnail.getRGB(pixels, 0, 1, 10, 20, 1, 1);
            thumbnail.getRGB(pixels, 1, 1, 80, 20, 1, 1);
            assertTrue(Integer.toHexString(pixels[0]), (pixels[0] & 0xFF0000) > 0xE00000 && (pixels[0] & 0xFF) < 0x20);
            assertTrue(Integer.toHexString(pixels[1]), (pixels[1] & 0xFF) > 0xE0 && (pixels[1] & 0xFF0000) < 0x200000);
        }
        RecordStore cache = RecordStore.openRecordStore("Images", false);
        assertEquals(3, cache.getNumRecords());
        cache.closeRecordStore();
    }
}
