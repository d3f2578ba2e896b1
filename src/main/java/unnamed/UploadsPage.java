package unnamed;

import core.Camyoo;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class UploadsPage extends List implements CommandListener {
	private Vector files;
	private Command mainPageCommand;
	private Command startStopCommand;
	private Command removeCommand;
	private Command uploadedFilesCommand;

	public UploadsPage() {
		super("Uploads", Choice.IMPLICIT);
		Logger.logInfo("UploadsPage.constructor();");
		files = new Vector();
		initList();

		mainPageCommand = new Command("Main page",Command.BACK, 100);
		startStopCommand = new Command("Start/Stop",Command.SCREEN, 0);
		removeCommand = new Command("Remove",Command.SCREEN, 1);
		uploadedFilesCommand = new Command("Uploaded files",Command.SCREEN, 2);

		addCommand(mainPageCommand);		
		addCommand(removeCommand);
		addCommand(uploadedFilesCommand);

		setCommandListener(this);
	}

	// The stored list is a sequence of entries, each terminated by ';'.
	private void initList() {
		Logger.logInfo("UploadsPage.initList();");
		String uploads = SettingsManager.getInstance().getUploads();
		Logger.logDebug("Uploads = " + uploads);

		if ( uploads != null ) {
			// Entries are appended, so the stored order is kept.
			int index = 0, found = uploads.indexOf(';');

			while (found != -1) {
				String temp = uploads.substring(index, found);

				addUpload(temp, -1);

				index = found + 1;
				found = uploads.indexOf(';', index);
			}
		}
	}

	public void commandAction(Command cmd, Displayable d) {
		Logger.logInfo("UploadsPage.commandAction(" + cmd.getLabel() + ");");
		int index = getSelectedIndex();

		if ( cmd == mainPageCommand ) {
			Camyoo.showMainPage();
		}

		if ( cmd == uploadedFilesCommand ) {
			Camyoo.showUploadedPage();
		}

		if ( cmd == removeCommand && index != -1 ) {
			removeAt(index);
		}

		// An IMPLICIT list delivers SELECT_COMMAND when an item is activated, and that entry is
		// then started.
		if ( cmd == List.SELECT_COMMAND && index != -1 ) {
			startAt(index);
		}
	}

	public void tryToStart(String filename) {
		Logger.logInfo("UploadsPage.tryToGoOn("+filename+");");
		int index = -1;

		for ( int i = 0; i < files.size(); i++ ) {
			// Matches any entry that contains filename as a substring; the first match wins.
			if (((String) files.elementAt(i)).indexOf(filename) != -1 ) {
				index = i; 
				break;
			}
		}

		if ( index >= 0 ) {
			startAt(index);
		} else {
			Logger.logError("UploadsPage.tryToStart error: file is not in queue");
		}
	}

	public void startAt(int index) {
		Logger.logInfo("UploadsPage.tryToGoOn("+index+");");

		// Does nothing while another upload is counting bytes.
		if ( Uploader.getByteCounter() == -1 )  // ничего не закачивается было
		{
			if ( index == 0 ) { // стартует первый
				String temp = (String) files.elementAt(index); // останется в очереди для отображения про
				String path = temp.substring(temp.indexOf("file:///")+8, temp.lastIndexOf('/')+1);
				String fileName = temp.substring(temp.lastIndexOf('/')+1);
				continueUpload(path, fileName);
			}
			else if ( index > 0 ) {
				String temp = (String) files.elementAt(index);
				String path = temp.substring(temp.indexOf("file:///")+8, temp.lastIndexOf('/')+1);
				String fileName = temp.substring(temp.lastIndexOf('/')+1);

				// Moves the entry to the front of both the Vector and the list, rebuilding the
				// display text the same way addUpload does.
				files.removeElementAt(index);
				files.insertElementAt(temp, 0);
				delete(index);
				insert(0, temp.substring(0, temp.indexOf(':')+1) + temp.substring(temp.lastIndexOf('/')+1), null);

				// Persists the new order before resuming, so the stored queue also has the running
				// file first.
				SettingsManager.getInstance().setUploads(files);
				SettingsManager.getInstance().saveSettings();

				continueUpload(path, fileName);
			}

		}		
	}

	public String getFullFileName(String fullfilename) {
		Logger.logInfo("UploadsPage.getFullFileName("+fullfilename+");");
		int idx = fullfilename.indexOf("file:///");
		return fullfilename.substring(idx);
	}

	public void addUpload(String file, int pos) {
		Logger.logInfo("UploadsPage.addUpload("+file+", "+pos+");");
		// Callers pass -1 to append, or 0 to put the file on top; any other pos puts the Vector
		// element and the list item at different indices.
		if ( pos == -1 ) {
			files.addElement(file);
			append(file.substring(0, file.indexOf(':')+1) + file.substring(file.lastIndexOf('/')+1), null);
		} else {
			files.insertElementAt(file, pos);
			insert(0, file.substring(0, file.indexOf(':')+1) + file.substring(file.lastIndexOf('/')+1), null);
		}
	}

	public void onDone(String uri, String password, String nliClientID) {

	}

	public void refreshProgress(int percent, int done) {
		Logger.logInfo("UploadsPage.refreshProgress("+percent+", "+done+");");
		String htemp = (String) files.elementAt(0);
		int begin = htemp.indexOf(" of ") + 4;
		int end = htemp.indexOf(')', begin);
		String alllength = htemp.substring(begin, end);

		String fprefix = "" + percent + "%("+done+" of "+alllength+"):";

		String temp = htemp.substring(htemp.indexOf("file:///"));
		files.setElementAt(fprefix + temp, 0);
		set(0, fprefix + temp.substring(temp.lastIndexOf('/')+1), null);

		// Saves on every progress update, so a restart resumes from the latest stored count.
		SettingsManager.getInstance().setUploads(files);
		SettingsManager.getInstance().saveSettings();
	}

	public void removeByName(String filename) {
		Logger.logInfo("UploadsPage.removeUpload("+filename+");");

		for ( int i = 0; i < files.size(); i++ ) {
			if (((String) files.elementAt(i)).indexOf(filename) !=-1 ) {
				Logger.logDebug("Index of removed file: " + i);
				removeAt(i);
				break;
			}
		}
	}

	public void removeAt(int index) {
		Logger.logInfo("UploadsPage.removeUpload("+index+");");
		String temp = (String) files.elementAt(index);

		// The text after the first ':' is the file URL. It is recorded as uploaded in both the
		// manager and UploadedPage before the entry is removed from the queue.
		SettingsManager.getInstance().addUploaded(temp.substring(temp.indexOf(':')+1));
		Camyoo.getUploadedPage().addUpload(temp.substring(temp.indexOf(':')+1));

		SettingsManager.getInstance().removeUpload(getFullFileName(temp));
		SettingsManager.getInstance().saveSettings();
		// The list item and the Vector element are removed at the same index, which keeps the two
		// in step.
		delete(index);
		files.removeElementAt(index);
	}

	public void startUpload(String path, String file) {
		Logger.logInfo("UploadsPage.startUpload("+path+", "+file+");");
		Uploader.startUploadFile(path, file);
	}

	public void continueUpload(String path, String file) {
		Logger.logInfo("UploadsPage.continueUpload("+path+", "+file+");");
		Uploader.goOnUploadFile(path, file);
	}

	public void uploadFile(String path, String file, int fileSize) {
		Logger.logInfo("UploadsPage.uploadFile("+path+", "+file+", "+fileSize+");");
		String fullFileName = "file:///" + path + file;
		// The size is stored in the prefix so that refreshProgress can read it back later.
		String prefix = "0%(0 of " + fileSize + "):";

		try {
			String tempuploads = SettingsManager.getInstance().getUploads();
			// A file already queued is resumed through tryToStart instead of being added twice.
			if ((tempuploads != null) && (tempuploads.indexOf(fullFileName) != -1)) // если такой файл уже есть ...
			{
				tryToStart(fullFileName);
			}
			else {
				// When idle, the file goes on top and starts at once. Otherwise it is appended,
				// and the whole Vector is stored with setUploads.
				if ( Uploader.getByteCounter() == -1 ) { // размер меньше ноля значит аплоад не идёт 
					addUpload(prefix+fullFileName, 0);
					SettingsManager.getInstance().addUpload(prefix + fullFileName);
					
					startUpload(path, file);
				} else {
					addUpload(prefix+fullFileName, -1);
					SettingsManager.getInstance().setUploads(files);
				}

				SettingsManager.getInstance().saveSettings();
			}

		} catch (Exception e) {
			// Exceptions are logged and not rethrown, so callers get no sign of failure.
			Logger.logException("Uploader.uploadFile1 exception: " + e.toString());
		}
	}

}
