package unnamed;

import core.Camyoo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * ViewFinder class is a canvas that shows the camera view and controls video recording
 */
public class ViewFinder extends Canvas implements CommandListener {
    private Command startCommand;
    private Command stopCommand;
    private Command pauseCommand;
    private Command exitCommand;

    /**
     * Static state shared by all instances; each constructor rebinds canvas, width and height to
     * the newest one.
     */
    private static Player player;
    private static VideoControl videoControl;
    private static Canvas canvas;
    private static int width;
    private static int height;
    //--- thread showing the camera view
    private static Thread cameraThread;
    private static String statusText = null;
    private static String contentType = null;
    private static String fullFileName = null;

    public ViewFinder(){
        Logger.logInfo("ViewFinder.constructor();");
        canvas = this;
        //--- creating menu items
        startCommand = new Command(ResourcesManager.getInstance().getLabel(ResourcesManager.startKey), Command.BACK, 0);
        stopCommand = new Command(ResourcesManager.getInstance().getLabel(ResourcesManager.stopKey), Command.BACK, 1);
        pauseCommand = new Command(ResourcesManager.getInstance().getLabel(ResourcesManager.pauseKey), Command.BACK, 2);
        exitCommand = new Command(ResourcesManager.getInstance().getLabel(ResourcesManager.backKey), Command.BACK, 3);
        //--- adding items to menu
        addCommand(startCommand);
        addCommand(exitCommand);
        //--- adding menu listener
        setCommandListener(this);
        width = getWidth();
        height = getHeight();

        // Constructing the page turns the camera on in a background thread.
        showView();
    }

    /**
     * For any user action we have the action command
     * @param c is the command
     * @param d
     */
    public void commandAction(Command c, Displayable d){
        //--- showing menu according to each command
        Logger.logInfo("ViewFinder.commandAction(" + c.getLabel() + ");");

        if(c == startCommand){
            // setRecordDir must be called before Start, otherwise a null file name is passed.
            VideoRecorder.setFullFileName(fullFileName);
            VideoRecorder.startRecording();
            // Back is removed while recording, so Stop is the only way out.
            removeCommand(startCommand);
            removeCommand(exitCommand);
            addCommand(stopCommand);

            statusText = "Recording...";
            repaint();
        }
        if(c == stopCommand){
            VideoRecorder.stopRecording();
            removeCommand(stopCommand);
            addCommand(startCommand);
            addCommand(exitCommand);

            statusText = "Writing file...";
            repaint();

            // The main page is shown right away, so the "Writing file..." status is set just
            // before leaving.
            Camyoo.showMainPage();
        }
        if(c == pauseCommand){
        }
        if(c == exitCommand){
            Camyoo.showMainPage();
        }
    }

    /**
     * Paint method fills the background and draws a red (recording) or green status square
     * @param g Graphics object attached to current view
     */
    public void paint(final Graphics g){
        Logger.logInfo("ViewFinder.paint();");
        // Compared by content; any other text, including null, draws the idle colours.
        if("Recording...".equals(statusText)){
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(255, 0, 0);
            g.fillRect(1, 1, 8, 8);
        }else{
            g.setColor(0, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0, 255, 0);
            g.fillRect(1, 1, 8, 8);
        }
    }

    public void setRecordDir(String dir){
        Logger.logInfo("ViewFinder.setRecordDir(" + dir + ");");
        int number = SettingsManager.getInstance().getCurFileIndex();
        SettingsManager.getInstance().setCurFileIndex(number + 1);
        SettingsManager.getInstance().saveSettings();
        // An empty dir gives an empty name rather than a path.
        if(dir.equals("")){
            fullFileName = "";
        }else{
            fullFileName = "file:///" + dir + "video" + number + ".3gp";
        }
        Logger.logDebug("ViewFinder.setRecordDir, fullFileNam = " + fullFileName);
    }

    /**
     * Shows a view finder with a camera for video recording
     */
    public static void showView(){
        Logger.logInfo("ViewFinder.showView();");
        cameraThread = new Thread(){
            {
                Logger.logInfo("ViewFinder.CameraThread.constructor();");
            }

            public void run(){
                Logger.logInfo("ViewFinder.CameraThread.run();");
                startCamera();
            }
        };
        cameraThread.start();
    }

    /**
     * Shutdown player and release all buffers
     */
    private static void releaseResources() {
        Logger.logInfo("ViewFinder.releaseResources();");
        if(player != null){
            try {
                player.stop();
                player.close();
            } catch (Exception e) { }
        }
    }

    /**
     * Set video view on display
     * @param videoControl is the videoControl on which we initialize
     */
    public static void initControls(VideoControl videoControl, Player player){
        Logger.logInfo("ViewFinder.initControls();");
        videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
        try {
            // The video starts 10 pixels down, leaving room for the 8x8 status square drawn at (1,
            // 1). A 240x320 canvas gets 240x310.
            videoControl.setDisplayLocation(0, 10);
            videoControl.setDisplaySize(width, height - 10);
        } catch (MediaException e) {
            try {
                videoControl.setDisplayFullScreen(true);
            } catch (MediaException e1) {
            }
        }
        //--- setting video field visible
        videoControl.setVisible(true);
    }

    /**
     * Initialize video playback (i.e. show video from camera)
     */
    private static void showCamera() {
        Logger.logInfo("ViewFinder.showCamera();");
        try{
            //--- releasing all buffers
            releaseResources();

            //--- get an instance of the Player
            player = Manager.createPlayer("capture://video");
            //--- now realize the embedded Player
            player.realize();
            //--- get the VideoControl
            videoControl = (VideoControl) player.getControl("VideoControl");
            //--- initialize controls for the same (full screen more or less) view
            initControls(videoControl, player);
            //--- start the embedded Player
            player.start();
            //--- getting player content type and saving it
            contentType = player.getContentType();
            Logger.logDebug("ViewFinder.showCamera.contentType = " + contentType);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("ViewFinder.showCamera: " + e.toString());
        }
    }

    public static Player getPlayer() {
        return player;
    }

    /**
     * Shows the camera view
     */
    public static void startCamera() {
        showCamera();
    }
}
