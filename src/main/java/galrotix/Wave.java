package galrotix;

/**
 * An attack pattern in progress: kind picks the pattern and ticks counts its frames.
 */
public class Wave {

    public boolean active;
    public int kind;
    public int ticks;
}
