/*
 * Records camera video to a file or to an upload stream on a background thread. The player, its
 * RecordControl, the output and the file connection are kept in static fields shared with the stop
 * path. startRecording starts a RecordingThread that finds a player with recording support, opens
 * the output, prefetches and calls startRecord. stopRecording waits for that thread, then stops,
 * commits and closes what was opened. A player taken from the view finder stays open, while a
 * dedicated capture player is closed on stop and replaced on the next start.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;

public class VideoRecorder {

    private static Player player = null;
    private static RecordControl rc = null;
    private static FileConnection fc;
    private static DataOutputStream ds = null;
    private static String contentType = null;
    private static String fullFileName = null;
    private static RecordingThread recordingThread;
    /**
     * True only when this class created its own capture player, the one case in which stopRecord
     * closes the player.
     */
    private static boolean captureEnabled = false;

    public VideoRecorder() {
        Logger.logInfo("VideoRecorder.constructor();");
    }

    /**
     * A null or empty name sends the recording to Uploader.getOutput instead of a file; any other
     * value is opened with Connector.open as a FileConnection, so it must be a file URL.
     */
    public static void setFullFileName(String value) {
        Logger.logInfo("VideoRecorder.setFullFileName(" + value + ");");
        fullFileName = value;
    }

    public static void startRecording() {
        Logger.logInfo("VideoRecorder.startRecording();");
        recordingThread = new RecordingThread();
        recordingThread.start();
    }

    /**
     * Requires an earlier startRecording, since recordingThread is only set there. run returns as
     * soon as startRecord has been called, so joining lets stopRecord act only on a recording that
     * run has finished setting up.
     */
    public static void stopRecording() {
        Logger.logInfo("VideoRecorder.stopRecording();");
        //--- a stop pressed right after start waits for the recording to have started
        try {
            recordingThread.join();
        } catch (InterruptedException e) {
        }
        recordingThread.stopRecord();
    }

    public static Player getPlayer() {
        return player;
    }

    public static RecordControl getRecordControl() {
        return rc;
    }

    public static String getFullFileName() {
        return fullFileName;
    }

    public static FileConnection getFileConnection() {
        return fc;
    }

    public static DataOutputStream getOutputStream() {
        return ds;
    }

    public static String getContentType() {
        return contentType;
    }

    public static boolean isCaptureEnabled() {
        return captureEnabled;
    }

    static private class RecordingThread extends Thread {

        RecordingThread() {
            Logger.logInfo("VideoRecorder.VideoRecordingThread.constructor();");
        }

        public void run() {
            Logger.logInfo("VideoRecorder.VideoRecordingThread.run();");
            // The existing pair is reused unless the player is missing, lacks a RecordControl or
            // was closed. captureEnabled is cleared first so that a player from the view finder is
            // not closed on stop.
            if (getPlayer() == null || getRecordControl() == null || getPlayer().getState() == Player.CLOSED) {
                //--- a player closed by the last stop or by a new view finder is taken anew
                captureEnabled = false;
                rc = null;
                try {
                    player = ViewFinder.getPlayer();
                    rc = (RecordControl) getPlayer().getControl("RecordControl");
                    Logger.logDebug("Player state 3: " + getPlayer().getState());
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logDebug("VideoRecorder.VideoRecordingThread.run2.5: " + e.toString());
                }
                try {
                    // Fall back to a dedicated capture player when the view finder has none
                    if (getRecordControl() == null) {
                        // The flag is set before createPlayer to mark this player as owned here;
                        // realize is needed before getControl can return the RecordControl.
                        captureEnabled = true;
                        player = Manager.createPlayer("capture://audio_video");
                        Logger.logDebug("Player state 4: " + getPlayer().getState());
                        getPlayer().realize();
                        Logger.logDebug("Player state 5: " + getPlayer().getState());
                        rc = (RecordControl) getPlayer().getControl("RecordControl");
                        Logger.logDebug("Player state 6: " + getPlayer().getState());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.logDebug("VideoRecorder.VideoRecordingThread.run3: " + e.toString());
                } catch (MediaException e) {
                    e.printStackTrace();
                    Logger.logDebug("VideoRecorder.VideoRecordingThread.run4: " + e.toString());
                }

                // Without a RecordControl this is only logged. The setRecordStream call below then
                // throws inside its try, prefetch is skipped, and recordVideo logs its own
                // exception.
                if (getRecordControl() == null) {
                    Logger.logError("VideoRecorder.VideoRecordingThread.run5: Can not record video!");
                }
            }
            try {
                // With no file name, fc stays null, which is how stopRecord later knows to close
                // through Uploader instead of closing a file.
                if (getFullFileName() == null || getFullFileName().equals("")) {
                    fc = null;
                    ds = Uploader.getOutput();
                } else {
                    fc = (FileConnection) Connector.open(getFullFileName());
                    if (!getFileConnection().exists()) {
                        getFileConnection().create();
                    }
                    ds = getFileConnection().openDataOutputStream();
                }
                getRecordControl().setRecordStream(getOutputStream());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (getRecordControl() != null) {
                try {
                    Logger.logDebug("Player state 6.5: " + getPlayer().getState());
                    getPlayer().prefetch();
                    Logger.logDebug("Player state 7: " + getPlayer().getState());
                } catch (MediaException e) {
                    e.printStackTrace();
                    Logger.logException("VideoRecorder.VideoRecordingThread.run6: " + e.toString());
                }
            }
            recordVideo();
        }

        public void recordVideo() {
            Logger.logInfo("VideoRecorder.VideoRecordingThread.recordVideo();");
            try {
                Logger.logDebug("Player state 8: " + getPlayer().getState());
                getRecordControl().startRecord();
                Logger.logDebug("Player state 9: " + getPlayer().getState());
                Logger.logDebug("Player state 10: " + getPlayer().getState());
                contentType = getPlayer().getContentType();
                Logger.logDebug("VideoRecorder.CameraThread.recordVideo contentType = " + getContentType());
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException("VideoRecorder.VideoRecordingThread.recordVideo: " + e.toString());
            }
        }

        /**
         * commit follows stopRecord to finish the recorded data in the stream, and the output is
         * closed only after that.
         */
        public void stopRecord() {
            Logger.logInfo("VideoRecorder.VideoRecordingThread.stopRecord();");
            try {
                if (getRecordControl() != null) {
                    getRecordControl().stopRecord();
                    getRecordControl().commit();
                    if (getFileConnection() == null) {
                        Uploader.closeOutput();
                    } else {
                        getOutputStream().close();
                        getFileConnection().close();
                    }
                    // Only a player created here is closed, so the next start finds it CLOSED and
                    // builds a new one, while a view finder player is left open.
                    if (isCaptureEnabled()) {
                        getPlayer().close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException("VideoPage.CameraThread.stopRecord: " + e.toString());
            }
        }
    }
}
