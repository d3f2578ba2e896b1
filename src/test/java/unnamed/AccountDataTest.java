/*
 * Checks that saving the account form stores the login and password in the settings record, and
 * that pressing Later on the account page afterwards stores an empty login and clears the app's
 * current login.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Phone;

import org.junit.Test;

import core.Camyoo;

public class AccountDataTest {
    @Test
    public void saveStoresTheAccountAndLaterStoresAnEmptyOne() throws Exception {
        Phone.signIn("http://localhost:1/", "anna");
        assertTrue(Phone.stored().contains("login=anna\n"));
        assertTrue(Phone.stored().contains("pass=secret\n"));
        assertEquals("anna", Camyoo.login);

        Camyoo.showAuthorizationPage();
        Phone.waitFor(AuthorizationPage.class);
        // Later replaces the saved account with an empty login instead of keeping the previous
        // one.
        Phone.press("Later");
        Phone.waitFor(MainPage.class);
        assertTrue(Phone.stored().contains("login=\n"));
        assertEquals("", Camyoo.login);
    }
}
