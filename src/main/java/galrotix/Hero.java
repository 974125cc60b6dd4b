package galrotix;

/**
 * A Hero is the player-controlled Sprite. It moves in the direction of the
 * held keys and stops when none is held.
 */

public class Hero extends Sprite {

    public static final int FLAG_LEFT = 0x0100;
    public static final int FLAG_RIGHT = 0x0200;
    public static final int FLAG_UP = 0x0400;
    public static final int FLAG_DOWN = 0x0800;

    public int jumpCount;
    public boolean hurt;
    public int lives;
    public int shots;
    public int energy;
    private int ticks = 0;
    public boolean canFire;
    public boolean fleeing;
    public int bombs;
    public int score;
    public int weaponLevel;
    public boolean bombing;

    private boolean rightHeld;
    private boolean leftHeld;
    private boolean upHeld;
    private boolean downHeld;

    public Hero() {
    }

    /**
     * Constructs a Hero with the given home frame and visibility.
     */
    public Hero(int homeFrame, boolean visible) {
        super(homeFrame, visible);
    }

    /**
     * One motion per update, in the priority order flee, left, right, up, down. Moves stop at a
     * 40-pixel side margin and 20-pixel top and bottom margins, but the 7-pixel step can
     * overshoot: x 41 moving left lands on 34.
     */
    public void update() {

        if (fleeing) {
            setVelocity(0, -2);
            blink();
        } else if (leftHeld && x > 40) {
            // Sideways movement shows the frame just before or after homeFrame, so the sheet needs
            // both neighbours.
            usePreviousFrame();
            setVelocity(-7, 0);
        } else if (rightHeld && x < areaWidth - 40) {
            useNextFrame();
            setVelocity(7, 0);
        } else if (upHeld && y > 20) {
            useHomeFrame();
            setVelocity(0, -7);
        } else if (downHeld && y < areaHeight - 20) {
            useHomeFrame();
            setVelocity(0, 7);
        } else {
            useHomeFrame();
            setVelocity(0, 0);
        }

        move();
    }


    /**
     * Steps 4 pixels sideways toward the middle (88 to 93 on a 176-wide area), then moves up.
     */
    public void flyUp() {
        if (x < areaWidth >> 1) {
            setVelocity(4, 0);
        } else if (x > (areaWidth >> 1) + 5) {
            setVelocity(-4, 0);
        } else {
            setVelocity(0, -4);
        }
        move();
    }

    /**
     * Hidden on every fifth tick. On tick 26 it becomes visible again, stops fleeing and sets
     * canFire.
     */
    public void blink() {
        ticks++;
        if (ticks % 5 == 0) {
            visible = false;
        } else {
            visible = true;
        }
        if (ticks > 25) {
            visible = true;
            fleeing = false;
            canFire = true;
            ticks = 0;
        }
    }
    /**
     * Replaces all four held states from the mask, so a mask with no flag set releases everything.
     */
    public void applyKeys(int keys) {
        if ((keys & FLAG_UP) != 0) {
            
            upHeld = true;

        } else {
            upHeld = false;
        }
        if ((keys & FLAG_DOWN) != 0) {

            downHeld = true;

        } else {
            downHeld = false;
        }
        if ((keys & FLAG_RIGHT) != 0) {

            rightHeld = true;

        } else {
            rightHeld = false;
        }
        if ((keys & FLAG_LEFT) != 0) {

            leftHeld = true;
        } else {
            leftHeld = false;
        }
    }

    /**
     * Expects a single FLAG value; a combined mask matches nothing.
     */
    public void releaseKey(int keycode) {
        if (keycode == FLAG_UP) {
            upHeld = false;
        } else if (keycode == FLAG_DOWN) {
            downHeld = false;
        } else if (keycode == FLAG_RIGHT) {
            rightHeld = false;
        } else if (keycode == FLAG_LEFT) {
            leftHeld = false;
        }
    }

    public void clearKeys() {
        upHeld = false;
        downHeld = false;
        rightHeld = false;
        leftHeld = false;
    }

    public void idle() {
    }
    
    public void setLeftHeld(boolean b) {
        leftHeld = b;
    }
    
    public void setRightHeld(boolean b) {
        rightHeld = b;
    }
    
    public void setUpHeld(boolean b) {
        upHeld = b;
    }
    
    public void setDownHeld(boolean b) {
        downHeld = b;
    }
}
