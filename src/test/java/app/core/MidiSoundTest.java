/*
 * Checks that MidiSound holds one player at a time and turns itself off when a tune cannot be
 * loaded. The private player field is read by reflection to see its state.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

import galrotix.Phone;

public class MidiSoundTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    private static Player player(MidiSound sound) throws Exception {
        Field field = MidiSound.class.getDeclaredField("player");
        field.setAccessible(true);
        return (Player) field.get(sound);
    }

    /**
     * The timeout ends the test if starting or closing a player hangs.
     */
    @Test(timeout = 20000)
    public void aNewTuneClosesTheOldAndAMissingOneFails() throws Exception {
        MidiSound sound = new MidiSound();
        sound.play("/sound/1", -1);
        Player first = player(sound);
        assertEquals(Player.STARTED, first.getState());
        // Starting a second tune must close the first player, not leave it running beside the new
        // one.
        sound.play("/sound/2", -1);
        assertEquals(Player.CLOSED, first.getState());
        assertEquals(Player.STARTED, player(sound).getState());
        assertTrue(sound.isEnabled());

        // A resource path with nothing behind it makes play leave the sound disabled.
        sound.play("/sound/none", -1);
        assertFalse(sound.isEnabled());
        sound.stop();
    }
}
