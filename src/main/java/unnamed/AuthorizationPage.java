package unnamed;

import core.Camyoo;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
* User authorization page
 * Allows user to enter login and password of the account
*/
public class AuthorizationPage extends Form implements CommandListener {
    private TextField loginField = null;
    private TextField passwordField = null;
    private Command saveCommand = null;
    private Command laterCommand = null;
    private static SettingsManager settings;

    public AuthorizationPage(){
        super("Account data");
        Logger.logInfo("AuthorizationPage.constructor();");

        settings = SettingsManager.getInstance();

        //--- creating menu items
        loginField = new TextField("Login", "", 32, TextField.ANY);
        passwordField = new TextField("Password", "", 32, TextField.ANY);
        // Both commands have type BACK and equal priority, so where each appears in the menu is
        // left to the device.
        saveCommand = new Command("Save", Command.BACK, 0);
        laterCommand = new Command("Later", Command.BACK, 0);
        //--- adding fields to page
        append(loginField);
        append(passwordField);
        //--- adding items to menu
        addCommand(saveCommand);
        addCommand(laterCommand);
        //--- adding menu listener
        setCommandListener(this);
    }

    /**
     * Saves the entered (or empty) account data and shows the main page
     * @param c command
     */
    public void commandAction(Command c, Displayable d){
        //--- showing menu according to each command
        Logger.logInfo("AuthorizationPage.commandAction(" + c.getLabel() + ");");

        // Save writes the typed values both to the persisted settings and to the static Camyoo
        // fields, so the current session uses them without reloading settings.
        if(c == saveCommand){
            settings.setLogin(loginField.getString());
            settings.setPass(passwordField.getString());
            settings.saveSettings();

            Camyoo.login = loginField.getString();
            Camyoo.password = passwordField.getString();

            Camyoo.loadSettingsPage();
            Camyoo.showMainPage();
        }
        // Later stores empty strings instead of leaving earlier values, so a previously saved
        // account is cleared.
        if(c == laterCommand){
            settings.setLogin("");
            settings.setPass("");
            settings.saveSettings();

            Camyoo.login = "";
            Camyoo.password = "";

            Camyoo.loadSettingsPage();
            Camyoo.showMainPage();
        }
    }
}
