package galrotix;

/**
 * A Sprite represents a sprite in MIDlet.
 * Sprite代表MIDlet中的精灵。
 */
public class Sprite {

    /**
     * A flag which indicates the visibility of the sprite.
     */
    public boolean visible;

    /**
     * GameCanvas updates, draws and collides only the sprites whose flag is set.
     */
    public boolean active;

    /**
     * Half the side of the square that collides() tests.
     */
    public int radius;

    public int tick;
    /**
     * The base frame index of the sprite
     */
    protected int homeFrame;
    /**
     * The frame currently selected
     */
    protected int frame;
    /**
     * Area of the MIDletscreen
     */
    protected int areaWidth = 176;

    /**
     * Default screen size in pixels, used by movement limits and bounds checks.
     */
    protected int areaHeight = 208;


    // movement
    protected int velocityX, x;
    protected int velocityY, y;


    public int fireDelay;
    public int counter;
    /**
     * Constructs a Sprite object.
     */
    public Sprite() {
    }

    /**
     * Constructs a Sprite object
     * 
     * @param homeFrame
     *            The base frame index of the sprite.
     * @param visible
     *            The flag manage the sprite visibility.
     */

    public Sprite(int homeFrame, boolean visible) {
        this.homeFrame = homeFrame;
        this.frame = homeFrame;
        this.visible = visible;
    }

    public void setPosition(int x, int y) {
         this.x = x;
         this.y = y;
     }

    /**
     * sets the velocity
     * 
     * @param vx
     *            velocity of X
     * @param vy
     *            velocity of Y
     */
    public void setVelocity(int vx, int vy) {
        this.velocityX = vx;
        this.velocityY = vy;
    }

    /**
     * move the sprite in x and y position.
     */
    public void move() {
        x += velocityX;
        y += velocityY;
    }    
    
    /**
     * Moves, then hides a sprite that has left the bounds. Its position is kept.
     */
    public void update() {
        move();
        if (isOutOfBounds()) {
            visible = false;
        }
    }

    /**
     * Out when within 30 pixels of either side or more than 10 pixels past the top or bottom. On
     * 176x208 that means x outside 30..146 or y outside -10..218.
     */
    public boolean isOutOfBounds() {

        if (x < 30 || x > areaWidth - 30 || y < -10 || (y > areaHeight + 10)) {
            return true;
        }
        return false;

    }

    public int getVelocityX() {
        return velocityX;
    }

    

    public int getX() {
        return x;
    }

    public int getVelocityY() {
        return velocityY;
    }

    public int getY() {
        return y;
    }

    public int getHomeFrame() {
        return homeFrame;
    }

    /**
     * Also resets the frame shown.
     */
    public void setType(int homeFrame) {
        this.homeFrame = homeFrame;
        this.frame = homeFrame;
    }

    public void useNextFrame() {
        frame = homeFrame + 1;
    }

    public void usePreviousFrame() {
        frame = homeFrame - 1;
    }

    public void useHomeFrame() {
        frame = homeFrame;
    }

    
    /**
     * counter is compared before it increments, so with fireDelay 3 the fifth call returns true and
     * resets it. While canReset() is false the counter keeps growing.
     */
    public boolean readyToFire() {
        if (counter++ > fireDelay && canReset()) {
            counter = 0;
            return true;
        } else {
            return false;
        }
        
    }

    
    /**
     * Hook for subclasses to delay the reset. Here it always allows it.
     */
    public boolean canReset() {
        return true;
    }
    
    /**
     * Position, velocity and the shown frame are left unchanged.
     */
    public void reset() {
        visible = false;
        tick = 0;
        homeFrame = 0;
        fireDelay = 0;
        counter = 0;
    }
}
