package unnamed;

import core.Camyoo;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

/**
 * FileSystemPage browses the phone's file system: it lists the roots and folders into ThumbnailGridPage
 * and does what the grid's keys and commands ask for. Entry 0 is always ".."; in a folder entries 1 and 2
 * record a video into it and download into it, then come its folders, then its files.
 */
public class FileSystemPage {
    /**
     * The most recently constructed page; getInstance returns null until one exists.
     */
    private static FileSystemPage instance;
    private static SettingsManager settings;
    //--- the shown folder without "file:///", "" for the roots
    private String path;
    private Vector names;
    private Vector images;
    //--- index of the first file among the entries
    private int firstFile;

    public FileSystemPage(String title) {
        Logger.logInfo("FileSystemPage.constructor(" + title + ");");
        instance = this;
        settings = SettingsManager.getInstance();
        // getDirOnExit returns null when no folder was ever stored, which falls through to the
        // roots.
        path = settings.getRemDirOnExit() ? settings.getDirOnExit() : null;
        if (path == null) {
            path = "";
        }
        // A kept listing may be shown here instead of reading the file system.
        showDir(true);
    }

    public static FileSystemPage getInstance() {
        Logger.logInfo("FileSystemPage.getInstance();");
        return instance;
    }

    public void goTo(int index) {
        Logger.logInfo("FileSystemPage.goTo(" + index + ");");
        select(index);
    }

