package unnamed;

import java.io.DataInputStream;

public class ProInputStream {
	private DataInputStream stream;
	private final static int PORTION_SIZE = 10*1000;
	private static byte[] buffer = new byte[PORTION_SIZE];
	private int position;
	public ProInputStream(DataInputStream stream) {
		Logger.logInfo("ProInputStream.constructor();");
		this.stream = stream;
		
		buffer[0] = 1;
		buffer[2] = 2;
		
		position = PORTION_SIZE;
	}
	public int readByte() throws Exception {
		position++;
		if ( position >= PORTION_SIZE ) {
			readPortion();
		}
		
		int result = buffer[position];

		if ( result < 0 ) {
			result += 256;
		}
		
		return result;
	}
	
	public void readPortion() throws Exception {
		Logger.logInfo("ProInputStream.readPortion();");
		stream.read(buffer, 0, PORTION_SIZE);
		position = 0;
	}
}
