package unnamed;

import core.Camyoo;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The splash screen of the application.
 * Must be displayed some time after MIDlet started.
 * The timer variables can be also be found here.
 */
public class SplashScreen extends Canvas implements CommandListener {


	private Command okCommand;
	private Timer timer;
    private TimerTask splashTask; 
	
    /**
     * Constructor.
     * @param aTitle - unused.
     */
	public SplashScreen(String aTitle)
	{
		Logger.logInfo("SplashScreen.constructor();");
        //create the command object
		okCommand = new Command("Ok", Command.BACK, 1);
		this.addCommand(okCommand);
		
	    this.setCommandListener(this);
	    //timer used to cancel screen after some time
        timer = new Timer();
        // The task cancels its own Timer before moving on. A cancelled Timer cannot schedule
        // again, so each SplashScreen gets one timed switch.
        splashTask = new TimerTask( )
        {
            public void run( )
            {
				timer.cancel();
				showNextPage();
            }
        };

	}
	
	/**
	 * Making splash visible.
	 * @param aDisplay - Display object.
	 */
	public void showSplash(Display aDisplay) {
		Logger.logInfo("SplashScreen.showSplash();");
		// After 2000 ms the next page is shown unless a key or Ok comes first. Scheduling the same
		// TimerTask twice throws, so call showSplash only once per instance.
		timer.schedule(splashTask, 2000);	
		//Need to repaint here to make phone draw content.
		this.repaint();
		aDisplay.setCurrent(this);
	}
	
	/**
	 * Handling all commands to this screen.
	 */
	public void commandAction(Command aCommand, Displayable aDisplayable) {
		Logger.logInfo("SplashScreen.commandAction(" + aCommand.getLabel() + ");");
		//Command: Ok
		timer.cancel();
		// Ok and any key cancel the timer first so that the pending task no longer fires. Then
		// they go on to the same next page.
		showNextPage();
	}
	
	/**
	 * Canceling screen by pressing any key.
	 */
	public void keyPressed(int aCode) {
		Logger.logInfo("SplashScreen.keyPressed(" + aCode + ");");
		{
			//cancel the timer and its task
			timer.cancel();
			
			showNextPage();		
		}
	}
	
	/**
	 * Some kind of handling the login/session state.
	 */
	private void showNextPage() {
		Logger.logInfo("SplashScreen.showNextPage();");
		Logger.logDebug("login = " + Camyoo.login);
		// A null login sends the user to authorization; otherwise the main page opens.
		if (Camyoo.login == null) {
			Camyoo.showAuthorizationPage();
		} else {
			Camyoo.showMainPage();
		}		
	}
	
	/**
	 * Drawing the splash image centered on the screen.
	 */
	public void paint(Graphics aG) {
		Logger.logInfo("SplashScreen.paint();");
		aG.setColor(255, 255, 255);
		aG.fillRect(0,0,getWidth(), getHeight());
		Image image = null;
		try {
			// Screens narrower than 176 px get the smaller image. The image is loaded again on
			// every paint.
			if (getWidth() < 176) {
				image = Image.createImage("/128.png");
			} else {
				image = Image.createImage("/176and240.png");
			}			
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (image != null) 
			aG.drawImage(image, getWidth()/2, getHeight()/2, Graphics.VCENTER + Graphics.HCENTER);
	}    	
}
