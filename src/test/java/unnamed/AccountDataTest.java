package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Phone;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import core.Camyoo;

public class AccountDataTest {
    private static String stored() throws Exception {
        RecordStore store = RecordStore.openRecordStore("Main", false);
        String text = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
        store.closeRecordStore();
        return text;
    }

    @Test
    public void saveStoresTheAccountAndLaterStoresAnEmptyOne() throws Exception {
        Phone.signIn("http://localhost:1/", "anna");
        assertTrue(stored().contains("login=anna\n"));
        assertTrue(stored().contains("pass=secret\n"));
        assertEquals("anna", Camyoo.login);

        Camyoo.showAuthorizationPage();
        Phone.waitFor(AuthorizationPage.class);
        Phone.press("Later");
        Phone.waitFor(MainPage.class);
        assertTrue(stored().contains("login=\n"));
        assertEquals("", Camyoo.login);
    }
}
