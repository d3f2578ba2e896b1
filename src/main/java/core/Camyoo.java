/*
 * Acts as the MIDlet entry point and central navigator. The constructor builds the shared managers
 * and most screens once and keeps them in static fields. The static show methods switch the
 * display between those screens, and some first push data into the target screen. Because the
 * fields are static, any class can navigate without a reference to the MIDlet, but only after the
 * constructor has run, since every show method relies on display and the screens built there. The
 * file system and authorization pages are instead created on first request.
 */
package core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AboutPage;
import unnamed.AuthorizationPage;
import unnamed.DownloadPage;
import unnamed.FileSystemPage;
import unnamed.HelpPage;
import unnamed.HttpHelper;
import unnamed.ImageManager;
import unnamed.Logger;
import unnamed.MainPage;
import unnamed.MorePage;
import unnamed.SentFileInfoPage;
import unnamed.SettingsManager;
import unnamed.SettingsPage;
import unnamed.SplashScreen;
import unnamed.ThumbnailGridPage;
import unnamed.UploadedPage;
import unnamed.UploadsPage;
import unnamed.VideoPlayer;
import unnamed.VideoRecorder;
import unnamed.ViewFinder;

public class Camyoo extends MIDlet {
    public static Display display;
    private static ImageManager manager;
    private static SettingsManager settingsManager;
    private static Camyoo instance;
    private static MainPage mainPage;
    private static MorePage morePage;
    private static SplashScreen splashScreen;
    private static VideoRecorder videoRecorder;
    private static VideoPlayer videoPlayer;
    private static ViewFinder viewFinder;
    private static FileSystemPage fileSystemPage;
    private static SettingsPage settingsPage;
    private static DownloadPage downloadPage;
    private static UploadsPage uploadsPage;
    private static UploadedPage uploadedPage;
    private static AuthorizationPage authorizationPage;
    private static HttpHelper httpHelper;
    private static ThumbnailGridPage thumbnailGridPage;
    private static SentFileInfoPage sentFileInfoPage;
    private static HelpPage helpPage;
    private static AboutPage aboutPage;
    /**
     * Public and non-final, so any class can read or overwrite them; they start as the values
     * SettingsManager held at construction.
     */
    public static String login = null;
    public static String password = null;

    /**
     * Display and the managers are obtained before any page is built, and the credentials are read
     * from settings only here. The file system page starts null, and instance is assigned last, so
     * getInstance returns null until construction is complete.
     */
    public Camyoo() {
        Logger.logInfo("Camyoo.constructor();");
        display = Display.getDisplay(this);
        manager = ImageManager.getInstance();
        settingsManager = SettingsManager.getInstance();
        new Logger();
        login = settingsManager.getLogin();
        password = settingsManager.getPass();
        splashScreen = new SplashScreen("Camyoo");
        morePage = new MorePage("More");
        settingsPage = new SettingsPage("Settings");
        downloadPage = new DownloadPage("Download");
        sentFileInfoPage = new SentFileInfoPage("File info");
        helpPage = new HelpPage("Help");
        aboutPage = new AboutPage("About");
        uploadsPage = new UploadsPage();
        uploadedPage = new UploadedPage();
        mainPage = new MainPage();
        videoPlayer = new VideoPlayer();
        viewFinder = new ViewFinder();
        videoRecorder = new VideoRecorder();
        thumbnailGridPage = new ThumbnailGridPage();
        httpHelper = new HttpHelper();
        fileSystemPage = null;
        instance = this;
    }

    public static Camyoo getInstance() {
        Logger.logInfo("Camyoo.getInstance();");
        return instance;
    }

    /**
     * Only the splash screen is shown here; the screens are built in the constructor, so a restart
     * after a pause reuses them.
     */
    public void startApp() {
        Logger.logInfo("Camyoo.startApp();");
        splashScreen.showSplash(display);
    }

    /**
     * The page must receive the path and name before it is shown, because its Ok command sends
     * whatever it last stored.
     */
    public static void showSentFileInfo(String path, String name) {
        Logger.logInfo("Camyoo.showSentFileInfo(" + path + ", " + name + ");");
        sentFileInfoPage.setSentFileInfo(path, name);
        display.setCurrent(sentFileInfoPage);
    }


