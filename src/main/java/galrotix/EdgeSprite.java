/*
 * Counts as out of bounds only past areaWidth - 30 or below areaHeight + 10; the left and top
 * limits are not checked.
 */
package galrotix;

public class EdgeSprite extends Sprite {

    public boolean isOutOfBounds() {
        if (x > areaWidth - 30 || (y > areaHeight + 10)) {
            return true;
        }
        return false;

    }
}
