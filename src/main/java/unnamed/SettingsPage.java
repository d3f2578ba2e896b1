/*
 * A form for editing the values held by SettingsManager. The constructor builds choice groups, a
 * gauge and two text fields, fills them through loadSettings, and appends only the remember group
 * and the two text fields. Save copies every control back into the manager, persists it, reloads
 * the logger level and updates Camyoo's login and password. Both commands then return to the main
 * page. Controls that are not appended keep the values loadSettings gave them, so saving writes
 * those values back unchanged.
 */
package unnamed;

import core.Camyoo;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextField;

public class SettingsPage extends Form implements CommandListener {
	/**
	 * Static, and reassigned by each new page to the manager's shared instance.
	 */
	private static SettingsManager settingsManager;
	private ChoiceGroup rememberGroup;
	private ChoiceGroup filesGroup;
	private ChoiceGroup connectionGroup;
	private ChoiceGroup debugGroup;
	private Gauge debugLevelGauge;

	private TextField loginField;
	private TextField passwordField;

	private Command saveCommand;
	private Command cancelCommand;

	public SettingsPage(String title) {
		super(title);

		Logger.logInfo("SettingsPage.constructor();");

		// Both commands have type BACK; their priorities 0 and 1 decide the order the device
		// offers them.
		saveCommand = new Command("Save",Command.BACK, 0);
		cancelCommand = new Command("Cancel",Command.BACK, 1);

		addCommand(saveCommand);
		addCommand(cancelCommand);
		setCommandListener(this);

		settingsManager = SettingsManager.getInstance();


		rememberGroup = new ChoiceGroup("Remember:", Choice.MULTIPLE);
		filesGroup = new ChoiceGroup("Files:", Choice.MULTIPLE);
		connectionGroup = new ChoiceGroup("Connection:", Choice.MULTIPLE);
		debugGroup = new ChoiceGroup("Write debug info to:", Choice.MULTIPLE);




		// Appends three entries at indices 0, 1 and 2, which match the indices loadSettings and
		// saveSettings use for the remember flags.
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				rememberGroup.append("directory on exit", null);
			}
			else if (i == 1) {
				rememberGroup.append("cursor position", null);
			}
			else if (i == 2) {
				rememberGroup.append("directory content", null);
			}
			else if (i == 0) {
				rememberGroup.append("increment names", null);
			}
		}

		for (int i = 0; i < 1; i++) {
			if (i == 0) {
				filesGroup.append("increment file names", null);
			}
		}

		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				connectionGroup.append("safe connection", null);
			}

			if (i == 1) {
				connectionGroup.append("controlled up\\down-load", null);
			}
		}

		// The indices here, 0 RMS, 1 file and 2 server, pair with the manager's debug getters and
		// setters.
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				debugGroup.append("RMS", null);
			}

			if (i == 1) {
				debugGroup.append("file", null);
			}

			if (i == 2) {
				debugGroup.append("server", null);
			}
		}

		// An interactive gauge from 0 to 4, one step per level in the label X, E, W, D, I,
		// starting at the default level.
		debugLevelGauge = new Gauge("Debug level: X,E,W,D,I",
				true, 4, SettingsManager.defaultDebugLevel);

		loginField = new TextField("Login: ", "", 128, TextField.ANY);
		passwordField = new TextField("Password: ", "", 128, TextField.ANY);

		// Must come after every control is created, since loadSettings sets a value on each of
		// them.
		loadSettings();

		append(rememberGroup);
		append(loginField);
		append(passwordField);
	}

	public void commandAction(Command command, Displayable displayable) {
		Logger.logInfo("SettingsPage.commandAction("+command.getLabel()+");");
		if ( command == saveCommand ) {
			saveSettings();
		}

		if ( command == cancelCommand ) {
		}
		// Reached after both Save and Cancel; Cancel discards edits only because nothing is copied
		// back.
		Camyoo.showMainPage();
	}

	public void loadSettings() {
		Logger.logInfo("SettingsPage.loadPageSettings();");

		// In a MULTIPLE group, setSelectedIndex sets only that element's state and leaves the
		// others as they are.
		rememberGroup.setSelectedIndex(0, settingsManager.getRemDirOnExit());
		rememberGroup.setSelectedIndex(1, settingsManager.getRemCursorPos());
		rememberGroup.setSelectedIndex(2, settingsManager.getRemDirContent());

		filesGroup.setSelectedIndex(0, settingsManager.getIncFileNames());

		// Gauge.setValue clamps values outside 0 to 4 to the nearest bound.
		debugLevelGauge.setValue(settingsManager.getDebugLevel());

		debugGroup.setSelectedIndex(0, settingsManager.getDebugToRMS());
		debugGroup.setSelectedIndex(1, settingsManager.getDebugToFile());
		debugGroup.setSelectedIndex(2, settingsManager.getDebugToServer());

		//--- no login is stored before the account data page: the host's TextField takes no null
		loginField.setString(settingsManager.getLogin() == null ? "" : settingsManager.getLogin());
		passwordField.setString(settingsManager.getPass() == null ? "" : settingsManager.getPass());
	}

	private void saveSettings() {
		Logger.logInfo("SettingsPage.savePageSettings();");

		settingsManager.setRemDirOnExit(rememberGroup.isSelected(0));
		settingsManager.setRemCursorPos(rememberGroup.isSelected(1));
		settingsManager.setRemDirContent(rememberGroup.isSelected(2));

		settingsManager.setIncFileNames(filesGroup.isSelected(0));

		settingsManager.setDebugLevel(debugLevelGauge.getValue());

		settingsManager.setDebugToRMS(debugGroup.isSelected(0));
		settingsManager.setDebugToFile(debugGroup.isSelected(1));
		settingsManager.setDebugToServer(debugGroup.isSelected(2));

		settingsManager.setLogin(loginField.getString());
		settingsManager.setPass(passwordField.getString());

		// Persists only after every setter has run, so all changes are saved together.
		settingsManager.saveSettings();

		// Called after the save, so the logger reads its level from the settings just stored.
		Logger.getInstance().loadLevel();

		// Camyoo's static credentials take the field text directly, even when it is empty.
		Camyoo.login = loginField.getString();
		Camyoo.password = passwordField.getString();
	}
}
