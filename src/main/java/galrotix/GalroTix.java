/*
 * MIDlet entry point that builds the game canvas and shows it during construction; the lifecycle
 * callbacks do nothing, and quit ends the MIDlet. Static helpers translate key codes between the
 * minisoyo numbering and Canvas game actions.
 */
package galrotix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 实现了MIDlet类的抽象方法，操作MIDlet。
 */
public class GalroTix extends MIDlet {
    private GameCanvas canvas;

    public GalroTix() {

        // The canvas is shown in the constructor, before startApp, which does nothing itself.
        canvas = new GameCanvas(this);
        Display.getDisplay(this).setCurrent(canvas);

    }

    public void startApp() {

    }

    public void destroyApp(boolean unconditional) {

    }

    public void quit() {
        // destroyApp runs first because, after notifyDestroyed, the platform does not call
        // destroyApp.
        destroyApp(true);
        notifyDestroyed();
    }

    public void pauseApp() {

    }

    /**
     * Maps raw codes -1 to -7 onto the codes read by minisoyoGameAction: -2 becomes -6, which that
     * method turns into DOWN. Other codes pass through unchanged.
     */
    public static int minisoyoKeyConvert(int keyCode) {

        if (keyCode == -6) {
            return -21;
        } else if (keyCode == -7) {
            return -22;
        } else if (keyCode == -5) {
            return -20;
        } else if (keyCode == -1) {
            return -1;
        } else if (keyCode == -2) {
            return -6;
        } else if (keyCode == -3) {
            return -2;
        } else if (keyCode == -4) {
            return -5;
        }
        return keyCode;
    }

    /**
     * -21 and -22 yield 0, the same as unknown codes. The digit keys 2, 4, 5, 6 and 8 act as the
     * arrows and fire.
     */
    public static int minisoyoGameAction(int keyCode) {
        if (keyCode == -21) {
            return 0;
        } else if (keyCode == -22) {
            return 0;
        } else if (keyCode == -20 || keyCode == Canvas.KEY_NUM5) {
            return Canvas.FIRE;
        } else if (keyCode == -1 || keyCode == Canvas.KEY_NUM2) {
            return Canvas.UP;
        } else if (keyCode == -6 || keyCode == Canvas.KEY_NUM8) {
            return Canvas.DOWN;
        } else if (keyCode == -2 || keyCode == Canvas.KEY_NUM4) {
            return Canvas.LEFT;
        } else if (keyCode == -5 || keyCode == Canvas.KEY_NUM6) {
            return Canvas.RIGHT;
        } else if (keyCode == Canvas.KEY_POUND) {
            return Canvas.GAME_D;
        } else if (keyCode == Canvas.KEY_STAR) {
            return Canvas.GAME_C;
        } else if (keyCode == Canvas.KEY_NUM9) {
            return Canvas.GAME_B;
        } else if (keyCode == Canvas.KEY_NUM7) {
            return Canvas.GAME_A;
        }
        return 0;
    }

    /**
     * Reverses minisoyoGameAction for the arrows, fire and A to D: LEFT gives -2, and
     * minisoyoGameAction(-2) returns LEFT again. Any other action gives 0.
     */
    public static int minisoyoKeyCode(int keyCode) {
        if (keyCode == Canvas.UP) {
            return -1;
        } else if (keyCode == Canvas.DOWN) {
            return -6;
        } else if (keyCode == Canvas.LEFT) {
            return -2;
        } else if (keyCode == Canvas.RIGHT) {
            return -5;
        } else if (keyCode == Canvas.FIRE) {
            return -20;
        } else if (keyCode == Canvas.GAME_A) {
            return Canvas.KEY_NUM7;
        } else if (keyCode == Canvas.GAME_B) {
            return Canvas.KEY_NUM9;
        } else if (keyCode == Canvas.GAME_C) {
            return Canvas.KEY_STAR;
        } else if (keyCode == Canvas.GAME_D) {
            return Canvas.KEY_POUND;
        } else {
            return 0;
        }
    }
}
