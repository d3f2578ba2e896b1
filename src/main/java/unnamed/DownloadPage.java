/*
 * Lists the file names of a folder and downloads the chosen one. showList remembers the folder and
 * hands this page to Uploader.getList. updateList replaces the entries with the strings in a
 * vector. Selecting an entry passes the folder and that entry's text to Uploader.downloadFile.
 */
package unnamed;

import core.Camyoo;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class DownloadPage extends List implements CommandListener {

    private Command backCommand;
    private Command previewCommand;
    private Command fileInfoCommand;
    private String folder;

    public DownloadPage(String title) {
        super(title, List.IMPLICIT);
        Logger.logInfo("DownloadPage.constructor(" + title + ");");
        backCommand = new Command("Back", Command.BACK, 100);
        previewCommand = new Command("Preview", Command.SCREEN, 0);
        fileInfoCommand = new Command("File info", Command.SCREEN, 1);
        this.addCommand(backCommand);
        this.addCommand(previewCommand);
        this.addCommand(fileInfoCommand);
        this.setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        Logger.logInfo("DownloadPage.commandAction(" + c.getLabel() + ");");
        // An implicit list reports a selection as SELECT_COMMAND; an index of -1 means the list is
        // empty, so nothing is downloaded.
        final int current = this.getSelectedIndex();
        if (c == List.SELECT_COMMAND) {
            if (current == -1) {
                return;
            }
            Uploader.downloadFile(folder, this.getString(current));
        }
        if (c == backCommand) {
            Camyoo.showFileSystemPage();
        }
    }

    public void showList(String folder) {
        Logger.logInfo("DownloadPage.showList(" + folder + ");");
        this.folder = folder;
        Uploader.getList(this);
    }

    public void updateList(Vector data) {
        Logger.logInfo("DownloadPage.updateList(" + data + ");");
        // Clearing first makes each call a full replacement; every element must be a String or the
        // cast throws.
        this.deleteAll();
        for (int a = 0; a < data.size(); a++) {
            this.append((String) data.elementAt(a), null);
        }
    }

}
