/*
 * Checks how the grid cursor moves over seven entries in three columns, laid out as rows 0-2, 3-5
 * and 6. Up, left and right wrap around the ends of the list. Down moves one row, keeps within the
 * shorter last row, then wraps to the top.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Phone;

import org.junit.Test;

import core.Camyoo;

public class GridCursorTest {
    /**
     * Presses the key, then reads the grid's private cursor index by reflection.
     */
    private static int cursorAfter(int gameAction) throws Exception {
        Phone.key(gameAction);
        return ((Integer) Phone.field(ThumbnailGridPage.getInstance(), "selectedIndex")).intValue();
    }

    @Test
    public void theCursorWrapsAroundSevenEntriesInThreeColumns() throws Exception {
        Phone.start("http://localhost:1/");
        Vector names = new Vector();
        Vector images = new Vector();
        for (int i = 0; i < 7; i++) {
            names.addElement("f" + i);
            images.addElement(null);
        }
        // Passing 0 as the first file index makes all seven entries files.
        ThumbnailGridPage.getInstance().showDir(names, images, 0);
        Camyoo.showThumbnailGridPage();
        Phone.waitFor(ThumbnailGridPage.class);
        assertEquals(6, cursorAfter(Canvas.UP));
        assertEquals(0, cursorAfter(Canvas.RIGHT));
        assertEquals(6, cursorAfter(Canvas.LEFT));
        assertEquals(0, cursorAfter(Canvas.DOWN));
        assertEquals(1, cursorAfter(Canvas.RIGHT));
        assertEquals(2, cursorAfter(Canvas.RIGHT));
        assertEquals(5, cursorAfter(Canvas.DOWN));
        //--- the last row is shorter: the cursor keeps within it, then wraps to the first row
        assertEquals(6, cursorAfter(Canvas.DOWN));
        assertEquals(0, cursorAfter(Canvas.DOWN));
    }
}
