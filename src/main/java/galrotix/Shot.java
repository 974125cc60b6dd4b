package galrotix;

/**
 * A bullet fired by the ship or by an enemy. It flies straight at its velocity.
 */
public class Shot extends Sprite {

    public Shot(int homeFrame, boolean visible) {
        super(homeFrame, visible);
    }
}
