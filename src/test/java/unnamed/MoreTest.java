/*
 * Checks the four entries of the More list: uploads, help, about and quit. A proxy in front of the
 * emulator host records, in order, the platform requests made by the help and about pages and the
 * MIDlet's destroy call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Phone;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class MoreTest {
    @Test
    public void uploadsHelpAboutSiteRequestsAndQuit() throws Exception {
        Phone.signIn("http://localhost:1/", "anna");
        //--- the host's calls the MIDlet makes are recorded
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        final Vector calls = new Vector();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            calls.addElement(args[0]);
                            // A platform request is recorded and answered false here, without
                            // reaching the host.
                            return Boolean.FALSE;
                        }
                        if (method.getName().equals("notifyDestroyed")) {
                            // Unlike a platform request, the destroy call is recorded and then
                            // still forwarded to the host.
                            calls.addElement("destroyed");
                        }
                        return method.invoke(host, args);
                    }
                }));
        Phone.press("More");
        Phone.waitFor(MorePage.class);
        Phone.choose(0);
        Phone.waitFor(UploadsPage.class);
        Phone.press("Main page");
        Phone.waitFor(MainPage.class);
        Phone.press("More");
        Phone.waitFor(MorePage.class);
        Phone.choose(1);
        Phone.waitFor(HelpPage.class);
        Phone.press("Go to site help");
        Phone.press("Back");
        Phone.waitFor(MorePage.class);
        Phone.choose(2);
        Phone.waitFor(AboutPage.class);
        Phone.press("Visit site");
        Phone.press("Back");
        Phone.waitFor(MorePage.class);
        Phone.choose(3);
        // Choosing entry 3 quits, so the recorded calls end with the destroy call after the two
        // site addresses.
        assertEquals("[http://www.clipster.example/help.html, http://www.clipster.example, destroyed]", calls.toString());
    }
}
