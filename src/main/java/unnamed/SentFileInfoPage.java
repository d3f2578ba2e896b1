/*
 * Asks for a caption before a file is sent. setSentFileInfo stores the path and name, Ok hands
 * them with the caption to the file system page's sendFile, and Cancel returns through
 * showFileSystemPage.
 */
package unnamed;

import core.Camyoo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class SentFileInfoPage extends Form implements CommandListener {
    private Command okCommand;
    private Command cancelCommand;
    private TextField captionField;
    private String filePath;
    private String fileName;

    public SentFileInfoPage(String title) {
        super(title);
        Logger.logInfo("SentFileInfoPage.constructor();");
        okCommand = new Command("Ok", Command.BACK, 0);
        cancelCommand = new Command("Cancel", Command.SCREEN, 0);
        this.addCommand(okCommand);
        this.addCommand(cancelCommand);
        this.setCommandListener(this);
        // Caption of up to 128 characters of any kind; it is not cleared when new file info
        // arrives, so the last caption is offered again.
        captionField = new TextField("Caption: ", "", 128, TextField.ANY);
        this.append(captionField);
        filePath = "";
        fileName = "";
    }

    public void setSentFileInfo(String path, String name) {
        Logger.logInfo("SentFileInfoPage.setSentFileInfo(" + path + ", " + name + ");");
        filePath = path;
        fileName = name;
    }

    public void commandAction(Command c, Displayable d) {
        Logger.logInfo("SentFileInfoPage.commandAction(" + c.getLabel() + ");");
        if (c == okCommand) {
            // getFileSystemPage is non-null only once Camyoo.showFileSystemPage has run.
            Camyoo.getFileSystemPage().sendFile(filePath, fileName, captionField.getString());
        }
        if (c == cancelCommand) {
            Camyoo.showFileSystemPage();
        }
    }

}
