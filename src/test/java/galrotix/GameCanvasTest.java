/*
 * Plays the game through Phone, which starts the MIDlet once, sends keys to the canvas, paints
 * frames on demand, and reads or writes the canvas's private fields by name. The job tests follow
 * the screens a player visits, each one first forcing the main menu or a new game, while the rule
 * tests call single canvas methods with fields set by hand. Screens are compared as the numbers
 * state() returns. The high-score store carries over between jobs, so name order matters as well
 * as the final quit.
 */
package galrotix;

import static galrotix.Phone.BACK;
import static galrotix.Phone.DOWN;
import static galrotix.Phone.FIRE;
import static galrotix.Phone.LEFT;
import static galrotix.Phone.SELECT;
import static galrotix.Phone.UP;
import static galrotix.Phone.canvas;
import static galrotix.Phone.frames;
import static galrotix.Phone.get;
import static galrotix.Phone.key;
import static galrotix.Phone.set;
import static galrotix.Phone.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import app.core.HighScores;
import app.core.MidiSound;

/**
 * The game's jobs, played through its keys on the canvas that GalroTix shows, and the rules they
 * rest on. The methods run in name order, since the last one, zzQuit, ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameCanvasTest {

    @BeforeClass
    public static void startGame() throws Exception {
        Phone.start();
    }

    /**
     * These helpers only cast a field read by name. A wrong name or type fails the test at once.
     */
    private static Hero pilot() throws Exception {
        return (Hero) get("pilot");
    }

    private static Missile missile(String name) throws Exception {
        return (Missile) get(name);
    }

    /**
     * Reading through Number lets one helper take byte, short or int fields alike.
     */
    private static int number(String field) throws Exception {
        return ((Number) get(field)).intValue();
    }

    private static boolean flag(String field) throws Exception {
        return ((Boolean) get(field)).booleanValue();
    }

    /** MicroEmulator's player sends no CLOSED event, so MidiSound.isPlaying() stays true: ask the player. */
    private static boolean tunePlaying() throws Exception {
        Field field = MidiSound.class.getDeclaredField("player");
        field.setAccessible(true);
        Player player = (Player) field.get(canvas.sound);
        return player != null && player.getState() == Player.STARTED;
    }

    /**
     * Polls every 20 ms and fails with the message once five seconds have passed. It is used for
     * work the display or the player finishes on their own threads.
     */
    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until the canvas is shown again and the host has painted it, so that only the tests paint. */
    private static void shown(Display display) throws Exception {
        // A callSerially runnable runs only after pending repaints are serviced, so a set flag
        // means the host has already painted the canvas.
        waitFor("the game did not come back", () -> display.getCurrent() == canvas);
        boolean[] painted = new boolean[1];
        display.callSerially(() -> painted[0] = true);
        waitFor("the host did not paint", () -> painted[0]);
    }

    /** Waits for the name form that a high score opens, saves the name, and waits for the game. */
    private static void saveName() throws Exception {
        // Sends the form's command with the field as it stands; job07 shows that an untouched
        // field saves an empty name.
        NameForm form = (NameForm) get("nameForm");
        Display display = Display.getDisplay(Phone.midlet);
        waitFor("the name form did not open", () -> display.getCurrent() == form);
        form.commandAction(null, form);
        shown(display);
    }

    /** Paints frames until done, at most max of them. */
    private static void playUntil(String what, int max, Callable<Boolean> done) throws Exception {
        // The condition is checked before each frame, so one already true costs no frames; the
        // test fails after max frames.
        for (int i = 0; !done.call(); i++) {
            assertTrue(what, i < max);
            frames(1);
        }
    }

    /**
     * Puts the canvas straight on the main menu with entry 0 highlighted and loads the menu images
     * again, so each job starts from the same place whatever the previous one left behind.
     */
    private static void menu() throws Exception {
        set("screenState", Byte.valueOf((byte) 1));
        set("menuSelection", Integer.valueOf(0));
        canvas.loadMenuImages();
    }

    private static int active(Sprite[] sprites) {
        int n = 0;
        for (int i = 0; i < sprites.length; i++) {
            n += sprites[i].active ? 1 : 0;
        }
        return n;
    }

    /** New game on the current difficulty with the given ship, up to the start of stage 1. */
    private static Hero newGame(int ship) throws Exception {
        menu();
        // The first FIRE opens the difficulty choice and the second keeps the current difficulty
        // and opens the ship choice.
        key(FIRE, FIRE);
        if (number("shipType") != ship) {
            // KEY_NUM0 swaps ship 1 and ship 2 (job03 asserts 3 - ship), so one press always
            // reaches the other ship.
            key(Canvas.KEY_NUM0);
        }
        // Through the ship choice and the briefing; the stage then needs some frames, up to 300,
        // before it begins.
        key(FIRE, FIRE);
        playUntil("stage 1 did not begin", 300, () -> state() == 4 && number("stage") == 1);
        return pilot();
    }

    /** Lets the ship finish its entry. */
    private static Hero ready(Hero pilot) throws Exception {
        // canFire stays false while the ship flies in after a start or a hit.
        playUntil("the ship never came up", 40, () -> pilot.canFire);
        return pilot;
    }

    private static void hit(Hero pilot) {
        // An enemy shot with zero velocity placed on the ship hits it in the next frame.
        canvas.addEnemyShot(0, pilot.getX(), pilot.getY(), 0, 0);
        frames(1);
    }

    private static void talkToEnd() throws Exception {
        pilot().lives = 9;
        // Extra lives keep the ship alive while the stage runs on to the dialogue. Each FIRE moves
        // the talk on, and it must end within ten presses.
        playUntil("the dialogue did not open", 300, () -> state() == 6);
        for (int i = 0; state() == 6; i++) {
            assertTrue("the dialogue did not end", i < 10);
            key(FIRE);
        }
    }

    private static void destroy(Missile boss, boolean mid) throws Exception {
        // With one hit point left, a single damage call destroys the boss. The test then waits
        // until dying clears and the ship has flown on.
        boss.hp = 1;
        if (mid) {
            canvas.damageMidBoss(boss);
        } else {
            canvas.damageBoss(boss);
        }
        playUntil("the ship did not fly on", 300, () -> !flag("dying"));
    }

    @Test
    public void job01StartShowsBothSplashesThenTheMenuWithItsTune() throws Exception {
        // Splash 13, then 14, then the menu (1); the second splash stays up at least 4500 ms, and
        // the menu plays tune 4.
        assertEquals(Arrays.asList(13, 14, 1), Phone.splash);
        assertTrue("logo shown " + Phone.splashMillis, Phone.splashMillis.get(1) >= 4500);
        assertSame(canvas, Display.getDisplay(Phone.midlet).getCurrent());
        assertEquals(4, number("soundIndex"));
        waitFor("the menu tune did not start", () -> tunePlaying());
    }

    @Test
    public void job02MainMenuWrapsAndPicks() throws Exception {
        menu();
        // The menu has eight entries, 0 to 7, and wraps: UP from 0 gives 7, and three DOWNs from 7
        // give 0, 1, 2. Entry 2 opens options (9).
        key(UP);
        assertEquals(7, number("menuSelection"));
        key(DOWN, DOWN, DOWN);
        assertEquals(2, number("menuSelection"));
        key(FIRE);
        assertEquals(9, state());
        menu();
        // BACK picks the highlighted entry as FIRE does: three DOWNs reach entry 3, the ranking
        // screen (11).
        key(DOWN, DOWN, DOWN, BACK);
        assertEquals(11, state());
    }

    @Test
    public void job03NewGameGoesThroughDifficultyShipAndBriefing() throws Exception {
        menu();
        key(FIRE);
        assertEquals(18, state());
        int difficulty = number("difficulty");
        key(DOWN);
        // DOWN cycles the difficulty through three values, so 2 wraps to 0.
        assertEquals((difficulty + 1) % 3, number("difficulty"));
        key(FIRE);
        assertEquals(2, state());
        int ship = number("shipType");
        key(Canvas.KEY_NUM0);
        assertEquals(3 - ship, number("shipType"));
        key(FIRE);
        assertEquals(17, state());
        // The briefing (17) plays stage tune 1, and its text wraps to more than two lines so that
        // it can scroll.
        assertEquals(1, number("soundIndex"));
        assertTrue(((Vector) get("textLines")).size() > 2);
        key(DOWN);
        assertEquals(2, number("scrollStart"));
        key(FIRE);
        playUntil("stage 1 did not begin", 300, () -> state() == 4);
        assertEquals(1, number("stage"));
        // Stage 1 starts with the ship below the bottom edge, from where it flies in.
        assertTrue(pilot().getY() > canvas.screenHeight);
    }

    @Test
    public void job04aPlayEntryMovesAndWaves() throws Exception {
        Hero pilot = newGame(1);
        Shot[] shots = (Shot[]) get("playerShots");
        int y = pilot.getY();
        // During the entry the ship neither fires nor has shots on screen. Once it is up it is
        // higher than where it started, and within four frames its shots appear without a key
        // press.
        frames(1);
        assertFalse(pilot.canFire);
        assertEquals(0, active(shots));
        ready(pilot);
        assertTrue(pilot.getY() < y);
        frames(4);
        assertTrue(active(shots) > 0);

        int x = pilot.getX();
        canvas.keyPressed(LEFT);
        frames(3);
        // Holding LEFT for three frames moves the ship 14 pixels.
        assertEquals(x - 14, pilot.getX());
        canvas.keyReleased(LEFT);
        // One frame lets the release take effect, after which the ship stays put. Keypad 6 then
        // moves it right by the same 14 pixels.
        frames(1);
        x = pilot.getX();
        frames(2);
        assertEquals(x, pilot.getX());
        canvas.keyPressed(Canvas.KEY_NUM6);
        frames(3);
        canvas.keyReleased(Canvas.KEY_NUM6);
        assertEquals(x + 14, pilot.getX());

        Missile[] craft = (Missile[]) get("missiles");
        // The wave that comes when stageTimer reaches 3 puts four craft on screen by the next
        // frame, and clouds drift by as well.
        playUntil("wave 3 did not come", 200, () -> number("stageTimer") == 3);
        frames(1);
        assertEquals(4, active(craft));
        assertTrue(active((Sprite[]) get("clouds")) > 0);
    }

    @Test
    public void job04bPlayHitsPickupsAndBombs() throws Exception {
        Hero pilot = ready(newGame(1));
        int lives = pilot.lives;
        pilot.weaponLevel = 2;
        // A hit costs a life, puts the ship 20 pixels below the screen, flying in and unable to
        // fire, drops its weapon from level 2 to 1, and releases one pickup.
        hit(pilot);
        assertEquals(lives - 1, pilot.lives);
        assertEquals(canvas.screenHeight + 20, pilot.getY());
        assertTrue(pilot.fleeing && !pilot.canFire);
        assertEquals(1, pilot.weaponLevel);
        Bullet[] pickups = (Bullet[]) get("bullets");
        assertEquals(1, active(pickups));

        // Kind 1 pickups raise the weapon one level each, up to 3.
        for (int level = 2; level <= 3; level++) {
            canvas.addBullet(10, 1, pilot.getX(), pilot.getY(), 0, 0);
            frames(1);
            assertEquals(level, pilot.weaponLevel);
        }
        int score = pilot.score;
        // At level 3 a weapon pickup gives 500 points instead. A bomb pickup (kind 2) adds a bomb
        // and another 500, for +1000 in all.
        canvas.addBullet(10, 1, pilot.getX(), pilot.getY(), 0, 0);
        frames(1);
        assertEquals(3, pilot.weaponLevel);
        assertEquals(score + 500, pilot.score);
        canvas.addBullet(10, 2, pilot.getX(), pilot.getY(), 0, 0);
        frames(1);
        assertEquals(2, pilot.bombs);
        assertEquals(score + 1000, pilot.score);

        canvas.addMissile(1, 88, 100, 0, 0, 1, 100, 0, 0, 0, 100);
        canvas.addEnemyShot(0, 50, 50, 0, 0);
        // KEY_NUM5 uses one bomb, clears every craft and enemy shot, and shows one blast. After 19
        // frames bombing is over and the blast is gone.
        key(Canvas.KEY_NUM5);
        assertEquals(1, pilot.bombs);
        assertEquals(0, active((Missile[]) get("missiles")));
        assertEquals(0, active((Shot[]) get("enemyShots")));
        FrameCycler[] blasts = (FrameCycler[]) get("blasts");
        assertEquals(1, active(blasts));
        frames(19);
        assertFalse(pilot.bombing);
        assertEquals(0, active(blasts));

        pilot = ready(newGame(2));
        // Ship 2's bomb puts five effects on screen after five frames.
        key(Canvas.KEY_NUM5);
        frames(5);
        assertEquals(5, active((Sprite[]) get("effects")));
    }

    @Test
    public void job04cPlayBossesTalkAndLeadThroughBothStages() throws Exception {
        Hero pilot = ready(newGame(1));
        // While the mid boss comes in, the ship cannot fire. In the dialogue (6), DOWN moves
        // dialogueIndex from 0 to 1, and the third FIRE returns to play with firing allowed.
        canvas.spawnMidBoss();
        Missile mid = missile("midBoss");
        Missile boss = missile("boss");
        frames(10);
        assertFalse(pilot.canFire);
        playUntil("the dialogue did not open", 100, () -> state() == 6);
        assertEquals(0, number("dialogueIndex"));
        key(DOWN);
        assertEquals(1, number("dialogueIndex"));
        key(FIRE, FIRE);
        assertEquals(6, state());
        key(FIRE);
        assertEquals(4, state());
        assertTrue(pilot.canFire);

        // The first mid-boss kill on stage 1 stays on stage 1, sets secondLoop and moves
        // stageTimer to 35.
        destroy(mid, true);
        assertEquals(1, number("stage"));
        assertTrue(flag("secondLoop"));
        assertEquals(35, number("stageTimer"));

        canvas.spawnStageOneBoss();
        talkToEnd();
        // Killing the stage 1 boss starts stage 2 and clears secondLoop. The stage 2 mid-boss kill
        // moves stageTimer to 51.
        destroy(boss, false);
        assertEquals(2, number("stage"));
        assertFalse(flag("secondLoop"));

        canvas.spawnMidBoss();
        talkToEnd();
        destroy(mid, true);
        assertEquals(2, number("stage"));
        assertEquals(51, number("stageTimer"));

        pilot.score = 0;
        canvas.spawnStageTwoBoss();
        talkToEnd();
        boss.hp = 1;
        canvas.damageBoss(boss);
        // Killing the stage 2 boss from a score of zero ends the run (nextScreen 7) with 5000
        // points, which ranks and opens the name form.
        playUntil("the run did not finish", 300, () -> number("nextScreen") == 7);
        assertEquals(5000, pilot.score);
        saveName();
    }

    @Test
    public void job05ContinueUpToThreeTimes() throws Exception {
        Hero pilot = ready(newGame(1));
        // With no lives a hit opens the continue screen (3), and BACK continues with score 0, 3
        // lives and 2 bombs. This works three times in a row.
        for (int i = 0; i < 3; i++) {
            pilot.lives = 0;
            pilot.score = 300;
            hit(pilot);
            assertEquals(3, state());
            key(BACK);
            assertEquals(4, state());
            assertEquals(0, pilot.score);
            assertEquals(3, pilot.lives);
            assertEquals(2, pilot.bombs);
        }
        pilot.lives = 0;
        // On the fourth game over, a score above the lowest stored one asks for a name, and the
        // run leads to the end screen (8).
        pilot.score = canvas.getHighScores().getLowestScore() + 100;
        hit(pilot);
        frames(1);
        saveName();
        assertEquals(8, number("nextScreen"));
    }

    @Test
    public void job06GivingUpEndsOnAnEndScreenAndAnyKeyLeads() throws Exception {
        Hero pilot = ready(newGame(1));
        pilot.lives = 0;
        hit(pilot);
        // SELECT on the continue screen gives up: end screen 8 with tune 3. After one frame any
        // key, here keypad 1, returns to the menu with tune 4.
        key(SELECT);
        assertEquals(8, state());
        assertEquals(3, number("soundIndex"));
        frames(1);
        key(Canvas.KEY_NUM1);
        assertEquals(1, state());
        assertEquals(4, number("soundIndex"));
    }

    @Test
    public void job07HighScoreNameIsStoredAndRanked() throws Exception {
        Hero pilot = ready(newGame(1));
        HighScores table = canvas.getHighScores();
        // The game's own store is "FenWu". The names are copied before the run so the shift can be
        // checked afterwards.
        String[] before = new HighScores("FenWu").names.clone();
        pilot.score = table.getTopScore() + 10;
        canvas.finishStage();
        NameForm form = (NameForm) get("nameForm");
        Display display = Display.getDisplay(Phone.midlet);
        waitFor("the name form did not open", () -> display.getCurrent() == form);
        // Finishing a stage with a new top score opens the name form and stops the tune.
        waitFor("the tune did not stop", () -> !tunePlaying());
        ((TextField) form.get(0)).setString("ABC");
        form.commandAction(null, form);
        // Saving "ABC" leads to the ranking screen (11), and the tune starts again.
        shown(display);
        assertEquals(11, state());
        waitFor("the tune did not start again", () -> tunePlaying());

        HighScores stored = new HighScores("FenWu");
        assertEquals("ABC", stored.getName(0));
        assertEquals(pilot.score, stored.getScore(0));
        // The new name takes first place and the old top four move down one place each.
        assertEquals(Arrays.asList(before).subList(0, 4), Arrays.asList(stored.names).subList(1, 5));
        key(BACK);
        assertEquals(1, state());

        ready(newGame(1));
        // One point above second place ranks second. Saving without typing stores an empty name at
        // index 1, and the run again leads to 8.
        pilot.score = stored.getScore(1) + 1;
        pilot.lives = 0;
        hit(pilot);
        key(SELECT);
        saveName();
        assertEquals("", new HighScores("FenWu").getName(1));
        assertEquals(8, number("nextScreen"));
    }

    @Test
    public void job08BossChallenge() throws Exception {
        menu();
        // Menu entry 1 opens the boss challenge (5), and SELECT backs out to the menu. Inside,
        // DOWN cycles levelIndex through 15 levels, so two presses add 2 modulo 15.
        key(DOWN, FIRE);
        assertEquals(5, state());
        key(SELECT);
        assertEquals(1, state());
        key(FIRE);
        int level = number("levelIndex");
        key(DOWN, DOWN);
        assertEquals((level + 2) % 15, number("levelIndex"));
        level = (level + 2) % 15;
        key(FIRE, FIRE);
        assertEquals(4, state());
        Missile boss = missile("boss");
        Hero pilot = pilot();
        assertTrue(boss.active);
        // The challenge boss has 1500 hp and takes its attack pattern from column 2 of the chosen
        // waveTable row. The ship starts at weapon level 3 with no spare lives; the test gives it
        // five so its shots can land.
        assertEquals(1500, boss.hp);
        assertEquals(canvas.waveTable[level][2], boss.pattern);
        assertEquals(3, pilot.weaponLevel);
        assertEquals(0, pilot.lives);
        pilot.lives = 5;
        playUntil("the ship never hit the boss", 200, () -> boss.hp < 1500);
        boss.hp = 1;
        canvas.damageBoss(boss);
        playUntil("no end screen", 300, () -> state() == 7);
        // A challenge win ends on screen 7 without adding to the score.
        assertEquals(0, pilot.score);

        // Four FIREs from the end screen start the fight again. A hit there goes straight to the
        // end screen (8).
        key(FIRE, FIRE, FIRE, FIRE);
        assertEquals(4, state());
        hit(ready(pilot));
        assertEquals(8, state());
    }

    @Test
    public void job09OptionsTogglesTheTune() throws Exception {
        menu();
        key(DOWN, DOWN, FIRE);
        assertEquals(9, state());
        // In options, UP turns the sound off and stops the tune, DOWN turns it back on and
        // restarts it, and BACK returns to the menu.
        key(UP);
        assertFalse(flag("soundOn"));
        waitFor("the tune did not stop", () -> !tunePlaying());
        key(DOWN);
        assertTrue(flag("soundOn"));
        waitFor("the tune did not start", () -> tunePlaying());
        key(BACK);
        assertEquals(1, state());
    }

    @Test
    public void job10RankingShowsAndReturns() throws Exception {
        menu();
        // Entry 3 shows the ranking (11). After one frame, SELECT returns to the menu.
        key(DOWN, DOWN, DOWN, FIRE);
        assertEquals(11, state());
        frames(1);
        key(SELECT);
        assertEquals(1, state());
    }

    @Test
    public void job11HelpPages() throws Exception {
        menu();
        // Four UPs from 0 wrap through 7, 6 and 5 to entry 4, the help screen (10). DOWN and UP
        // turn between pages 1 and 2.
        key(UP, UP, UP, UP, FIRE);
        assertEquals(10, state());
        key(DOWN);
        assertEquals(2, number("rulesPage"));
        frames(1);
        key(UP);
        assertEquals(1, number("rulesPage"));
        key(BACK);
        assertEquals(1, state());
    }

    @Test
    public void job12CustomerServicePages() throws Exception {
        menu();
        // Three UPs reach entry 5, the customer service screen (12), whose pages DOWN turns.
        key(UP, UP, UP, FIRE);
        assertEquals(12, state());
        key(DOWN);
        assertEquals(2, number("infoPage"));
        frames(1);
        key(SELECT);
        assertEquals(1, state());
    }

    @Test
    public void job13PauseAndReturnToGame() throws Exception {
        Hero pilot = ready(newGame(1));
        // SELECT in play pauses to the menu with entry 6 highlighted and the menu tune (4). FIRE
        // there resumes with the stage tune (1).
        key(SELECT);
        assertEquals(1, state());
        assertEquals(6, number("menuSelection"));
        assertEquals(4, number("soundIndex"));
        frames(1);
        key(FIRE);
        assertEquals(4, state());
        assertEquals(1, number("soundIndex"));
        int timer = number("stageTimer");
        // 31 frames of play move stageTimer on by exactly one.
        frames(31);
        assertEquals(timer + 1, number("stageTimer"));

        pilot.lives = 0;
        hit(pilot);
        // Giving up from this run also ends on the end screen (8).
        key(SELECT, Canvas.KEY_NUM1, SELECT);
        assertEquals(8, state());
    }

    @Test
    public void job15HideAndShowStopAndRestartTheTune() throws Exception {
        menu();
        int tune = number("soundIndex");
        Display display = Display.getDisplay(Phone.midlet);
        // Showing another Displayable stops the tune. Showing the canvas again restarts the same
        // tune index.
        display.setCurrent(new Form("call"));
        waitFor("the tune did not stop", () -> !tunePlaying());
        display.setCurrent(canvas);
        shown(display);
        waitFor("the tune did not start", () -> tunePlaying());
        assertEquals(tune, number("soundIndex"));
    }

    @Test
    public void zzQuitEndsTheMidlet() throws Exception {
        menu();
        // UP from entry 0 reaches entry 7, which quits: the MIDlet ends, backdropSheet is
        // released, and the canvas is no longer shown.
        key(UP, FIRE);
        waitFor("the MIDlet did not end", () -> MIDletBridge.getCurrentMIDlet() != Phone.midlet);
        assertNull(get("backdropSheet"));
        assertNotSame(canvas, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
    }

    @Test
    public void ruleCollideOnTheSummedRadiiBelowTheTop() {
        Sprite a = new Sprite(), b = new Sprite();
        // The radii sum to 7, and the check is per axis, not by distance. At offsets of 7 and -7
        // the sprites collide, though they are about 9.9 apart. An offset of 8 on either axis
        // misses, and two sprites at y 0 never collide.
        a.radius = 2;
        b.radius = 5;
        a.setPosition(50, 50);
        b.setPosition(57, 43);
        assertTrue(canvas.collides(a, b));
        b.setPosition(58, 50);
        assertFalse(canvas.collides(a, b));
        b.setPosition(50, 51 + 7);
        assertFalse(canvas.collides(a, b));
        a.setPosition(50, 0);
        b.setPosition(50, 0);
        assertFalse(canvas.collides(a, b));
    }

    @Test
    public void ruleWrapTextAndClampEnd() throws Exception {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        String text = "一款真实风格射击类游戏，玩家可控制两驾战斗机进行战斗";
        // Each wrapped line fits in 110 pixels, and every line but the last would overflow if the
        // next character were added; the lines join back to the whole text.
        Vector lines = canvas.wrapText(text, font, 110, "");
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            assertTrue(line, font.stringWidth(line) <= 110);
            assertTrue(line, i == lines.size() - 1 || font.stringWidth(line + text.charAt(joined.length() + line.length())) > 110);
            joined.append(line);
        }
        assertEquals(text, joined.toString());
        // A newline always breaks the line there.
        assertEquals(Arrays.asList("ab", "cd"), canvas.wrapText("ab\ncd", font, 110, ""));
        // With "，" as the fourth argument, the first line ends on the comma.
        lines = canvas.wrapText("一二三，四五六七八九十一二三四", font, 110, "，");
        assertTrue((String) lines.elementAt(0), ((String) lines.elementAt(0)).endsWith("，"));

        lines = canvas.wrapText("a\nb\nc", font, 110, "");
        // clampEnd gives start + count cut to the line count: 0 + 2 = 2, while 2 + 2 and 3 + 2 are
        // both cut to 3.
        assertEquals(2, canvas.clampEnd(0, 2, lines));
        assertEquals(3, canvas.clampEnd(2, 2, lines));
        assertEquals(3, canvas.clampEnd(3, 2, lines));
    }

    @Test
    public void ruleStageScheduleSpawnsOncePerStep() throws Exception {
        ready(newGame(1));
        Missile[] craft = (Missile[]) get("missiles");
        set("stageTimer", Integer.valueOf(18));
        // At step 18 one craft appears no matter how often the spawn is called, and step 19 adds
        // none.
        canvas.spawnStageWave();
        canvas.spawnStageWave();
        assertEquals(1, active(craft));
        set("stageTimer", Integer.valueOf(19));
        canvas.spawnStageWave();
        assertEquals(1, active(craft));
        set("stageTimer", Integer.valueOf(34));
        // Step 34 brings the mid boss. While it lives, advanceStageTimer leaves the timer
        // unchanged even after 40 calls.
        canvas.spawnStageWave();
        assertTrue(missile("midBoss").active);
        int timer = number("stageTimer");
        for (int i = 0; i < 40; i++) {
            canvas.advanceStageTimer();
        }
        assertEquals(timer, number("stageTimer"));
        canvas.clearBosses();
        set("stageTimer", Integer.valueOf(80));
        // Step 80 brings the stage 1 boss with 1500 hp. On stage 2 the mid boss comes at 50, and
        // the boss at 90 with talker kind 3.
        canvas.spawnStageWave();
        assertTrue(missile("boss").active);
        assertEquals(1500, missile("boss").hp);

        canvas.clearBosses();
        canvas.enterStage(2);
        set("stageTimer", Integer.valueOf(50));
        canvas.spawnStageWave();
        assertTrue(missile("midBoss").active);
        set("stageTimer", Integer.valueOf(90));
        canvas.spawnStageWave();
        assertEquals(3, number("talkerKind"));
        assertEquals(1500, missile("boss").hp);
    }

    @Test
    public void ruleBossesChangeAttackOnceAtHalfHealth() throws Exception {
        Hero pilot = ready(newGame(1));
        // Takes table 0 of the current difficulty. Its row 1 is the mid boss's second attack and
        // row 3 the boss's.
        int[][] rows = new int[][][][] { canvas.easyTable, canvas.normalTable, canvas.hardTable }[number("difficulty")][0];
        canvas.spawnMidBoss();
        Missile mid = missile("midBoss");
        // 751 hp is above half of 1500, so no change. One damage brings it to 750, and two checks
        // then set phase 1 once, with row 1's fire delay, move mode and pattern.
        mid.hp = 751;
        canvas.checkBossPhase();
        assertFalse(mid.enraged);
        canvas.damageMidBoss(mid);
        canvas.checkBossPhase();
        canvas.checkBossPhase();
        assertEquals(1, number("bossPhase"));
        assertEquals(rows[1][0], mid.fireDelay);
        assertEquals(rows[1][1], mid.moveMode);
        assertEquals(rows[1][2], mid.pattern);
        key(Canvas.KEY_NUM5);
        // The bomb takes 101 hp from the mid boss.
        assertEquals(750 - 101, mid.hp);
        assertTrue(pilot.bombing);

        canvas.clearBosses();
        // The stage 1 boss is spawned twice. Each time it starts unenraged and, at 750 hp, changes
        // to phase 3 with row 3's pattern.
        for (int i = 0; i < 2; i++) {
            canvas.spawnStageOneBoss();
            Missile boss = missile("boss");
            assertFalse(boss.enraged);
            boss.hp = 750;
            canvas.checkBossPhase();
            canvas.checkBossPhase();
            assertEquals(3, number("bossPhase"));
            assertEquals(rows[3][2], boss.pattern);
        }
    }

    @Test
    public void ruleCraftStopThenDriftAndStopAgainWhenReused() {
        // In move mode 1 the craft stays stopped for 30 updates and then moves at 4. Reset clears
        // the wait, so the reused craft stops for the full 30 again.
        Missile craft = new Missile(0, true);
        craft.moveMode = 1;
        for (int round = 0; round < 2; round++) {
            craft.setPosition(88, 60);
            for (int i = 0; i < 30; i++) {
                canvas.updateMissile(craft);
                assertEquals(0, craft.getVelocityX());
            }
            canvas.updateMissile(craft);
            assertEquals(4, craft.getVelocityX());
            craft.reset();
        }
    }
}
