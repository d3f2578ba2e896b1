/*
 * Reads one length-prefixed reply from a DataInputStream during construction. It keeps the bytes
 * and a String decoded with the platform default charset. Both are static, so each new reply
 * replaces what getData and getAnswer return for every instance.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class ServerReply {
	private static byte[] data;
	private static String answer;
	public  String text = null;
	
	public  ServerReply(DataInputStream is) throws IOException {
		Logger.logInfo("ServerReply.constructor();");
		readAll(is);
	}
	
	public static byte[] getData() {
		Logger.logInfo("ServerReply.getData();");
		return data;
	}

	public String getAnswer() {
		Logger.logInfo("ServerReply.getAnswer();");
		return answer;
	}


	// Reads a reply of the form: one digit with the length of the length field, the decimal length, then the data.
	private static void readAll(DataInputStream inputStream) throws IOException {
		Logger.logInfo("ServerReply.readAll();");
		try {
			int c, i;
			int dataLength = 0;
			// At end of stream read() returns -1, which gives -49 and fails the range check; a '3'
			// gives 3.
			int lengthOfLength = inputStream.read() - '0';
			if ( lengthOfLength < 0 || lengthOfLength > 9 ) {
				throw new IOException("Invalid length field size: " + lengthOfLength);
			}

			Logger.logDebug("lengthOfLength = " + lengthOfLength);
			for ( i = 0; i < lengthOfLength; i++ ) {
				c = inputStream.read() - '0';
				if ( c < 0 || c > 9 ) {
					throw new IOException("Invalid length digit");
				}
				// Builds the decimal value digit by digit, for example header "3120" gives
				// lengthOfLength 3 and dataLength 0, 1, 12, 120.
				dataLength = 10 * dataLength + c;			
			}
			
			
			Logger.logDebug("length = " + dataLength);
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			// The chunk is capped at 4096 bytes; with dataLength 0 it is empty and the loop is
			// skipped, so data becomes an empty array.
			byte[] chunk = new byte[Math.min(dataLength, 4096)];
			int remaining = dataLength;
			while ( remaining > 0 ) {
				// A read may return fewer bytes than requested, so the loop runs until remaining
				// reaches zero.
				int n = inputStream.read(chunk, 0, Math.min(remaining, chunk.length));
				if ( n == -1 ) {
					throw new EOFException("Reply ended " + remaining + " bytes short");
				}
				received.write(chunk, 0, n);
				remaining -= n;
			}
			data = received.toByteArray();
			answer = new String(data);
			Logger.logDebug("data = " + new String(data));
			
	
		} catch (IOException e) {
			// The error is logged and rethrown, so the constructor fails and the static fields
			// keep the previous reply.
			Logger.logException("ServerReply.readAll: " + e.toString());
			e.printStackTrace();
			throw e;
		}
	}
}
