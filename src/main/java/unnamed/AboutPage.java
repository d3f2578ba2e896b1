package unnamed;

import core.Camyoo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * About page of the application.
 */
public class AboutPage extends Form implements CommandListener{

	//'Back', 'Visit site' commands.
	private Command backCommand, visitSiteCommand;
	//value to check the support of custom items.
	private int customItemSupport = 0;	
	
	/**
	 * Constructor
	 * @param aTitle - form will be titled with this.
	 */
	public AboutPage(String aTitle) {
		super(aTitle);
		Logger.logInfo("AboutPage.constructor();");
		//Detect if custom item class supported.
		try {
		      // Class.forName throws when CustomItem is absent from the platform, so the flag is 2
		      // only when that class loads and 1 otherwise.
		      Class.forName("javax.microedition.lcdui.CustomItem");
		      customItemSupport = 2;
		    } catch(Exception e) {
		      customItemSupport = 1;
		    }		
		  
		backCommand = new Command("Back", Command.SCREEN, 0); 
		// The 'Visit site' command is created and added only when the flag is 2; with 1 it stays
		// null and never reaches commandAction.
		if (customItemSupport == 2) {
			visitSiteCommand = new Command("Visit site", Command.BACK, 0);
		}
		this.addCommand(backCommand);
		if (customItemSupport == 2) {
			this.addCommand(visitSiteCommand);
		}
		this.setCommandListener(this);
		append(new StringItem("", "Clipster GmbH\n" +
				"Site: http://www.clipster.example\n" +
				"Support: support@clipster.example"));		
	}

	/**
	 * Handling 'Back', 'Visit site' command.
	 */
	public void commandAction(Command aCommand, Displayable aDisplayable) {
		Logger.logInfo("SettingsPage.commandAction(" + aCommand.getLabel() + ");");
		//backCommand
		if (aCommand == backCommand) {
			Camyoo.showMorePage();
		}
		// Any exception from platformRequest is dropped, so this page stays shown.
		if (aCommand == visitSiteCommand && customItemSupport == 2) {
			try {
				Camyoo.getInstance().platformRequest("http://www.clipster.example");
			} catch (Exception e) {
				
			}
		}
	}
}
