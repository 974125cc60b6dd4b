/*
 * Checks the five-row score table kept under a store name. Each test writes through one HighScores
 * and reads back through a fresh one opened on the same name, so the asserts cover what was stored
 * and not only what one object holds. Phone.start runs once, before any test.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import galrotix.Phone;

public class HighScoresTest {

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.start();
    }

    /**
     * Opens the store anew and compares all five rows, in rank order, with the expected names and
     * scores.
     */
    private static void assertTable(String store, String[] names, int[] scores) {
        HighScores table = new HighScores(store);
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], table.getName(i));
            assertEquals(scores[i], table.getScore(i));
        }
    }

    @Test
    public void newStoreHoldsTheDefaults() {
        // A store never written holds the defaults; a display line joins name and score with three
        // spaces.
        assertTable("defaults", new String[] { "老大", "老二", "老三", "老四", "小五" }, new int[] { 100, 80, 60, 40, 20 });
        assertArrayEquals(new String[] { "老大   100", "老二   80", "老三   60", "老四   40", "小五   20" },
                new HighScores("defaults").getDisplayLines());
    }

    @Test
    public void insertKeepsOrderTiesBehindAndDropsTheFifth() {
        HighScores table = new HighScores("insert");
        // Trace from 100,80,60,40,20: A at 70 slides in above 60 and pushes 20 out. B at 80 goes
        // behind the existing 80, so ties keep the older entry first. C at 40 is below the last 60
        // and is dropped.
        table.addScore("A", 70);
        table.addScore("B", 80);
        table.addScore("C", 40);
        assertTable("insert", new String[] { "老大", "老二", "B", "A", "老三" }, new int[] { 100, 80, 80, 70, 60 });
        // 200 goes first and 60 falls off the end, so the lowest kept score becomes A's 70.
        table.addScore("D", 200);
        assertEquals(200, new HighScores("insert").getTopScore());
        assertEquals(70, new HighScores("insert").getLowestScore());
    }

    @Test
    public void saveAfterADeletedRecordKeepsFiveEntries() {
        HighScores table = new HighScores("deleted");
        // Record 5 is removed straight from the store. The next save must still leave five
        // readable rows, with E's 30 taking the place of 20 below 40.
        table.openStore();
        table.deleteRecord(5);
        table.closeStore();
        table.addScore("E", 30);
        assertTable("deleted", new String[] { "老大", "老二", "老三", "老四", "E" }, new int[] { 100, 80, 60, 40, 30 });
    }
}
