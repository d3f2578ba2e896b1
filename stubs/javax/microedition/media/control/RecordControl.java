/*
 * Stand-in for JSR-135's javax.microedition.media.control.RecordControl, which the host
 * (MicroEmulator 2.0.4) does not serve. Only the members Camyoo calls.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control {
    void setRecordStream(OutputStream stream);

    void startRecord();

    void stopRecord();

    void commit() throws IOException;
}
