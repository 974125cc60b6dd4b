/*
 * Cuts an image into equal tiles and draws one tile at a time. It clips to one tile's size and
 * shifts the whole image so that the wanted tile falls inside the clip. createTiles records each
 * tile's offset in the image, while loadTiles treats the whole image as one tile. An optional
 * indices array maps frame numbers to tile numbers. next, previous and setCurrent move the current
 * frame that drawCurrent draws.
 */
package app.core;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileSheet {
    /**
     * Anchor for the shifted whole-image draw, so the offsets are measured from the image's
     * top-left corner.
     */
    private static final int DEFAULT_ANCHOR = Graphics.TOP | Graphics.LEFT;
    public Image image;
    public int tileWidth;
    public int tileHeight;
    /**
     * When set, frame i draws tile indices[i], and frameCount becomes its length.
     */
    public int[] indices;
    public int frameCount;
    public int current;

    protected int[] offsetX;
    protected int[] offsetY;

    public static TileSheet createTiles(Image image, int x, int y, int w, int h, int tileWidth, int tileheight) {
        int sheetWidth = image.getWidth();
        int sheetHeight = image.getHeight();

        // The region must lie inside the image and divide evenly into tiles: w 48 with tileWidth
        // 16 gives 3 columns, while w 50 throws.
        if (x < 0 || y < 0 || w <= 0 || h <= 0 || x + w > sheetWidth || y + h > sheetHeight || tileWidth <= 0
                || tileheight <= 0 || w % tileWidth != 0 || h % tileheight != 0) {
            throw new IllegalArgumentException();
        }

        TileSheet tileSheet = new TileSheet();
        tileSheet.image = image;
        tileSheet.tileWidth = tileWidth;
        tileSheet.tileHeight = tileheight;

        int colCount = w / tileWidth;
        int rowCount = h / tileheight;
        int tileCount = colCount * rowCount;

        tileSheet.offsetX = new int[tileCount];
        tileSheet.offsetY = new int[tileCount];

        int row = rowCount;
        while (--row >= 0) {

            int col = colCount;
            while (--col >= 0) {
                // Tiles are numbered row by row. With 3 columns of 16x16 tiles, row 1 column 2 is
                // tile 5 at offset (x + 32, y + 16).
                int index = row * colCount + col;
                tileSheet.offsetX[index] = x + tileWidth * col;
                tileSheet.offsetY[index] = y + tileheight * row;
            }
        }

        tileSheet.frameCount = tileCount;

        return tileSheet;
    }

    /**
     * Loads an image as a tilesheet with a single frame.
     * 
     * @param resourcePath
     *            The resource name of the image.
     * @return A tilesheet that consists of a single image.
     */
    public static TileSheet loadTiles(String resourcePath) {
        // The single tile is the whole picture, at offset 0,0, and the only frame.
        TileSheet tileSheet = new TileSheet();

        try {
            tileSheet.image = Image.createImage(resourcePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The single tile spans the whole image.
        tileSheet.tileWidth = tileSheet.image.getWidth();
        tileSheet.tileHeight = tileSheet.image.getHeight();
        tileSheet.offsetX = new int[1];
        tileSheet.offsetY = new int[1];
        tileSheet.frameCount = 1;

        return tileSheet;
    }

    public int getCurrent() {
        return current;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getTileCount() {
        // Can differ from frameCount after setIndices, which sets the frame count to the length of
        // the indices array.
        return offsetX.length;
    }

    public void next() {
        current++;
        if (current >= frameCount)
            current = 0;
    }

    public void previous() {
        current--;
        if (current < 0) {
            current = frameCount - 1;
        }
    }

    public void setCurrent(int current) {
        // Not range-checked; draw uses it directly as a frame index.
        this.current = current;
    }

    public void setIndices(int[] indices) {
        this.frameCount = indices.length;
        this.indices = indices;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        // Draws the whole image clipped to a tile-sized box. Only these three anchors shift the
        // clip, and any other anchor clips from x, y as the top-left corner. For example,
        // TOP|HCENTER with tileWidth 20 at x 50 clips from 40.
        if (anchor == (Graphics.TOP | Graphics.HCENTER)) {
            g.setClip(x - tileWidth / 2, y, tileWidth, tileHeight);
        } else if (anchor == (Graphics.VCENTER | Graphics.HCENTER)) {
            g.setClip(x - tileWidth / 2, y - tileHeight / 2, tileWidth, tileHeight);
        } else if (anchor == (Graphics.TOP | Graphics.RIGHT)) {
            g.setClip(x - tileWidth, y, tileWidth, tileHeight);
        } else {
            g.setClip(x, y, tileWidth, tileHeight);
        }

        g.drawImage(image, x, y, anchor);
    }

    public void drawCurrent(Graphics g, int x, int y, int anchor) {
        draw(g, current, x, y, anchor);
    }

    public void draw(Graphics g, int frameIndex, int x, int y, int anchor) {
        // Converts the anchor point to a top-left corner: x 100 with tileWidth 16 and HCENTER
        // becomes 92, and RIGHT would give 84.
        x = ((anchor & Graphics.HCENTER) != 0) ? x - tileWidth / 2 : ((anchor & Graphics.RIGHT) != 0) ? x - tileWidth
                : x;

        y = ((anchor & Graphics.VCENTER) != 0) ? y - tileHeight / 2 : ((anchor & Graphics.BOTTOM) != 0) ? y
                - tileHeight : y;

        int tileIndex = (indices == null) ? frameIndex : indices[frameIndex];

        g.setClip(x, y, tileWidth, tileHeight);
        if (image != null)
            g.drawImage(image, x - offsetX[tileIndex], y - offsetY[tileIndex], DEFAULT_ANCHOR);
    }

    /**
     * draw() skips drawing while image is null, though it still sets the clip.
     */
    public void clear() {
        image = null;
        indices = null;
    }
}
