/*
 * Draws a scrolling grid of thumbnails with names, four rows by three columns, above a title bar
 * showing the selected name and beside a thin scroll bar. showDir supplies parallel vectors of
 * names and images. initPage copies the visible window, starting at absolute row firstRow, into
 * the labels and thumbnails arrays, and paint draws only those cells. Key presses move a cursor
 * kept in several linked fields and wrap around at both ends. Selection, upload, refresh and back
 * are delegated to FileSystemPage by absolute index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ThumbnailGridPage extends Canvas implements CommandListener {

    private static ThumbnailGridPage instance;
    private Command backCommand;
    private Command uploadCommand;
    private Command mainPageCommand;
    private Command refreshCommand;
    /**
     * rows and columns must stay at most 5 to fit the 5 by 5 labels and thumbnails arrays; they
     * also set the cell size.
     */
    private int rows = 4;
    private int columns = 3;
    private int totalCount;
    private int cellWidth;
    private int cellHeight;
    /**
     * Cursor invariants: scrollPage is the absolute row of the selected item, firstRow is the
     * absolute row drawn at the top, cursorRow equals scrollPage minus firstRow, and selectedIndex
     * equals scrollPage * columns + cursorColumn. With 14 items, item 13 is at scrollPage 4,
     * column 1, shown with firstRow 1 and cursorRow 3.
     */
    private int scrollPage;
    private int cursorRow;
    private int selectedIndex;
    private int cursorColumn;
    private int firstRow;
    private Vector names;
    private Vector images;
    private String currentName;
    private String[][] labels;
    private Image[][] thumbnails;

    public ThumbnailGridPage() {
        Logger.logInfo("ThumbnailGridPage.constructor();");
        instance = this;
        currentName = "";
        labels = new String[5][5];
        thumbnails = new Image[5][5];
        // 5 pixels on the right are kept for the scroll bar and 25 at the bottom for the title
        // bar; a 240 by 320 screen gives 78 by 73 pixel cells.
        cellWidth = (getWidth() - 5) / columns;
        cellHeight = (getHeight() - 25) / rows;
        selectedIndex = 0;
        firstRow = 0;
        scrollPage = 0;
        cursorRow = 0;
        cursorColumn = 0;
        selectedIndex = 0;
        backCommand = new Command("Back", Command.BACK, 100);
        uploadCommand = new Command("Upload", Command.SCREEN, 0);
        mainPageCommand = new Command("Main page", Command.SCREEN, 1);
        refreshCommand = new Command("Refresh", Command.SCREEN, 2);
        addCommand(backCommand);
        addCommand(uploadCommand);
        addCommand(mainPageCommand);
        addCommand(refreshCommand);
        this.setCommandListener(this);
    }

    public static ThumbnailGridPage getInstance() {
        Logger.logInfo("ThumbnailGridPage.getInstance();");
        if (null == instance) {
            instance = new ThumbnailGridPage();
        }
        return instance;
    }

    /**
     * The vectors are kept by reference and read in parallel, so they must have the same length
     * and order.
     */
    public void showDir(Vector names, Vector images, int firstFile) {
        Logger.logInfo("ThumbnailGridPage.showDir(" + names.toString() + ", " + images.toString() + ", " + firstFile + ");");
        this.names = names;
        this.images = images;
        initPage();
        repaint();
    }

    // Fills the visible grid cells starting at firstRow
    private void initPage() {
        Logger.logInfo("ThumbnailGridPage.initPage();");
        totalCount = names.size();
        for (int a = 0; a < rows; a++) {
            for (int b = 0; b < columns; b++) {
                // Equals (firstRow + a) * columns + b; for example firstRow 1, a 0, b 2 gives
                // index 5.
                int index = firstRow * columns + a * columns + b;
                if (index < totalCount) {
                    Image image = (Image) images.elementAt(index);
                    thumbnails[a][b] = image;
                    labels[a][b] = (String) names.elementAt(index);
                } else {
                    // Only the label is cleared; the old thumbnail stays in the array, but paint
                    // skips any cell whose label is null.
                    labels[a][b] = null;
                }
            }
        }
    }

    public void commandAction(Command c, Displayable d) {
        Logger.logInfo("ThumbnailGridPage.commandAction(" + c.getLabel() + ");");


        // The cursor is reset before goTo so that index 0 is passed, and the cells are refilled
        // afterwards.
        if (c == backCommand) {
            scrollPage = 0;
            selectedIndex = 0;
            cursorRow = 0;
            cursorColumn = 0;
            firstRow = 0;
            FileSystemPage.getInstance().goTo(selectedIndex);
            initPage();
            repaint();
        }
        if (c == uploadCommand) {
            FileSystemPage.getInstance().uploadAt(selectedIndex);
        }
        if (c == mainPageCommand) {
            FileSystemPage.getInstance().showMainPage();
        }
        if (c == refreshCommand) {
            FileSystemPage.getInstance().refresh();
        }
    }

    public void keyPressed(int i) {
        Logger.logInfo("ThumbnailGridPage.keyPressed(" + i + ");");
        int act = getGameAction(i);
        if ((i == KEY_NUM5) || (act == FIRE)) {
            // A true result resets the cursor to the first cell; the cells are not refilled here
            // and keep their contents until the next initPage.
            if (FileSystemPage.getInstance().select(selectedIndex)) {
                scrollPage = 0;
                selectedIndex = 0;
                cursorRow = 0;
                cursorColumn = 0;
                firstRow = 0;
            }
        }

        if ((i == KEY_NUM2) || (act == UP)) {
            if (scrollPage > 0) {//Previous row
                --scrollPage;
                selectedIndex = selectedIndex - columns;
                if (cursorRow > 0) {
                    --cursorRow;
                } else {
                    --firstRow;
                }
            } else {
                // Wrap from the top row to the last item, keeping the cursor's column but clamping
                // it to the last row's last column. With 14 items the last row is 4 and j is 1.
                // From column 0 the index becomes 12; from column 2 the column drops to 1 and the
                // index stays 13. firstRow becomes 1 so that row 4 is the bottom visible row.
                scrollPage = (totalCount - 1) / columns;
                selectedIndex = totalCount - 1;
                cursorRow = rows - 1;
                if (totalCount <= columns * rows) {
                    cursorRow = (totalCount - 1) / columns;
                }
                int j = (totalCount - 1) % columns;
                if (cursorColumn > j) {
                    cursorColumn = j;
                } else {
                    selectedIndex = totalCount - (j - cursorColumn) - 1;
                }
                firstRow = 0;
                if (totalCount > columns * rows) {
                    firstRow = scrollPage - rows + 1;
                }
            }
            initPage();
        }
        if ((i == KEY_NUM4) || (act == LEFT)) {
            if (cursorColumn > 0) {//Prev cell
                --selectedIndex;
                --cursorColumn;
            } else {
                if (scrollPage > 0) {//Last cell of the previous row
                    --scrollPage;
                    --selectedIndex;
                    if (cursorRow > 0) {
                        --cursorRow;
                    } else {
                        --firstRow;
                    }
                    cursorColumn = columns - 1;
                } else {
                    scrollPage = (totalCount - 1) / columns;
                    selectedIndex = totalCount - 1;
                    cursorRow = rows - 1;
                    if (scrollPage < (rows - 1)) {
                        cursorRow = scrollPage;
                    }
                    cursorColumn = (totalCount - 1) % columns;
                    firstRow = 0;
                    if (totalCount > columns * rows) {
                        firstRow = scrollPage - rows + 1;
                    }
                }
            }
            initPage();
        }

        if ((i == KEY_NUM6) || (act == RIGHT)) {
            if (cursorColumn < columns - 1) {//Next cell
                if (selectedIndex == totalCount - 1) {//End of img list
                    scrollPage = 0;
                    selectedIndex = 0;
                    cursorRow = 0;
                    cursorColumn = 0;
                    firstRow = 0;
                } else {
                    ++cursorColumn;
                    ++selectedIndex;
                }
            } else {//First cell of the next row
                // Moving past the last column opens the next row, scrolling the window by one when
                // the cursor is already on the bottom visible row.
                if (scrollPage < (totalCount - 1) / columns) {
                    ++scrollPage;
                    ++selectedIndex;
                    if (cursorRow < rows - 1) {
                        ++cursorRow;
                    } else {
                        ++firstRow;
                    }
                    cursorColumn = 0;
                } else {
                    scrollPage = 0;
                    selectedIndex = 0;
                    cursorRow = 0;
                    cursorColumn = 0;
                    firstRow = 0;
                }
            }
            initPage();
        }

        if ((i == KEY_NUM8) || (act == DOWN)) {
            if (scrollPage < (totalCount - 1) / columns) {
                //Next row
                ++scrollPage;
                selectedIndex = selectedIndex + columns;
                if (cursorRow < rows - 1) {
                    ++cursorRow;
                } else {
                    ++firstRow;
                }
                // Example with 14 items at index 11 (row 3, column 2): down gives row 4 and index
                // 14, so the column is clamped to 1 and the index to 13. The cursor was on the
                // bottom visible row, so firstRow becomes 1.
                if (scrollPage == (totalCount - 1) / columns) {
                //last row: keep the column within the last item
                    int j = (totalCount - 1) % columns;
                    if (cursorColumn > j) {
                        cursorColumn = j;
                        selectedIndex = totalCount - 1;
                    } else {
                        selectedIndex = totalCount - (j - cursorColumn) - 1;
                    }
                }
            } else {
                //Wrap to the first row
                scrollPage = 0;
                selectedIndex = cursorColumn;
                cursorRow = 0;
                firstRow = 0;
            }
            initPage();
        }
        Logger.logDebug("curAbsInd = " + selectedIndex);
        repaint();
    }

    public void paint(Graphics g) {
        Logger.logInfo("ThumbnailGridPage.paint();");
        try {
            // The name is refreshed only for a valid index; otherwise the previous name stays in
            // the title bar.
            if ((null != names) && (selectedIndex >= 0) && (selectedIndex < names.size())) {
                currentName = ((String) names.elementAt(selectedIndex));
            }
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0, 0, 0);
            Font thinFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            g.setFont(thinFont);
            boolean isCursor = false;
            for (int a = 0; a < rows; a++) {
                for (int b = 0; b < columns; b++) {
                    if (labels[a][b] != null) {
                        if ((a == cursorRow) && (b == cursorColumn)) {
                            isCursor = true;
                        }
                        drawCell(g, thinFont, thumbnails[a][b], labels[a][b], b * cellWidth, a * cellHeight + 1, isCursor);
                        isCursor = false;
                    }
                }
            }
            drawTitleBar(g);
            drawScrollBar(g);
        } catch (Exception e) {
            Logger.logException("ThumbnailGridPage.paint.exception" + e.toString());
        }
    }

    private void drawTitleBar(Graphics g) {
        //string currentName
        Image infoImage = Image.createImage(getWidth(), 25);
        Graphics infoGraphics = infoImage.getGraphics();
        infoGraphics.setColor(200, 200, 200);
        infoGraphics.fillRect(0, 0, infoImage.getWidth(), infoImage.getHeight());
        infoGraphics.setColor(0, 0, 0);
        infoGraphics.drawString(currentName, 3, infoImage.getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
        infoGraphics.setColor(255, 255, 255);
        infoGraphics.drawRect(1, 1, infoImage.getWidth() - 3, infoImage.getHeight() - 3);
        infoGraphics.setColor(0, 0, 0);
        infoGraphics.drawRect(0, 0, infoImage.getWidth() - 1, infoImage.getHeight() - 1);
        g.drawImage(infoImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
    }

    private void drawScrollBar(Graphics g) {
        g.setColor(200, 200, 200);
        g.fillRect(getWidth() - 5, 2, 4, getHeight() - 25 - 4);
        // The track is getHeight() - 29 high and is split by the row count (totalCount - 1) /
        // columns + 1. The thumb follows the selected row, not firstRow. At height 320 with 14
        // items there are 5 rows, and the thumb is 57 pixels. At row 2 its top is 291 * 2 / 5 + 3
        // = 119. With no items the divisor is still 1, because -1 / 3 truncates to 0.
        int indicatorHeight = ((getHeight() - 25 - 4) / (((totalCount - 1) / columns + 1))) - 1;
        int indicatorPosition = ((getHeight() - 25 - 4) * scrollPage / ((totalCount - 1) / columns + 1)) + 3;
        g.setColor(0, 0, 0);
        g.fillRect(getWidth() - 5 + 1, indicatorPosition, 2, indicatorHeight);
    }

    private void drawCell(Graphics g, Font f, Image img, String name, int x, int y, boolean hilite) {
        // Each cell is drawn into its own image 10 pixels smaller than the cell and copied 1 pixel
        // in, which clips the thumbnail and leaves a gap between neighbours.
        Image shot = Image.createImage(cellWidth - 10, cellHeight - 10);
        Graphics imgGraphics = shot.getGraphics();
        if (img != null) {
            imgGraphics.drawImage(img, 2, cellHeight / 2, Graphics.VCENTER | Graphics.LEFT);
        }
        // The name is drawn on every cell except the cursor cell, which shows it only when the
        // selected item has no image.
        if (!hilite || ((images != null) && (selectedIndex >= 0) && (selectedIndex < images.size()) && (images.elementAt(selectedIndex) == null))) {
            drawOutlinedText(imgGraphics, name, 3, cellHeight - 10 - 1, hilite);
        }
        if (hilite) {
            imgGraphics.setColor(255, 100, 100);
        } else {
            imgGraphics.setColor(200, 200, 200);
        }
        imgGraphics.drawRect(0, 0, shot.getWidth() - 1, shot.getHeight() - 1);
        g.drawImage(shot, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    private void drawOutlinedText(Graphics g, String s, int x, int y, boolean hilite) {
        if (hilite) {
            g.setColor(255, 200, 200);
        } else {
            g.setColor(255, 255, 255);
        }
        // Four copies offset by one pixel form a halo, white or pale red on the cursor cell, so
        // the black text drawn last is edged against the thumbnail.
        g.drawString(s, x - 1, y, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(s, x + 1, y, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(s, x, y - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(s, x, y + 1, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor(0, 0, 0);
        g.drawString(s, x, y, Graphics.BOTTOM | Graphics.LEFT);
    }

}
