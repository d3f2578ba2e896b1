/*
 * Holds a width, left and y coordinate plus a ThumbnailDecoder reference.
 */
package unnamed;

public class Position {
	public int width;
	public int left;
	public int y;
	private final ThumbnailDecoder decoder;
	
	public Position(final ThumbnailDecoder decoder){
		this.decoder = decoder; 		
	}
}
