/*
 * Expects the authorization page to follow start and an Ok press on the first screen when no login
 * is stored.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Phone;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashThenAccountDataWhenNoLoginIsStored() throws Exception {
        Phone.start("http://localhost:1/");
        Phone.press("Ok");
        assertTrue(Phone.waitFor(AuthorizationPage.class) instanceof AuthorizationPage);
    }
}
