package unnamed;

import core.Camyoo;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main page of the application. User will start here.
 */
//TODO: Add background to buttons.
public class MainPage extends Canvas implements CommandListener {

	//Position of the selected button. 0 is 'rec and send', 1 is 'file system', 2 is 'options' 
	private int selectedIndex;
	//'More' command
	private Command moreCommand;
	//Three buttons. Image = recordImage_sendImage_optnionsImage
	private Image recordImage, sendImage, optionsImage;
	//positions of buttons at screen
	private int buttonX, buttonY;
	//highliget color
    private int r, g, b;
	
	/**
	 * Default constructor
	 */
	public MainPage() {
		Logger.logInfo("MainPage.constructor();");
		selectedIndex = 0; //start from top button
		r = 255; //white highlight
		g = 255;
		b = 255;
		// Buttons are 96 px wide and 32 px high, which matches the rectangle size in paint. For a
		// 176 px wide screen, buttonX = (176 - 96) / 2 = 40.
		buttonX = (getWidth() - 96) / 2; //centered buttons
		// Three 32 px buttons take 96 px, and the rest is split into four equal gaps. For a 208 px
		// high screen, buttonY = 28, so the buttons start at 28, 88 and 148.
		buttonY = (getHeight() - 96) / 4; //vertical gap between buttons
		try {
			recordImage = Image.createImage("/recordAndSend.png");
			sendImage = Image.createImage("/sendRecorded.png");	
			optionsImage = Image.createImage("/options.png");		
		} catch (IOException e) {
			// If any image fails to load, it stays null. paint skips null images but still draws
			// the highlight.
			e.printStackTrace();
		}
		moreCommand = new Command("More", Command.BACK, 1);
		addCommand(moreCommand);
		setCommandListener(this);
	}

	/**
	 * Handling 'More' commands.
	 */
	public void commandAction(Command aCommand, Displayable aDisplayable) {
		Logger.logInfo("MainPage.commandAction(" + aCommand.getLabel() + ");");
		//moreCommand
		if (aCommand == moreCommand) {
			Camyoo.showMorePage();
		}
	}

	/**
	 * Handling arrows with only one difference - we stopping color changing,
	 * because we are doing action on button.
	 */
	public void keyPressed(int aCode) {
		Logger.logInfo("MainPage.keyPressed(" + aCode + ");");
		//up button
		if (this.getGameAction(aCode) == Canvas.UP) {
			// Moving sets the highlight back to white, the same colour paint uses for the
			// background fill.
			r = 255;
			g = 255;
			b = 255;
			selectedIndex--;
			// Wraps the selection so it stays within 0..2.
			if (selectedIndex == -1) {
				selectedIndex = 2; //from 0 to 2
			}
			repaint();				
		}		
		//down button
		if (this.getGameAction(aCode) == Canvas.DOWN) {
			r = 255;
			g = 255;
			b = 255;
			selectedIndex++;
			if (selectedIndex == 3) {
				selectedIndex = 0;
			}
			repaint();
		}
		//fire button
		if (this.getGameAction(aCode) == Canvas.FIRE) {
			//leaving only fire button pressed
			r = 0;
			g = 0;
			b = 0;
			//Following arrows will change the color.
			repaint();
		}
	}	
	
	/**
	 * On FIRE button action that opens some page.
	 */
	public void keyReleased(int aCode) {
		Logger.logInfo("MainPage.keyReleased(" + aCode + ");");
		// Non-FIRE keys return before any page change. FIRE always yields an action because
		// selectedIndex stays within 0..2.
		String action = "";
		if (this.getGameAction(aCode) == Canvas.FIRE) {
			r = 255;
			g = 255;
			b = 255;
			repaint();
			switch(selectedIndex) {
				case 0: action = "recordAndSendButton"; break;
				case 1: action = "fileSystemButton"; break;
				case 2: action = "optionsButton"; break;
			}
		} else {
			return;
		}
		if (action.equals("recordAndSendButton")) {
			Camyoo.showViewFinder();
		}
		
		if (action.equals("fileSystemButton")) {
			Camyoo.showFileSystemPage();
		}			
		
		if (action.equals("optionsButton")) {
			Camyoo.showSettingsPage();
		}	
	}	
	
	/**
	 * Function that rendering the screen redrawing the focus and
	 * drawing the centered buttons.
	 */
	public void paint(Graphics aG) {
		Logger.logInfo("MainPage.paint();");
		aG.setColor(255, 255, 255);
		aG.fillRect(0,0,getWidth(), getHeight());
		if (recordImage != null)
			aG.drawImage(recordImage, this.getWidth() / 2, buttonY, Graphics.TOP + Graphics.HCENTER);
		if (sendImage != null) 
			aG.drawImage(sendImage, this.getWidth() / 2, buttonY * 2 + 32, Graphics.TOP + Graphics.HCENTER);
		if (optionsImage != null)
			aG.drawImage(optionsImage, this.getWidth() / 2, buttonY * 3 + 32 * 2, Graphics.TOP + Graphics.HCENTER);
		aG.setColor(r, g, b); //highlight color
		// The frame is inset 1 px inside the 96x32 button. Its row follows the same spacing as
		// paint: buttonY + index * (32 + buttonY).
		aG.drawRect(buttonX + 1, (buttonY + selectedIndex * (32 + buttonY)) + 1, 96 - 3, 32 - 3);		
	}
	
}