    /**
     * Does what the entry stands for
     * @param index is the entry
     * @return true when a new listing is shown
     */
    public boolean select(int index) {
        Logger.logInfo("FileSystemPage.select(" + index + ");");
        // At the roots, ".." leaves the browser; showMainPage stores the path first when that is
        // enabled.
        if (index == 0) {
            if (path.equals("")) {
                showMainPage();
                return false;
            }
            //--- "c/photos/" goes to "c/", a root to the roots
            path = path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1);
        } else if (!path.equals("") && index == 1) {
            Camyoo.showViewFinder(path);
            return false;
        } else if (!path.equals("") && index == 2) {
            Camyoo.showDownloadPage(path);
            return false;
        } else if (index < firstFile) {
            // Folder and root names end with '/', so path keeps its trailing slash.
            path = path + names.elementAt(index);
        } else {
            // Only .3gp files open; any other file is ignored and the listing stays.
            String name = (String) names.elementAt(index);
            if (name.toLowerCase().endsWith(".3gp")) {
                Camyoo.showVideoFile(path + name);
            }
            return false;
        }
        showDir(true);
        return true;
    }

    public void uploadAt(int index) {
        Logger.logInfo("FileSystemPage.uploadAt(" + index + ");");
        // Ignores "..", the command entries and folders.
        if (index >= firstFile && index < names.size()) {
            Camyoo.showSentFileInfo(path, (String) names.elementAt(index));
        }
    }

    /**
     * Queues the file in Uploads and shows the Uploads page
     */
    public void sendFile(String path, String name, String caption) {
        Logger.logInfo("FileSystemPage.sendFile(" + path + ", " + name + ", " + caption + ");");
        FileConnection file = null;
        try {
            file = (FileConnection) Connector.open("file:///" + path + name, Connector.READ);
            int size = (int) file.fileSize();
            // Only the size is needed, so the file is closed before the upload is queued.
            file.close();
            Camyoo.getUploadsPage().uploadFile(path, name, size);
        } catch (Exception e) {
            Logger.logException("FileSystemPage.sendFile: " + e.toString());
            close(file);
        }
        // The Uploads page is shown even when the file could not be opened.
        Camyoo.showUploadsPage();
    }

    public void showMainPage() {
        Logger.logInfo("FileSystemPage.showMainPage();");
        if (settings.getRemDirOnExit()) {
            settings.setDirOnExit(path);
        }
        Camyoo.showMainPage();
    }

    /**
     * Reads the shown folder from the file system again
     */
    public void refresh() {
        Logger.logInfo("FileSystemPage.refresh();");
        // Skips a kept listing; the fresh one replaces it when listings are remembered.
        showDir(false);
    }

    /**
     * Puts the thumbnail of file index in its grid cell
     */
    public synchronized void setThumbnail(int index, Image image, String label) {
        Logger.logInfo("FileSystemPage.setThumbnail(" + index + ", " + label + ");");
        //--- only the shown folder's thread puts thumbnails in it, not one it replaced
        if (Thread.currentThread() != ImageManager.getInstance().imageThread) {
            return;
        }
        // index counts among files only; images has one slot per entry, so the file sits at
        // firstFile + index.
        images.setElementAt(image, firstFile + index);
        ThumbnailGridPage.getInstance().showDir(names, images, firstFile);
    }

    /**
     * Shows the folder's listing, kept in the settings when directory content is remembered
     * @param fromCache is false to read the file system even when a kept listing exists
     */
    private synchronized void showDir(boolean fromCache) {
        Logger.logInfo("FileSystemPage.showDir(" + path + ", " + fromCache + ");");
        String content = null;
        if (fromCache && settings.getRemDirContent()) {
            // Listings are keyed by the path in angle brackets, e.g. "<c/photos/>", and "<>" for
            // the roots. This keeps them apart from the plain setting names.
            content = settings.getDirContent("<" + path + ">");
        }
        if (content == null) {
            content = readDir();
            // readDir returns null only when reading failed.
            if (content == null) {
                //--- the folder can't be read: shown empty, not kept
                content = "";
            } else if (settings.getRemDirContent()) {
                settings.setDirContent("<" + path + ">", content);
                // setDirContent only changes the text in memory, so it is saved here.
                settings.saveSettings();
            }
        }
        names = new Vector();
        images = new Vector();
        Vector dirs = new Vector();
        Vector files = new Vector();
        // Fixed entries come first so that entry 0 is always "..".
        names.addElement("..");
        if (!path.equals("")) {
            names.addElement("Record video");
            names.addElement("Download");
        }
        //--- the listing is a sequence of names, each terminated by ';', folders ending with '/'
        for (int index = 0, found = content.indexOf(';'); found != -1; index = found + 1, found = content.indexOf(';', index)) {
            String name = content.substring(index, found);
            if (name.endsWith("/")) {
                dirs.addElement(name);
            } else {
                files.addElement(name);
            }
        }
        for (int i = 0; i < dirs.size(); i++) {
            names.addElement(dirs.elementAt(i));
        }
        // For example, in a folder with 2 subfolders firstFile is 3 + 2 = 5.
        firstFile = names.size();
        for (int i = 0; i < files.size(); i++) {
            names.addElement(files.elementAt(i));
        }
        // images stays parallel to names; null marks an entry whose thumbnail has not arrived.
        for (int i = 0; i < names.size(); i++) {
            images.addElement(null);
        }
        ThumbnailGridPage.getInstance().showDir(names, images, firstFile);
        ImageManager.getInstance().fillList(this, dirs, files, "file:///" + path, new MutableBoolean(false));
    }

    /**
     * @return the folder's listing, null when it can't be read
     */
    private String readDir() {
        Logger.logInfo("FileSystemPage.readDir(" + path + ");");
        StringBuffer content = new StringBuffer();
        FileConnection dir = null;
        try {
            Enumeration list;
            if (path.equals("")) {
                // Root and folder names from JSR-75 end with '/', which is how the listing tells
                // folders from files.
                list = FileSystemRegistry.listRoots();
            } else {
                dir = (FileConnection) Connector.open("file:///" + path, Connector.READ);
                list = dir.list();
            }
            while (list.hasMoreElements()) {
                content.append(list.nextElement()).append(';');
            }
        } catch (Exception e) {
            Logger.logException("FileSystemPage.readDir: " + e.toString());
            return null;
        } finally {
            // dir stays null for the roots; close ignores null.
            close(dir);
        }
        return content.toString();
    }

    /**
     * Closes quietly: null is skipped and exceptions are swallowed.
     */
    private static void close(FileConnection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) { }
    }
}
