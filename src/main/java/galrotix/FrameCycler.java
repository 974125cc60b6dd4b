package galrotix;

/**
 * 依次显示六帧后隐藏精灵
 * 
 */
public class FrameCycler extends Sprite {

    /**
     * 推进帧计数并切换帧。
     */
    public void update() {
        // The counter rises before the checks: frame 0 shows for one update and frames 1 to 5 for
        // two each. At 14 the blast ends: active is cleared and the cycle restarts.
        counter++;
        if (counter < 2) {
            setType(0);
        } else if (counter < 4) {
            setType(1);
        } else if (counter < 6) {
            setType(2);
        } else if (counter < 8) {
            setType(3);
        } else if (counter < 10) {
            setType(4);
        } else if (counter < 12) {
            setType(5);
        } else if (counter == 14) {
            counter = 0;
            active = false;
        }
    }
}
