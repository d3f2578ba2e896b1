/*
 * Drives the main page with keys: Fire on the first button opens the viewfinder, Down then Fire
 * opens the file system, Up twice from the file system button reaches the options page, and More
 * opens the list of further pages.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Phone;

import org.junit.Test;

import core.Camyoo;

public class MainPageTest {
    @Test
    public void upDownMoveBetweenTheButtonsFireOpensThemMoreOpensTheList() throws Exception {
        Phone.signIn("http://localhost:1/", "anna");
        Phone.key(Canvas.FIRE);
        Phone.waitFor(ViewFinder.class);
        Phone.press("Back");
        Phone.waitFor(MainPage.class);
        Phone.key(Canvas.DOWN);
        Phone.key(Canvas.FIRE);
        Phone.waitFor(ThumbnailGridPage.class);
        // Showing the main page again keeps the cursor on the file system button.
        Camyoo.showMainPage();
        Phone.waitFor(MainPage.class);
        //--- up from the file system button, then up again wraps to options
        Phone.key(Canvas.UP);
        Phone.key(Canvas.UP);
        Phone.key(Canvas.FIRE);
        Phone.waitFor(SettingsPage.class);
        Phone.press("Cancel");
        Phone.waitFor(MainPage.class);
        Phone.press("More");
        Phone.waitFor(MorePage.class);
    }
}
