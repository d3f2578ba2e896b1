package unnamed;

import core.Camyoo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HttpHelper opens the POST connections to the Clipster server, whose address is the
 * descriptor's Clipster-Server attribute, and closes them
 */
public class HttpHelper {

    public HttpHelper() {
        Logger.logInfo("HttpHelper.constructor();");
    }

    /**
     * Opens a POST connection to the server address followed by the query
     * @param query is the "?action=..." part of the address
     * @return the opened connection
     */
    public static HttpConnection openConnection(String query) throws IOException {
        Logger.logInfo("HttpHelper.openConnection();");
        HttpConnection connection = (HttpConnection) Connector.open(
                Camyoo.getInstance().getAppProperty("Clipster-Server") + query);
        // MIDP allows the method to be set only before the connection is connected, so it is set
        // right after opening.
        connection.setRequestMethod(HttpConnection.POST);
        return connection;
    }

    /**
     * Encodes a query value: letters, digits and "-_.*" stay, the other bytes of its UTF-8 form become %XX
     */
    public static String encode(String value) {
        StringBuffer encoded = new StringBuffer();
        byte[] bytes;
        try {
            // String.valueOf turns null into "null". The fallback uses the platform's default
            // encoding.
            bytes = String.valueOf(value).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = String.valueOf(value).getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            // Makes the byte unsigned, e.g. -61 becomes 195.
            int b = bytes[i] & 0xFF;
            // A space is not kept, so it becomes "%20" rather than '+'.
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) != -1) {
                encoded.append((char) b);
            } else {
                // 0x100 | b always gives three hex digits; dropping the first leaves two. b = 10
                // gives "10a", then "0A".
                encoded.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
            }
        }
        return encoded.toString();
    }

    public static DataOutputStream openOutput(HttpConnection connection) throws IOException {
        Logger.logInfo("HttpHelper.openOutput();");
        return connection.openDataOutputStream();
    }

    public static DataInputStream openInput(HttpConnection connection) throws IOException {
        Logger.logInfo("HttpHelper.openInput();");
        return connection.openDataInputStream();
    }

    public static void closeAll(HttpConnection connection, DataInputStream input) {
        closeAll(connection, null, input);
    }

    /**
     * Closes what is open, ignoring what closing throws
     */
    public static void closeAll(HttpConnection connection, DataOutputStream output, DataInputStream input) {
        Logger.logInfo("HttpHelper.closeAll();");
        // Each close has its own try, so one failure does not leave the others open.
        try {
            if (output != null) {
                output.close();
            }
        } catch (Exception e) { }
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception e) { }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) { }
    }
}
