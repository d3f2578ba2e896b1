package unnamed;

import core.Camyoo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Help page of the application. It is standart, how to use application.
 */
public class HelpPage extends Form implements CommandListener{

	//'Back', 'Go to site help' commands.
	private Command backCommand, siteHelpCommand;
	//value to check the support of custom items.
	private int customItemSupport = 0;	
	
	/**
	 * Constructor
	 * @param aTitle - form will be titled with this.
	 */
	public HelpPage(String aTitle) {
		super(aTitle);
		Logger.logInfo("HelpPage.constructor();");
		//detect if custom item supported. If yes - then 2. else 1.
		try {
		      // Class.forName throws when CustomItem is absent from the platform, so the flag
		      // becomes 1; a successful load sets it to 2.
		      Class.forName("javax.microedition.lcdui.CustomItem");
		      customItemSupport = 2;
		    } catch(Exception e) {
		      customItemSupport = 1;
		    }		
		  
		backCommand = new Command("Back", Command.SCREEN, 0); 
		if (customItemSupport == 2) {
			// 'Go to site help' exists only when the flag is 2. Otherwise siteHelpCommand stays
			// null and is never added, so the help text's mention of it has no matching command.
			siteHelpCommand = new Command("Go to site help", Command.BACK, 0);
		}
		this.addCommand(backCommand);
		if (customItemSupport == 2) {
			this.addCommand(siteHelpCommand);
		}
		this.setCommandListener(this);
		
		append(new StringItem("", "To capture video and send " +
				"it to server at runtime choose 'Record and send' button on the main screen.\n" +
				"To send picture or video from file system to Clipster server choose button 'Send " +
				"recorded' on the main screen." +
				"If your device asks you many question while browsing files - choose 'Remember " +
				"directory content under 'Options' button on the main screen. If new files appeared "+ 
				"in current folder - choose 'Refresh' coommand to add them to the screen.\n" +
				"To see uploading and uploaded files - choose 'More' command and then 'Uploads' in menu.\n" +
				"To visit site http://clipster.example - choose 'About' and choose button 'Visit site'.\n" +
				"To get more help - visit web page http://www.clipster.example/help.html or choose " +
				"'Go to site help' command in this window.\n" +
				"Have a fun!"));		
	}

	/**
	 * Handling 'Back' and 'Go to site help' commands.
	 */
	public void commandAction(Command aCommand, Displayable aDisplayable) {
		Logger.logInfo("SettingsPage.commandAction(" + aCommand.getLabel() + ");");
		//backCommand
		if (aCommand == backCommand) {
			// Back always returns to the More page, which is where this page is opened from.
			Camyoo.showMorePage();
		}
		// Any exception from platformRequest is dropped and this page stays shown.
		if (aCommand == siteHelpCommand && customItemSupport == 2) {
			try {
				Camyoo.getInstance().platformRequest("http://www.clipster.example/help.html");
			} catch (Exception e) {
				
			}
		}
	}
}
