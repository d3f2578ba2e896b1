/*
 * Stand-in for the phone's media system (JSR-135's Manager), which the host (MicroEmulator 2.0.4) lacks:
 * it has no camera and no 3GP player. This class comes ahead of MicroEmulator's Manager on the class path.
 * Only the members Camyoo calls:
 *   - "capture://video" and "capture://audio_video": a camera Player with a VideoControl and a RecordControl;
 *     between startRecord and stopRecord it writes numbered frames ("frame N\n", one each 100 ms) to the
 *     record stream, and commit flushes it.
 *   - an InputStream of type "video/3gpp": a Player that reads the clip from the stream on realize, with a
 *     VideoControl and a VolumeControl.
 * The video display is not rendered: the VideoControl only takes its settings.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator.equals("capture://video") || locator.equals("capture://audio_video")) {
            return new StandInPlayer("video/3gpp", new Control[] {new Display(), new Camera()});
        }
        throw new MediaException("No player for " + locator);
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        if (!"video/3gpp".equals(type)) {
            throw new MediaException("No player for " + type);
        }
        return new StandInPlayer(type, new Control[] {new Display(), new Volume()}) {
            private byte[] clip;

            public void realize() throws MediaException {
                if (clip == null) {
                    try {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n = stream.read(buffer); n != -1; n = stream.read(buffer)) {
                            bytes.write(buffer, 0, n);
                        }
                        clip = bytes.toByteArray();
                    } catch (IOException e) {
                        throw new MediaException("Can't read the clip: " + e);
                    }
                }
                super.realize();
            }
        };
    }

    /** The states of a Player, and its controls */
    private static class StandInPlayer implements Player {
        private final String contentType;
        private final Control[] controls;
        private int state = UNREALIZED;

        StandInPlayer(String contentType, Control[] controls) {
            this.contentType = contentType;
            this.controls = controls;
        }

        public void realize() throws MediaException {
            if (state == UNREALIZED) {
                state = REALIZED;
            }
        }

        public void prefetch() throws MediaException {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public void start() throws MediaException {
            prefetch();
            state = STARTED;
        }

        public void stop() throws MediaException {
            if (state == STARTED) {
                state = PREFETCHED;
            }
        }

        public void deallocate() {
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public void close() {
            state = CLOSED;
        }

        public long setMediaTime(long now) throws MediaException {
            return 0;
        }

        public long getMediaTime() {
            return TIME_UNKNOWN;
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            return TIME_UNKNOWN;
        }

        public String getContentType() {
            return contentType;
        }

        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
        }

        public void removePlayerListener(PlayerListener listener) {
        }

        public Control[] getControls() {
            return controls;
        }

        public Control getControl(String type) {
            String name = type.indexOf('.') < 0 ? "javax.microedition.media.control." + type : type;
            try {
                for (int i = 0; i < controls.length; i++) {
                    if (Class.forName(name).isInstance(controls[i])) {
                        return controls[i];
                    }
                }
            } catch (ClassNotFoundException e) {
            }
            return null;
        }
    }

    /** The video display: takes its settings, renders nothing */
    private static class Display implements VideoControl {
        public Object initDisplayMode(int mode, Object arg) {
            return null;
        }

        public void setDisplayLocation(int x, int y) {
        }

        public void setDisplaySize(int width, int height) {
        }

        public void setDisplayFullScreen(boolean fullScreenMode) {
        }

        public void setVisible(boolean visible) {
        }
    }

    /** The camera's recording: numbered frames to the record stream */
    private static class Camera implements RecordControl, Runnable {
        private OutputStream stream;
        private Thread thread;
        private volatile boolean recording;

        public void setRecordStream(OutputStream stream) {
            this.stream = stream;
        }

        public void startRecord() {
            recording = true;
            thread = new Thread(this);
            thread.start();
        }

        public void run() {
            try {
                int frame = 0;
                do {
                    stream.write(("frame " + frame++ + "\n").getBytes());
                    Thread.sleep(100);
                } while (recording);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void stopRecord() {
            recording = false;
            try {
                thread.join();
            } catch (InterruptedException e) {
            }
        }

        public void commit() throws IOException {
            stream.flush();
        }
    }

    private static class Volume implements VolumeControl {
        private int level = 100;
        private boolean muted;

        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        public int setLevel(int level) {
            this.level = Math.max(0, Math.min(100, level));
            return this.level;
        }

        public int getLevel() {
            return level;
        }
    }
}
