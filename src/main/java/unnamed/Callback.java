/*
 * Receives an image's size, sampling steps and individual ARGB pixel values.
 */
package unnamed;

public interface Callback {
	void setSize(int width, int height) throws Exception;
	int getColumnStep();
	int getRowStep();
	
    boolean setPixel(int x, int y, int argb);
}
