package galrotix;

/**
 * An enemy craft, the mid boss or the boss: hit points, what it drops, how it moves and fires,
 * and what it scores.
 */
public class Missile extends Sprite {

    public int hp;
    public int dropType;
    public int moveMode;
    public int pattern;
    public int scoreValue;
    /**
     * Frames spent stopped in move modes 1 and 4.
     */
    public int waitCounter;
    /**
     * Set once a boss has changed its attack at low health.
     */
    public boolean enraged;

    public Missile() {
    }

    public Missile(int homeFrame, boolean visible) {
        super(homeFrame, visible);
    }

    public void updateTimer() {
        tick++;
    }

    /**
     * The pools reuse Missiles, so the stop and the attack change start over too.
     */
    public void reset() {
        super.reset();
        waitCounter = 0;
        enraged = false;
    }
}
