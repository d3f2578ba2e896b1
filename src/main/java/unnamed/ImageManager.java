package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * ImageManager class is used to create threads for updating page with real images of images instead of empty placeholders
 */
public class ImageManager {
    /**
     * Holds only the most recently created thread; stopIfRunning reaches just this one.
     */
    public ImageThread imageThread;

    private boolean running;
    private static ImageManager instance = null;
    private boolean cacheEnabled = false;

    public ImageManager() {
        Logger.logInfo("ImageManager.constructor();");
        running = false;
    }

    /**
     * Method returns (creates if needed) instance of the class
     * @return static instance of the class
     */
    public static ImageManager getInstance() {
        Logger.logInfo("ImageManager.getInstance();");
        if (null == instance) {
            instance = new ImageManager();
        }
        return instance;
    }

    /**
     * Creates ImageThread for providing correct images into page elements
     *
     * @param fileSystemPage    is the FileSystemPage instance that is passed to ImageThread object for setting thumbnails there
     * @param dirsVector    is the vector of all dirs names
     * @param filesVector   is the vector of all files names
     * @param dirPath       is the path to the directory
     * @param checkPoint    is the checking variable, ImageThread waits while it is true
     */
    public void fillList(FileSystemPage fileSystemPage, Vector dirsVector, Vector filesVector, String dirPath, MutableBoolean checkPoint){
        Logger.logInfo("ImageManager.fillList(FileSystemPage, " + dirsVector.toString() + ", " + filesVector.toString() + ", " + dirPath + ", " + checkPoint.booleanValue() + ");");
        // Read again on each call, and the field is shared, so a thread already running also sees
        // the new value.
        cacheEnabled = SettingsManager.getInstance().getRemDirContent();
        //--- checking if manager currently is running then making him stop to start a new one
        stopIfRunning();
        imageThread = new ImageThread(fileSystemPage, dirsVector, filesVector, dirPath, checkPoint);
        imageThread.start();
    }

    /**
     * Method stops manager's last thread, also one that has not yet started (and so not yet set the running flag)
     */
    public void stopIfRunning(){
        Logger.logInfo("ImageManager.stopManagerIfRuns();");
        if(imageThread != null){
            imageThread.stopThread();
        }
    }

    /**
     * Class extends Thread and provides all needed functionality for managing and updating images in FileSystemPage
     */
    private class ImageThread extends Thread implements Callback {
        private FileSystemPage page;
        private Vector dirsVector;
        private Vector filesVector;
        private String dirPath;
        private MutableBoolean checkPoint;

        private int width;
        private int height;
        private int thumbHeight;
        private int columns;
        private int rows;
        private int thumbWidth;
        private int[] pixels;
        private int totalPixels;
        private int off;
        private boolean done;

        /** Constructor creates the instance of ImageThread class
         * @param page    is the FileSystemPage instance which should be updated in the successful thread execution
         * @param dirs    is the vector of all dirs names
         * @param files   is the vector of all files names
         * @param path    is the path to the directory
         * @param value    is the checking variable, ImageThread waits while it is true
         */
        public ImageThread(FileSystemPage page, Vector dirs, Vector files, String path, MutableBoolean value){
            Logger.logInfo("ImageManager.ImageThread.constructor();");
            this.page = page;
            this.dirsVector = dirs;
            this.filesVector = files;
            this.dirPath = path;
            this.checkPoint = value;
            done = false;
        }


        /**
         * Calling this method, caller makes ImageThread stop his job without any method for resuming
         */
        public void stopThread() {
            Logger.logInfo("ImageManager.ImageThread.stop();");
            // The flag is checked before each file and before each setThumbnail; a decode already
            // in progress is not interrupted.
            done = true;
        }

        /**
         * Sets the source image size and computes the thumbnail size (48 pixels high, width keeping the aspect ratio)
         * and the sampling steps
         * @param w is the source image width
         * @param h is the source image height
         */
        public void setSize(int w, int h) {
            Logger.logInfo("ImageManager.ImageThread.setSize(" + w + ", " + h + ");");
            width = w;
            height = h;
            thumbHeight = 48;
            // Example: 640x480 gives thumbWidth 48*640/480 = 64, columns 640/64 = 10, rows 480/48
            // = 10, totalPixels 3072. Math.max keeps very tall images at least 1 pixel wide:
            // 10x1000 gives 0, then 1. A height of 0 throws ArithmeticException.
            thumbWidth = Math.max(1, thumbHeight * width / height);
            // Steps are whole numbers, so sampling truncates. An image already 48 high, such as
            // 100x48, gets steps of 1 and 1.
            columns = Math.max(1, width / thumbWidth);
            rows = Math.max(1, height / thumbHeight);
            totalPixels = thumbWidth * thumbHeight;

            // Reallocated for every image; the thumbnail must be built from it before the next
            // setSize.
            pixels = new int[totalPixels];
        }

        /**
         * Method returns the horizontal sampling step
         * @return source pixels per thumbnail pixel horizontally
         */
        public int getColumnStep() {
            return columns;
        }

        /**
         * Method returns the vertical sampling step
         * @return source pixels per thumbnail pixel vertically
         */
        public int getRowStep() {
            return rows;
        }

