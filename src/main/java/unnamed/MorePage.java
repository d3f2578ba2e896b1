package unnamed;

import core.Camyoo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Some options to choose - Uploads - Help - About - Quit.
 */
public class MorePage extends List implements CommandListener{

	private Command backCommand;
	
	/**
	 * Constructor
	 * @param aTitle
	 */
	public MorePage(String aTitle) {
		// IMPLICIT means that choosing an entry delivers List.SELECT_COMMAND to commandAction.
		super(aTitle, List.IMPLICIT);
		Logger.logInfo("MorePage.constructor();");
		
		//creating commands
		backCommand = new Command("Back", Command.BACK, 100);
		
		//creating list
		this.append("Uploads", null);
		this.append("Help", null);
		this.append("About", null);
		this.append("Quit", null);
		
		//adding them
		this.addCommand(backCommand);
		
		//listening
		this.setCommandListener(this);
		
	}

	/**
	 * Handling 'Select' and 'Back' commands.
	 */
	public void commandAction(Command aCommand, Displayable aDisplayable) {
		Logger.logInfo("MorePage.commandAction(" + aCommand.getLabel() + ");");
		//determing the selected itemindex
		int selectedIndex = this.getSelectedIndex();
		if (aCommand == List.SELECT_COMMAND)
		{	//Command: Uploads
			// These indices follow the append order in the constructor, so reordering the entries
			// means changing these checks too.
			if (selectedIndex == 0) {				
				Camyoo.showUploadsPage();
			}
			//Command: Help
			if (selectedIndex == 1) {					
				Camyoo.showHelpPage();
			}
			//Command: About
			if (selectedIndex == 2) {					
				Camyoo.showAboutPage();
			}	
			//Command: Quit
			if (selectedIndex == 3) {					
				Camyoo.getInstance().quit();
			}			
		}
		if (aCommand == backCommand) {
			Camyoo.showMainPage();
		}		
	}	
}
