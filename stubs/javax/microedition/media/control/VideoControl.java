/*
 * Stand-in for JSR-135's javax.microedition.media.control.VideoControl, which the host
 * (MicroEmulator 2.0.4) does not serve. Only the members Camyoo calls.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Extends Control directly, unlike JSR-135's VideoControl, which extends GUIControl.
 */
public interface VideoControl extends Control {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    void setVisible(boolean visible);
}
