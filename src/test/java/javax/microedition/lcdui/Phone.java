package javax.microedition.lcdui;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import core.Camyoo;

/**
 * Test helper: starts Camyoo in MicroEmulator's Headless host with a fresh phone file system,
 * and presses commands and keys as the phone would.
 */
public class Phone {
    public static File home;
    public static File storage;

    /** Starts the Clipster server stand-in on a free port; returns its address */
    public static String server() throws Exception {
        storage = Files.createTempDirectory("clipster").toFile();
        // Port 0 lets the server pick a free port.
        return "http://localhost:" + new clipster.ClipsterServer(0, storage).port() + "/clipster";
    }

    /** Starts the MIDlet; server is the descriptor's Clipster-Server address */
    public static void start(String server) throws Exception {
        home = Files.createTempDirectory("phone").toFile();
        // The emulator keeps the phone file system under user.home, so every start gets a fresh
        // one.
        System.setProperty("user.home", home.getPath());
        // Two roots, c/ and e/, for listRoots to return.
        new File(home, ".microemulator/filesystem/c").mkdirs();
        new File(home, ".microemulator/filesystem/e").mkdirs();
        File jad = new File(home, "Camyoo.jad");
        FileWriter writer = new FileWriter(jad);
        // Clipster-Server is the attribute HttpHelper prefixes to every query.
        writer.write("MIDlet-Name: Camyoo\nMIDlet-Version: 1.0.0\nMIDlet-Vendor: Clipster GmbH\n"
                + "MIDlet-1: Camyoo, , core.Camyoo\nClipster-Server: " + server + "\n");
        writer.close();
        // The system class loader lets the test's class checks and reflection see the same classes
        // as the MIDlet.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--impl",
                "org.microemu.cldc.file.FileSystem", "--propertiesjad", jad.getPath(), "core.Camyoo"});
        waitFor(unnamed.SplashScreen.class);
    }

    /** Starts the MIDlet and saves the account data: the Main page is shown */
    public static void signIn(String server, String login) throws Exception {
        start(server);
        press("Ok");
        Form account = (Form) waitFor(unnamed.AuthorizationPage.class);
        ((TextField) account.get(0)).setString(login);
        ((TextField) account.get(1)).setString("secret");
        press("Save");
        waitFor(unnamed.MainPage.class);
    }

    /** The settings text as stored in RMS */
    public static String stored() throws Exception {
        // false: throws when the store was never created. Only the first writeUTF piece, up to
        // 20000 chars, is read.
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("Main", false);
        String text = new java.io.DataInputStream(new java.io.ByteArrayInputStream(store.getRecord(1))).readUTF();
        store.closeRecordStore();
        return text;
    }

    /** A private field of the app's object */
    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only the runtime class itself, not its superclasses.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** On the file system grid: moves the cursor to the entry with this name and presses Fire */
    public static void open(String name) throws Exception {
        Canvas grid = (Canvas) waitFor(unnamed.ThumbnailGridPage.class);
        int target = ((java.util.Vector) field(grid, "names")).indexOf(name);
        if (target < 0) {
            throw new AssertionError("no entry " + name + " in " + field(grid, "names"));
        }
        // Steps right one entry at a time, so the target must lie to the right of the cursor.
        while (((Integer) field(grid, "selectedIndex")).intValue() != target) {
            key(Canvas.RIGHT);
        }
        key(Canvas.FIRE);
    }

    /** The entries the file system grid shows */
    public static java.util.Vector entries() throws Exception {
        return (java.util.Vector) field(waitFor(unnamed.ThumbnailGridPage.class), "names");
    }

    /** A file of the phone's file system, c/ or e/ first */
    public static File file(String path) {
        return new File(home, ".microemulator/filesystem/" + path);
    }

    public static Displayable current() {
        return Camyoo.display.getCurrent();
    }

    /** Waits up to 10 s for the condition */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // 200 tries of 50 ms gives 10 s. A final check follows, so a condition met at the end
        // still passes.
        for (int i = 0; i < 200 && !condition.call().booleanValue(); i++) {
            Thread.sleep(50);
        }
        if (!condition.call().booleanValue()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits up to 10 s for a screen of the class to be shown */
    public static Displayable waitFor(Class screen) throws Exception {
        for (int i = 0; i < 200 && !screen.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        if (!screen.isInstance(current())) {
            throw new AssertionError("shown: " + current() + ", expected " + screen.getName());
        }
        return current();
    }

    /** Presses the shown screen's command with this label */
    public static void press(String label) {
        Displayable shown = current();
        for (int i = 0; i < shown.getCommands().size(); i++) {
            Command command = (Command) shown.getCommands().elementAt(i);
            if (command.getLabel().equals(label)) {
                // Calls the listener on the test's thread, not the display's event thread.
                shown.getCommandListener().commandAction(command, shown);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + shown);
    }

    /** Selects entry index of the shown List */
    public static void choose(int index) {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        // SELECT_COMMAND is what an implicit List sends on selection.
        list.getCommandListener().commandAction(List.SELECT_COMMAND, list);
    }

    /** Presses and releases the key of a game action (Canvas.UP, FIRE...) on the shown Canvas */
    public static void key(int gameAction) {
        Canvas canvas = (Canvas) current();
        // Maps the game action to this device's key code.
        int code = canvas.getKeyCode(gameAction);
        canvas.keyPressed(code);
        canvas.keyReleased(code);
    }
}
