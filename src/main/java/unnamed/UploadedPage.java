/*
 * An implicit list of finished uploads, loaded from the ';'-terminated string that SettingsManager
 * returns. It is kept in step with a Vector holding the same strings, with the newest entries at
 * the top. Remove deletes the entry from the manager, saves, and drops it from both the list and
 * the Vector. Main page and Back navigate through Camyoo.
 */
package unnamed;

import core.Camyoo;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class UploadedPage extends List implements CommandListener {
	private Vector items;
	private Command mainPageCommand;
	private Command removeCommand;
	private Command backCommand;

	public UploadedPage() {
		super("Uploaded", Choice.IMPLICIT);
		Logger.logInfo("UploadedPage.constructor();");
		items = new Vector();
		initList();

		backCommand = new Command("Back",Command.BACK, 100);
		mainPageCommand = new Command("Main page",Command.SCREEN, 1);
		removeCommand = new Command("Remove",Command.SCREEN, 2);

		addCommand(backCommand);
		addCommand(mainPageCommand);
		addCommand(removeCommand);

		setCommandListener(this);
	}

	// The stored list is a sequence of entries, each terminated by ';'.
	private void initList() {
		Logger.logInfo("UploadedPage.initList();");
		String uploaded = SettingsManager.getInstance().getUploaded();
		Logger.logDebug("Uploaded = " + uploaded);

		if ( uploaded != null ) {
			// Text after the last ';' is ignored. "a;b;" adds a, then b; because each add goes to
			// the top, b is shown first. "a;;b;" also adds an empty entry.
			int index = 0, found = uploaded.indexOf(';');

			while (found != -1) {
				String temp = uploaded.substring(index, found);

				addUpload(temp);

				index = found + 1;
				found = uploaded.indexOf(';', index);
			}
		}
	}

	public void commandAction(Command c, Displayable d) {
		Logger.logInfo("UploadedPage.commandAction(" + c.getLabel() + ");");
		int index = getSelectedIndex();

		if ( c == mainPageCommand ) {
			Camyoo.showMainPage();
		}

		// getSelectedIndex is -1 when the list is empty, so Remove then does nothing.
		if ( c == removeCommand && index != -1 ) {
			removeUpload(index);
		}

		if ( c == backCommand ) {
			Camyoo.showUploadsPage();
		}

	}

	public void addUpload(String file) {
		Logger.logInfo("UploadedPage.addUpload("+file+");");
		// The Vector and the list both insert at 0, so their indices stay equal; removeUpload
		// relies on this.
		items.insertElementAt(file, 0);			
		insert(0, file, null);
	}

	public void removeUpload(int index) {
		Logger.logInfo("UploadedPage.removeUpload("+index+");");
		String temp = (String) items.elementAt(index);

		SettingsManager.getInstance().removeUploaded(temp);
		SettingsManager.getInstance().saveSettings();
		delete(index);
		// Deletes from the manager and saves before touching the screen, so the stored list no
		// longer holds the entry once it disappears.
		items.removeElementAt(index);
	}

}
