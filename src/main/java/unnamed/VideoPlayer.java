package unnamed;

import core.Camyoo;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * VideoPlayer class is a canvas that plays a 3GP video file from the file system
 */
public class VideoPlayer extends Canvas implements CommandListener {
    private Command playCommand;
    private Command stopCommand;
    private Command pauseCommand;
    private Command exitCommand;

    /**
     * Static state shared by all instances; each constructor rebinds canvas, width and height to
     * the newest one.
     */
    private static Player player = null;
    private static VolumeControl volumeControl;
    private static VideoControl videoControl;
    private static Canvas canvas;
    private static DataInputStream inputStream = null;
    private static int width;
    private static int height;
    private static String contentType = null;
    private static String filePath = null;


    public VideoPlayer(){
        Logger.logInfo("VideoPlayer.constructor();");
        canvas = this;
        //--- creating menu items
        playCommand = new Command(ResourcesManager.getInstance().getLabel(ResourcesManager.startKey), Command.BACK, 0);
        stopCommand = new Command(ResourcesManager.getInstance().getLabel(ResourcesManager.stopKey), Command.BACK, 1);
        pauseCommand = new Command(ResourcesManager.getInstance().getLabel(ResourcesManager.pauseKey), Command.BACK, 2);
        exitCommand = new Command(ResourcesManager.getInstance().getLabel(ResourcesManager.backKey), Command.BACK, 3);
        //--- adding items to menu
        addCommand(playCommand);
        addCommand(stopCommand);
        addCommand(pauseCommand);
        addCommand(exitCommand);
        //--- adding menu listener
        setCommandListener(this);
        // Size is captured once, at construction.
        width = getWidth();
        height = getHeight();
    }

    /**
     * For any user action we have the action command
     * @param c is the command
     * @param d
     */
    public void commandAction(Command c, Displayable d){
        //--- showing menu according to each command
        Logger.logInfo("VideoPlayer.commandAction(" + c.getLabel() + ");");

        if(c == playCommand){
            // Each Play starts a new thread that opens the file again and replaces the current
            // player.
            playVideo();
        }
        if(c == stopCommand){
            if(player != null){
                try {
                    player.stop();
                } catch (MediaException e) {
                    e.printStackTrace();
                    Logger.logDebug("VideoPlayer.commandAction.stopCommand: " + e.toString());
                }
            }
        }
        if(c == pauseCommand){

        }
        if(c == exitCommand){
            Camyoo.closeVideoPlayer();
        }
    }

    /**
     * Paint method only logs the call, the video itself is drawn by the player
     * @param g Graphics object attached to current view
     */
    public void paint(final Graphics g){
        Logger.logInfo("VideoPlayer.paint();");
    }

    /**
     * Opens the video file and plays it in a separate thread
     */
    public static void playVideo() {
        Logger.logInfo("VideoPlayer.playVideo();");
        Thread videoViewerThread = new Thread(){
            {
                Logger.logInfo("VideoPlayer.VideoViewerThread.constructor();");
            }

            public void run(){
                Logger.logInfo("VideoPlayer.VideoViewerThread.run();");
                try {
                    FileConnection fc = (FileConnection)Connector.open("file:///" + getFilePath());
                    inputStream = fc.openDataInputStream();
                    fc.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // On failure nothing else happens, and any existing player keeps running.
                    return;
                }
                viewVideo();
            }

            /**
             * Creates a player for the opened stream and starts playback
             */
            public void viewVideo(){
                Logger.logInfo("VideoPlayer.VideoViewerThread.viewVideo();");
                try {
                    //--- releasing all buffers
                    if(getPlayer() != null)
                        shutdown();
                    //--- create a player instance
                    contentType = "video/3gpp";
                    player = Manager.createPlayer(getInputStream(), getContentType());
                    //--- configure the player
                    getPlayer().realize();
                    //--- getting video and volume controls
                    videoControl = (VideoControl) getPlayer().getControl("VideoControl");
                    volumeControl = (VolumeControl) getPlayer().getControl("VolumeControl");

                    //--- setting volume
                    getVolumeControl().setLevel(100);

                    Logger.logDebug("136");

                    // The display is set up before start so the video appears on this canvas from
                    // the first frame.
                    initControls(getVideoControl(),getPlayer());

                    Logger.logDebug("139");

                    //--- starting the player
                    getPlayer().start();

                    Logger.logDebug("141");

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logError("VideoPlayer.VideoViewerThread.viewVideo: " + e.toString());
                }
            }
        };
        videoViewerThread.start();
    }

    /**
     * Shutdown player and release all buffers
     */
    private static void releaseResources() {
        Logger.logInfo("VideoPlayer.releaseResources();");
        if(player != null){
            try {
                // Errors from stop or close are ignored, and player keeps its reference.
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
        Logger.logInfo("VideoPlayer.initControls();");
        videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
        try {
            // Leaves a 2-pixel margin: a 240x320 canvas gets a 236x316 video at (2, 2). If that
            // size is rejected, full screen is tried.
            videoControl.setDisplayLocation(2, 2);
            videoControl.setDisplaySize(width - 4, height - 4);
        } catch (MediaException e) {
            try {
                videoControl.setDisplayFullScreen(true);
            } catch (MediaException e1) {
            }
        }
        //--- setting video field visible
        videoControl.setVisible(true);
    }

    public static String getFilePath() {
        return filePath;
    }

    public static void setFilePath(String path) {
        filePath = path;
    }

    public static Player getPlayer() {
        return player;
    }

    public static void shutdown() {
        releaseResources();
    }

    public static DataInputStream getInputStream() {
        return inputStream;
    }

    public static String getContentType() {
        return contentType;
    }

    public static VolumeControl getVolumeControl() {
        return volumeControl;
    }

    public static VideoControl getVideoControl() {
        return videoControl;
    }

}
