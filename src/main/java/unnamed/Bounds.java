/*
 * Holds four public edge coordinates together with a ThumbnailDecoder reference.
 */
package unnamed;

public class Bounds {
	public int right;
	public int bottom;
	public int left;
	public int top;
	private final ThumbnailDecoder decoder;
	
	public Bounds(final ThumbnailDecoder decoder){
		this.decoder = decoder; 		
	}
}
