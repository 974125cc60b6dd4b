/*
 * Checks that raw key codes, passed through minisoyoKeyConvert and then minisoyoGameAction, give
 * the expected actions. Codes -1 to -5 and keypad 2, 8, 4, 6 and 5 give the four directions and
 * fire, keypad 7 gives GAME_A, and -6, -7 and keypad 1 give no action.
 */
package galrotix;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The key conversions that every screen reads.
 */
public class GalroTixTest {

    @Test
    public void rawKeysGiveTheirActions() {
        int[][] keys = { { -1, Canvas.UP }, { -2, Canvas.DOWN }, { -3, Canvas.LEFT }, { -4, Canvas.RIGHT },
                { -5, Canvas.FIRE }, { -6, 0 }, { -7, 0 }, { Canvas.KEY_NUM2, Canvas.UP },
                { Canvas.KEY_NUM8, Canvas.DOWN }, { Canvas.KEY_NUM4, Canvas.LEFT }, { Canvas.KEY_NUM6, Canvas.RIGHT },
                { Canvas.KEY_NUM5, Canvas.FIRE }, { Canvas.KEY_NUM7, Canvas.GAME_A }, { Canvas.KEY_NUM1, 0 } };
        for (int i = 0; i < keys.length; i++) {
            assertEquals("key " + keys[i][0], keys[i][1],
                    GalroTix.minisoyoGameAction(GalroTix.minisoyoKeyConvert(keys[i][0])));
        }
        // The soft keys are not dropped by the conversion: -6 and -7 become -21 and -22.
        assertEquals(-21, GalroTix.minisoyoKeyConvert(-6));
        assertEquals(-22, GalroTix.minisoyoKeyConvert(-7));
    }
}