    public static void showThumbnailGridPage() {
        Logger.logInfo("Camyoo.showThumbnailGridPage();");
        display.setCurrent(thumbnailGridPage);
    }

    public static void showMainPage() {
        Logger.logInfo("Camyoo.showMainPage();");
        display.setCurrent(mainPage);
    }

    public static void showUploadsPage() {
        Logger.logInfo("Camyoo.showUploadsPage();");
        display.setCurrent(uploadsPage);
    }

    public static void showSettingsPage() {
        Logger.logInfo("Camyoo.showSettingsPage();");
        settingsPage.loadSettings();
        display.setCurrent(settingsPage);
    }

    /**
     * Builds the file system page on the first call only, then shows the thumbnail grid rather
     * than that page; getFileSystemPage returns null until this has run once.
     */
    public static void showFileSystemPage() {
        Logger.logInfo("Camyoo.showFileSystemPage();");
        if (fileSystemPage == null) {
            fileSystemPage = new FileSystemPage("File system");
        }
        Camyoo.showThumbnailGridPage();
    }

    /**
     * The view finder is made current before it gets the directory; the no-argument overload
     * passes an empty string instead.
     */
    public static void showViewFinder(String dir) {
        Logger.logInfo("Camyoo.showViewFinder(" + dir + ");");
        display.setCurrent(viewFinder);
        viewFinder.setRecordDir(dir);
    }

    public static void showVideoFile(String file) {
        Logger.logInfo("Camyoo.showVideoFile(" + file + ");");
        VideoPlayer.setFilePath(file);
        display.setCurrent(videoPlayer);
    }

    /**
     * The player is shut down through its static method before the grid is shown again.
     */
    public static void closeVideoPlayer() {
        Logger.logInfo("Camyoo.closeVideoPlayer();");
        VideoPlayer.shutdown();
        showThumbnailGridPage();
    }

    public static void showViewFinder() {
        Logger.logInfo("Camyoo.showViewFinder();");
        display.setCurrent(viewFinder);
        viewFinder.setRecordDir("");
    }

    /**
     * Built on first request and reused on later calls.
     */
    public static void showAuthorizationPage() {
        Logger.logInfo("Camyoo.getAuthorizationPage();");
        if (authorizationPage == null) {
            authorizationPage = new AuthorizationPage();
        }
        display.setCurrent(authorizationPage);
    }

    public static void showMorePage() {
        Logger.logInfo("Camyoo.showMorePage();");
        display.setCurrent(morePage);
    }

    /**
     * The page is shown before it is asked to list the folder, which it also keeps for later
     * downloads.
     */
    public static void showDownloadPage(String folder) {
        Logger.logInfo("Camyoo.showDownloadPage(" + folder + ");");
        display.setCurrent(downloadPage);
        downloadPage.showList(folder);
    }

    public static UploadsPage getUploadsPage() {
        Logger.logInfo("Camyoo.getUploadsPage();");
        return uploadsPage;
    }

    public static UploadedPage getUploadedPage() {
        Logger.logInfo("Camyoo.getUploadedPage();");
        return uploadedPage;
    }

    public static void showUploadedPage() {
        Logger.logInfo("Camyoo.showUploadedPage();");
        display.setCurrent(uploadedPage);
    }

    public static FileSystemPage getFileSystemPage() {
        Logger.logInfo("Camyoo.getFileSystemPage();");
        return fileSystemPage;
    }

    public static void showHelpPage() {
        Logger.logInfo("Camyoo.showHelpPage();");
        display.setCurrent(helpPage);
    }

    public static void showAboutPage() {
        Logger.logInfo("Camyoo.showAboutPage();");
        display.setCurrent(aboutPage);
    }

    /**
     * Reloads the settings screen's values without making it current, unlike showSettingsPage.
     */
    public static void loadSettingsPage() {
        Logger.logInfo("Camyoo.loadSettingsPage();");
        settingsPage.loadSettings();
    }

    public void pauseApp() {
    }

    /**
     * destroyApp only logs, so quitting amounts to notifyDestroyed, which tells the platform the
     * MIDlet has ended.
     */
    public void quit() {
        Logger.logInfo("Camyoo.quit();");
        this.destroyApp(true);
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
        Logger.logInfo("Camyoo.destroyApp(" + unconditional + ");");
    }
}
