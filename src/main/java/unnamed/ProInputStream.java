/*
 * Reads bytes one at a time as unsigned values 0 to 255 from a DataInputStream. It refills a
 * static 10,000-byte buffer, shared by every instance, whenever the position passes the count last
 * read. End of stream is thrown as EOFException.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;

public class ProInputStream {
	private DataInputStream stream;
	private final static int PORTION_SIZE = 10*1000;
	private static byte[] buffer = new byte[PORTION_SIZE];
	private int position;
	private int count;
	public ProInputStream(DataInputStream stream) {
		Logger.logInfo("ProInputStream.constructor();");
		this.stream = stream;
		
		buffer[0] = 1;
		buffer[2] = 2;
		
		// Starting at the end makes the first readByte call refill, because the incremented
		// position is at least count, which is 0.
		position = PORTION_SIZE;
	}
	public int readByte() throws Exception {
		position++;
		if ( position >= count ) {
			readPortion();
		}
		
		int result = buffer[position];

		// Converts the signed byte to unsigned, for example -1 becomes 255.
		if ( result < 0 ) {
			result += 256;
		}
		
		return result;
	}
	
	public void readPortion() throws Exception {
		Logger.logInfo("ProInputStream.readPortion();");
		count = stream.read(buffer, 0, PORTION_SIZE);
		if ( count == -1 ) {
			throw new EOFException();
		}
		position = 0;
	}
}