        /**
         * Stores a decoded source pixel into the thumbnail buffer
         * @return false if the pixel falls outside the thumbnail
         */
        public boolean setPixel(int x, int y, int argb) {
            boolean res = true;
            // Example for 640x480: source pixel (639, 479) maps to 63 + 47*64 = 3071, the last
            // slot. Only offsets past the end of the buffer are rejected.
            off = x / columns + y / rows * thumbWidth;
            if (off < totalPixels) {
                pixels[off] = argb;
            } else {
                res = false;
            }
            return res;
        }

        /**
         * Waits while checkPoint is true, then creates thumbnails for all image files
         * (taking them from the cache when it is enabled) and sets them on the page
         */
        public void run(){
            Logger.logInfo("ImageManager.ImageThread.run();");
            Logger.logDebug("112");
            //--- waiting for the previous thread, stopped by fillList, to end its current file
            synchronized(ImageManager.this){
                Logger.logDebug("113");
                running = true;
                //--- waiting while checkPoint is true
                while(checkPoint.booleanValue()){
                }
                Logger.logDebug("115");

                String ts = "";
                Image thumb = null;

                // The size is taken once. i is the position in filesVector and is the index given
                // to setThumbnail, so skipped non-image files still use up an index.
                int num = filesVector.size();

                Logger.logDebug("filesVector.size() = " + num);
                try{
                    //--- for each file while the thread is not stopped
                    for(int i = 0; i < num && !done; i++){
                        Logger.logDebug("i = " + i);
                        //--- getting the file name
                        ts = (String) filesVector.elementAt(i);
                        thumb = null;

                        Logger.logDebug("ts = " + ts);

                        //--- checking the file type
                        if(ts.toLowerCase().endsWith(".jpg") ||
                           ts.toLowerCase().endsWith(".jpeg") || ts.toLowerCase().endsWith(".png") ||
                           ts.toLowerCase().endsWith(".gif")){
                            if(cacheEnabled){
                                //--- searching for a file in RMS
                                thumb = SettingsManager.getInstance().loadImageFromRms(dirPath + ts);
                                Logger.logDebug("127");
                                if(thumb != null){
                                    Logger.logDebug("thumb = " + thumb.toString());
                                }
                                //--- if there is no cached img, load it from FS and save to RMS
                                if(thumb == null){
                                    Logger.logDebug("138");
                                    thumb = getThumbnailByFile(dirPath + ts);
                                    Logger.logDebug("139");
                                    SettingsManager.getInstance().saveImageToRms(dirPath + ts, thumb);
                                    Logger.logDebug("140");
                                }
                            }else{
                                thumb = getThumbnailByFile(dirPath + ts);
                            }
                            Logger.logDebug("forI = " + i);
                            //--- setting thumbnail on its place on the page
                            if(!done){
                                page.setThumbnail(i, thumb, "");
                            }
                        }
                    }
                }catch(Exception e){
                    Logger.logException("ImageManager.ImageThread.run.exception: " + e.toString());
                }
                running = false;
            }
        }

        /**
         * Method for opening connection and getting stream, decoding it and getting thumbnail
         * @param fullFileName full path to and name of the file to get thumbnail from
         * @return thumbnail image of the file
         */
        private Image getThumbnailByFile(String fullFileName){
            Logger.logInfo("ImageManager.ImageThread.getThumbnailByFile(" + fullFileName + ");");
            DataInputStream imageStream = null;
            FileConnection filecon = null;
            Image finalThumbnail = null;
            try{
                //--- creating thumbnail decoder, main file connection and data stream
                ThumbnailDecoder dec = new ThumbnailDecoder();
                filecon = (FileConnection) Connector.open(fullFileName);
                imageStream = filecon.openDataInputStream();

                //--- decoding thumbnail
                dec.decode(new ProInputStream(imageStream), this);

                //--- closing data stream and main connection
                imageStream.close();
                filecon.close();

                //--- getting image from pixels
                finalThumbnail = Image.createRGBImage(pixels, thumbWidth, thumbHeight, false);
                dec = null;
                // Cleared so that finally does not close the stream and connection a second time.
                imageStream = null;
                filecon = null;
                System.gc();
            }catch(IOException ioe){
                Logger.logException("ImageManager.ImageThread.getThumbnailByFile.IOException: " + ioe.toString());
            }catch(RuntimeException re){
                Logger.logException("ImageManager.ImageThread.getThumbnailByFile.RuntimeException: " + re.toString());
            }catch(Exception e){
                Logger.logException("ImageManager.ImageThread.getThumbnailByFile:Exception: " + e.toString());
            }finally{
                //--- closing what a failed decoding left open
                try{
                    // Close errors are ignored; the result is already decided.
                    if(imageStream != null){
                        imageStream.close();
                    }
                    if(filecon != null){
                        filecon.close();
                    }
                }catch(IOException ioe){
                }
            }
            //--- returning thumbnail
            return finalThumbnail;
        }
    }

    /**
     * General access to running state of manager
     * @return vaue of running boolean variable
     */
    public boolean isRunning() {
        return running;
    }
}
