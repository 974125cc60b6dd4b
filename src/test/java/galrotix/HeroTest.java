/*
 * Checks Hero, Sprite and FrameCycler on their own, without the canvas: how the ship steps and
 * where it stops, its entry, flyUp, the fire timer, and the blast's frames.
 */
package galrotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The sprites' own rules: the ship's moves, margins and entry, the fire timer and the blast.
 */
public class HeroTest {

    @Test
    public void shipMovesOneWayAtATimeAndStopsAtItsMargins() {
        Hero hero = new Hero(1, true);
        hero.setPosition(41, 100);
        // The ship moves 7 pixels on one axis per update: with LEFT and UP held, the first update
        // goes left from 41 to 34 and the second goes up from 100 to 93. The frame is 0 after the
        // left move, 1 after the up move, and 2 after a right move.
        hero.applyKeys(Hero.FLAG_LEFT | Hero.FLAG_UP);
        hero.update();
        assertEquals(34, hero.getX());
        assertEquals(100, hero.getY());
        assertEquals(0, hero.frame);
        hero.update();
        assertEquals(34, hero.getX());
        assertEquals(93, hero.getY());
        assertEquals(1, hero.frame);

        hero.setPosition(135, 187);
        hero.applyKeys(Hero.FLAG_RIGHT | Hero.FLAG_DOWN);
        hero.update();
        assertEquals(142, hero.getX());
        assertEquals(2, hero.frame);
        // Moving down from 187 reaches 194 and stays there, and moving up from 21 stops at 14.
        // With the keys cleared, the ship stays still.
        hero.update();
        hero.update();
        assertEquals(194, hero.getY());

        hero.setPosition(88, 21);
        hero.applyKeys(Hero.FLAG_UP);
        hero.update();
        hero.update();
        assertEquals(14, hero.getY());
        hero.clearKeys();
        hero.setPosition(88, 100);
        hero.update();
        assertEquals(100, hero.getY());
    }

    @Test
    public void entryClimbs52PixelsBlinkingThenAllowsFire() {
        Hero hero = new Hero(1, true);
        hero.setPosition(88, 224);
        hero.fleeing = true;
        int hidden = 0;
        // Starting while fleeing at 224, the ship is hidden on 5 of 26 updates. Only after them
        // can it fire, and it is then visible, no longer fleeing, and 52 pixels higher.
        for (int i = 0; i < 26; i++) {
            assertFalse(hero.canFire);
            hero.update();
            hidden += hero.visible ? 0 : 1;
        }
        assertTrue(hero.canFire && hero.visible && !hero.fleeing);
        assertEquals(5, hidden);
        assertEquals(224 - 52, hero.getY());
    }

    @Test
    public void flyUpCentresFirstThenClimbs() {
        Hero hero = new Hero(1, true);
        hero.setPosition(80, 100);
        // From x 80, two calls move it 4 each to the centre at 88 without climbing, and the third
        // climbs 4. From x 100, three calls leave it at x 92 and y 96.
        hero.flyUp();
        hero.flyUp();
        assertEquals(88, hero.getX());
        assertEquals(100, hero.getY());
        hero.flyUp();
        assertEquals(96, hero.getY());
        hero.setPosition(100, 100);
        hero.flyUp();
        hero.flyUp();
        hero.flyUp();
        assertEquals(92, hero.getX());
        assertEquals(96, hero.getY());
    }

    @Test
    public void fireTimerFiresOnceEveryDelayPlusTwoCalls() {
        Sprite sprite = new Sprite();
        // With a delay of 3, readyToFire is false four times and then true once, and this repeats:
        // one shot every 3 + 2 = 5 calls.
        sprite.fireDelay = 3;
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 4; i++) {
                assertFalse(sprite.readyToFire());
            }
            assertTrue(sprite.readyToFire());
        }
    }

    @Test
    public void blastShowsSixFramesThenEnds() {
        FrameCycler blast = new FrameCycler();
        blast.active = true;
        // Frame 0 shows for one update, frames 1 to 4 for two updates each, and frame 5 for four.
        // The fourteenth update ends the blast.
        int[] shown = { 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 5, 5 };
        for (int i = 0; i < shown.length; i++) {
            blast.update();
            assertEquals(shown[i], blast.frame);
            assertTrue(blast.active);
        }
        blast.update();
        assertFalse(blast.active);
    }
}
