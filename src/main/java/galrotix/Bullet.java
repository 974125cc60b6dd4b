package galrotix;

/**
 * A pickup that drifts down the screen. Its kind says what it gives: 1 a weapon level, 2 a bomb.
 */
public class Bullet extends Sprite {

    private int kind;

    public Bullet(int homeFrame, boolean visible) {
        super(homeFrame, visible);
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }
}
