/*
 * Checks how TileSheet cuts a rectangular region of an image into equal tiles and draws one tile
 * at an anchor. A shared 64x32 sheet holds eight 16x16 tiles in two rows of four, each filled with
 * its own colour, so one pixel shows which tile was drawn and where.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import galrotix.Phone;

public class TileSheetTest {

    private static Image sheet;

    /** A 64x32 sheet of eight 16x16 tiles, tile i filled with colour i + 1. */
    @BeforeClass
    public static void makeSheet() throws Exception {
        Phone.start();
        sheet = Image.createImage(64, 32);
        Graphics g = sheet.getGraphics();
        for (int i = 0; i < 8; i++) {
            // Tile i gets colour (i + 1) * 0x10, so tile 5 is 0x60.
            g.setColor((i + 1) * 0x10);
            g.fillRect((i % 4) * 16, (i / 4) * 16, 16, 16);
        }
    }

    /**
     * Drops the alpha byte so that pixels compare as plain RGB.
     */
    private static int colour(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void tilesAreNumberedRowByRowFromTheRegion() {
        TileSheet tiles = TileSheet.createTiles(sheet, 0, 0, 64, 32, 16, 16);
        assertEquals(8, tiles.getTileCount());
        // Tiles count row by row, so tile 5 is row 1, column 1, at (16, 16).
        assertEquals(16, tiles.offsetX[5]);
        assertEquals(16, tiles.offsetY[5]);
        // A region at (16, 16), 48 wide and one tile high, gives three tiles; tile 2 starts at 16
        // + 2 * 16 = 48.
        tiles = TileSheet.createTiles(sheet, 16, 16, 48, 16, 16, 16);
        assertEquals(3, tiles.getTileCount());
        assertEquals(48, tiles.offsetX[2]);
        assertEquals(16, tiles.offsetY[2]);
        // Each region must throw: a width of 60 that 16 does not divide, a region running past the
        // right edge (16 + 64 > 64), a negative x, and a zero width.
        int[][] bad = { { 0, 0, 60, 32 }, { 16, 0, 64, 32 }, { -16, 0, 32, 32 }, { 0, 0, 0, 32 } };
        for (int i = 0; i < bad.length; i++) {
            try {
                TileSheet.createTiles(sheet, bad[i][0], bad[i][1], bad[i][2], bad[i][3], 16, 16);
                fail("region " + i);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void drawPlacesOnlyTheFrameAtItsAnchor() {
        TileSheet tiles = TileSheet.createTiles(sheet, 0, 0, 64, 32, 16, 16);
        // Each row gives the anchor, the point, and the tile's expected top-left corner. A centre
        // anchor at 50 puts a 16-pixel tile at 50 - 8 = 42; bottom-right at 90 puts it at 90 - 16
        // = 74.
        int[][] draws = { { Graphics.HCENTER | Graphics.VCENTER, 50, 50, 42, 42 },
                { Graphics.TOP | Graphics.LEFT, 10, 10, 10, 10 }, { Graphics.BOTTOM | Graphics.RIGHT, 90, 90, 74, 74 } };
        for (int i = 0; i < draws.length; i++) {
            Image screen = Image.createImage(100, 100);
            tiles.draw(screen.getGraphics(), 5, draws[i][1], draws[i][2], draws[i][0]);
            int x = draws[i][3], y = draws[i][4];
            // Opposite corners must carry tile 5's colour and the pixels just outside must stay
            // white, so exactly one tile is drawn.
            assertEquals(0x60, colour(screen, x, y));
            assertEquals(0x60, colour(screen, x + 15, y + 15));
            assertEquals(0xFFFFFF, colour(screen, x - 1, y));
            assertEquals(0xFFFFFF, colour(screen, x + 16, y + 15));
        }

        TileSheet single = TileSheet.loadTiles("/pic/flag.png");
        Image screen = Image.createImage(100, 100);
        // On a sheet loaded from one picture, drawCurrent after previous() must still draw the
        // image's top-left tile and nothing right of it.
        single.previous();
        single.drawCurrent(screen.getGraphics(), 10, 10, Graphics.TOP | Graphics.LEFT);
        assertEquals(colour(single.image, 0, 0), colour(screen, 10, 10));
        assertEquals(0xFFFFFF, colour(screen, 10 + single.tileWidth, 10));
    }
}
