/*
 * Runs the game's whole screen flow on one canvas. A worker thread sleeps for frameDelay, steps
 * the splash states and requests a repaint, and paint switches on screenState to one painter per
 * menu, dialogue or play screen. During play those painters also advance the game: firing, timed
 * spawning, moving pooled objects, collisions and drawing all happen inside paint. Objects come
 * from fixed-size pools reused round-robin through wrapping indices. Images load in groups after
 * releaseImages has dropped every tile sheet, so a screen can draw only with the sheets its last
 * loader set. keyPressed changes state per screen, and keyPressed and keyReleased keep a direction
 * bitmask that the pilot reads each play frame.
 */
package galrotix;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import app.core.HighScores;
import app.core.MidiSound;
import app.core.Sound;
import app.core.TileSheet;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

	/**
	 * Direction bits kept in keyState: keyPressed ORs in the bit from directionOf and keyReleased
	 * clears it, so several directions can be held at once. keyPressed also uses the bit in place
	 * of the game action. These values lie above the small MIDP game action codes, so a direction
	 * can never equal Canvas.FIRE.
	 */
	public static final int LEFT = 0x100;
	public static final int RIGHT = 0x200;
	public static final int UP = 0x400;
	public static final int DOWN = 0x800;

	/**
	 * Last track number passed to playMusic, recorded even when sound is off. hideNotify and
	 * showNotify use it to stop and restart the music, and 0 means no track has been requested
	 * yet.
	 */
	private int soundIndex = 0;

	private GalroTix game;
	private Thread thread;
	private Random random;

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	/**
	 * Row pitch for every text screen; the ranking, list, help and dialogue painters space their
	 * lines by this font height.
	 */
	public int lineHeight = font.getHeight();

	public int textColor = 0x000000;

	/**
	 * Key codes compared in both signs throughout keyPressed, so either sign of the converted code
	 * is accepted. A converted code of 20 is also rewritten to backKey before the per-screen
	 * switch.
	 */
	private int selectKey = -21;
	private int backKey = -22;

	/**
	 * Score table that finishStage and stageClear compare the pilot's score against through
	 * getLowestScore, and that the ranking screen lists.
	 */
	private HighScores highScores = new HighScores("FenWu");
	private NameForm nameForm = null;

	/**
	 * Page numbers, 1 or 2, of the service and help screens. UP or DOWN in keyPressed toggles
	 * them, and painting the main menu resets both to 1.
	 */
	private int infoPage = 1;
	private int rulesPage = 1;
	/**
	 * Main menu cursor. keyPressed wraps it over 0..menuCount-1, and it serves both as the frame
	 * index into menuWordSheet and as the selectMenuItem argument.
	 */
	private int menuSelection;
	private int menuCount = 8;
	/**
	 * Current stage of a stage run: 0 until enterStage runs, then 1 or 2. It picks backgrounds,
	 * boss sheets and the spawn schedule, and stage - 1 is the first index into the difficulty
	 * tables.
	 */
	private int stage = 0;
	/**
	 * Set when a boss or mid boss is destroyed. While it is true, updateObjects flies the pilot
	 * off the top instead of updating it and then enters the next stage, and drawHudTop hides the
	 * stage label.
	 */
	private boolean dying;
	/**
	 * True after a mid boss falls and false after a stage boss falls. enterStage uses it to
	 * re-enter the same stage past its mid boss, and the loaders use it to pick that half's map.
	 */
	private boolean secondLoop = false;
	/**
	 * Screen currently painted; paint switches on it, and keyPressed reads keys differently for
	 * each value.
	 */
	private byte screenState;
	/**
	 * Screen that the menu's resume item (selectMenuItem 6) returns to: 4 during a run, 7 or 8
	 * after finishStage or stageClear.
	 */
	private byte nextScreen;
	/**
	 * 15 for the stage run and 16 for the boss challenge. It picks the play painter and decides
	 * scoring, continues and whether boss arrivals start a dialogue.
	 */
	private byte gameMode;
	/**
	 * Vertical offset, 0 to 5 px, of the two arrow sprites beside the menu caption; updateBounce
	 * moves it one pixel per frame.
	 */
	private int bouncePhase;
	/**
	 * Setting this false starts one bounce cycle, and updateBounce sets it back to true once the
	 * offset peaks.
	 */
	boolean bounceIdle = true;
	/**
	 * Width comes from the canvas, while the constructor fixes the height at 204 regardless of the
	 * canvas size.
	 */
	public int screenWidth;
	public int screenHeight;

	/**
	 * Pool sizes. Each add method fills its pool round-robin, so a new object overwrites the slot
	 * at the current index even if that slot is still live. Blasts reuse missileMax as their pool
	 * size.
	 */
	private int enemyShotMax = 160;
	private int playerShotMax = 60;
	private int bulletMax = 5;
	private int missileMax = 15;
	private int effectMax = 30;
	private boolean paused;
	/**
	 * Run loop timing: each pass sleeps until frameDelay milliseconds have passed since
	 * frameStart. The 5000 ms start value paces the splash screens, and leaving the logo sets the
	 * delay to 80 ms.
	 */
	private long frameStart;
	private int frameDelay = 5000;
	/**
	 * Frame counter for advanceStageTimer. stageTimer steps once every 3 * timeStep + 1 = 31
	 * frames while no boss is active.
	 */
	private int tickCounter = 0;
	private int timeStep = 10;
	/**
	 * Stage clock read by spawnStageWave. timeCounter holds the last value already handled, so
	 * each stageTimer value triggers its spawns once even though spawnStageWave runs every frame.
	 */
	private int stageTimer = 0;
	private int timeCounter = 0;
	/**
	 * 0 in the stage run. In the boss challenge it holds waveTable column 3 (1 to 4), which
	 * selects the layout in drawBackground.
	 */
	private int bossImage = 0;
	/**
	 * 按键的状态 上、下、左、右。。。。
	 */
	private int keyState = 0;

	/**
	 * Scratch image for every load. Each sheet is cut from it, and the field is nulled straight
	 * after so it does not keep holding the last decoded image.
	 */
	private Image tempImage;
	private Image cmccImage;
	private Image logoImage;
	private Image spareImage;
	private Image spareImage2;
	private Image bgImage;
	private Image mapImage;

	/**
	 * Tile sheets drawn by frame index. They load in groups (menu, player, enemy, boss) and
	 * releaseImages drops them all together, so which ones are non-null depends on the last loader
	 * that ran.
	 */
	private TileSheet playerSheet;
	private TileSheet bulletSheet;
	private TileSheet scrollSheet;
	private TileSheet spareSheetA;
	private TileSheet spareSheetB;
	private TileSheet enemySheet;
	private TileSheet effectSheet;
	private TileSheet midSheet;
	private TileSheet blastSheet;
	private TileSheet bossSheet;
	private TileSheet bossTalkSheet;
	private TileSheet midTalkSheet1;
	private TileSheet midTalkSheet2;
	private TileSheet playerTalkSheet;
	private TileSheet select1Sheet;
	private TileSheet select2Sheet;
	private TileSheet titleSheet;
	private TileSheet backdropSheet;
	private TileSheet menu1Sheet;
	private TileSheet menu2Sheet;
	private TileSheet menu3Sheet;
	private TileSheet flagSheet;
	private TileSheet flagBigSheet;
	private TileSheet failSheet;
	private TileSheet menuWordSheet;
	private TileSheet barSheet;
	private TileSheet stageNameSheet;
	private TileSheet cloudSheet;
	private TileSheet numberSheet;
	private TileSheet gradeSheet;

	String soundPath1 = "/sound/1";
	String soundPath2 = "/sound/2";
	String soundPath3 = "/sound/3";
	String soundPath4 = "/sound/4";
	String soundPath5 = "/sound/5";
	/**
	 * Track player used by playMusic; soundPath1 to soundPath4 are tracks 1 to 4.
	 */
	Sound sound = new MidiSound();
	/**
	 * Options toggle. When it is false, playMusic still stops the current track and records the
	 * index but starts nothing.
	 */
	private boolean soundOn = true;

	private String introText = "一款真实风格射击类游戏，玩家可控制两驾战斗机进行战斗.与其它射击游戏除了风格区别外,更偏重于关底人物战斗,超强华丽子子弹.方向键或数字2/4/6/8键控制移动,数字5键放必杀.选择'极限挑战'挑战BOSS人物";
	private String contactText = "示例游戏工作室网址：www.studio.example客服电话：000-0000000电子邮件： support@studio.example";
	private String loadingText = "请稍等......";

	/**
	 * scrollTimer counts from 0 up to scrollLimit and wraps, which offsets the repeating
	 * background tiles. Once a boss has appeared, scrollOffset grows and slides the map image in
	 * from the top until scrolling turns false.
	 */
	private int scrollTimer;
	private int idleCounter;
	private int scrollOffset;
	private int scrollLimit = 96;
	/**
	 * Number of rows the stage list is shifted up in paintStageMenu, so that rows further down the
	 * list can be shown inside its clip.
	 */
	private int levelScroll;
	private boolean scrolling = true;
	/**
	 * Set once a boss is active at the moment scrollTimer wraps. From then on
	 * drawScrollingBackground draws the map variant and advances scrollOffset.
	 */
	private boolean bgStarted = false;

	/**
	 * Background cloud pool; spawnCloud adds one cloud for each new stageTimer value.
	 */
	private int cloudMax = 10;
	private int cloudIndex = 0;
	private Sprite[] clouds = new Sprite[cloudMax];

	/**
	 * startBombs also caps the bombs gained from pickups.
	 */
	private int startLives = 3;
	/**
	 * Also the bomb count given at the start of a run, on every respawn in hitPilot and on a
	 * continue.
	 */
	private int startBombs = 2;
	/**
	 * 1 or 2, chosen on the ship screen. It names the player image files and selects the weapon in
	 * firePilotWeapon and the bomb effect. shipType - 1 indexes briefings, dialogue rows and
	 * talkerSide.
	 */
	private int shipType = 1;
	/**
	 * continues counts the continues used in this run. hitPilot offers the continue prompt while
	 * it is below maxContinues, and in the stage run only.
	 */
	private int maxContinues = 3;
	private int continues;
	/**
	 * Scratch value that drawScore divides by ten to peel off digits.
	 */
	private int scoreDisplay;
	/**
	 * Frames since the current bomb effect began. The effect painters reset it to 0 and clear
	 * pilot.bombing when the effect ends.
	 */
	private int bombTimer;

	private Hero pilot;
	/**
	 * Each pool pairs an array with a next-slot index that wraps at the pool size.
	 */
	private int playerShotIndex;
	private Shot[] playerShots = new Shot[playerShotMax];
	private int bulletIndex;
	private Bullet[] bullets = new Bullet[bulletMax];
	private int effectIndex;
	private EdgeSprite[] effects = new EdgeSprite[effectMax];
	/**
	 * Selected row of stageNames and waveTable for the boss challenge, 0 to 14.
	 */
	private int levelIndex = 0;
	/**
	 * Second index into the difficulty tables. spawnMidBoss sets 0, spawnStageOneBoss and
	 * spawnStageTwoBoss set 2, and checkBossPhase adds one when a fighter drops to half health,
	 * giving 1 or 3.
	 */
	private int bossPhase = 0;
	/**
	 * 0 is easy and 1 normal; tableValue treats any other value as hard. The difficulty screen
	 * wraps it over 0 to 2.
	 */
	private int difficulty = 0;
	/**
	 * X of the label that slides across the top when a boss appears or changes phase. drawEnemies
	 * moves it 3 px left per frame and stops drawing it at -50.
	 */
	private int labelX;
	String[] difficultyNames = { "简单", "普通", "困难" };
	private int missileIndex;
	/**
	 * Boss and mid boss live outside the enemy pool, so explodeMissiles and pool reuse never touch
	 * them. addBoss and addMidBoss overwrite their single instance.
	 */
	private Missile boss = new Missile();
	private Missile midBoss = new Missile();
	private Missile[] missiles = new Missile[missileMax];
	private int enemyShotIndex;
	private Shot[] enemyShots = new Shot[enemyShotMax];
	private int blastIndex;
	/**
	 * Explosion animations with one slot per enemy pool slot; addBlast wraps its index at
	 * missileMax.
	 */
	private FrameCycler[] blasts = new FrameCycler[missileMax];
	private int waveIndex;
	/**
	 * Up to ten bullet patterns running at once. updateWave advances each one every frame until
	 * its last volley.
	 */
	private Wave[] waves = new Wave[10];

	/**
	 * Hit points: [0] small enemies, [1] carriers, [2] mid boss and stage one boss, [3] stage two
	 * boss and challenge boss. Each player shot removes one point, and a bomb removes 101.
	 */
	private int[] hpTable = { 1, 20, 1500, 1500 };
	/**
	 * Score awards: [0] small enemy, [1] carrier and a pickup over its cap, [2] mid boss, [3]
	 * stage one boss, [4] stage two and challenge boss. addScore credits them in the stage run
	 * only.
	 */
	private int[] scoreTable = { 100, 500, 2000, 3000, 5000 };

	/**
	 * Fifteen labels, one per waveTable row, listed on the challenge screen, where levelIndex
	 * marks one of them.
	 */
	private String[] stageNames = { "冲上云霄之一", "冲上云霄之二", "冲上云霄之三", "冲上云霄之四", "冲上云霄之五",
			"冲上云霄之六", "冲上云霄之七", "冲上云霄之八", "冲上云霄之九", "冲上云霄之十", "冲上云霄之十一", "冲上云霄之十二",
			"冲上云霄之十三", "冲上云霄之十四", "冲上云霄之十五" };
	/**
	 * Indexed by a boss's pattern in drawHitLabel. Its 21 entries cover patterns 0 through 20, the
	 * range that fireMissilePattern and updateWave use.
	 */
	private String[] hitLabels = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			" " };

	/**
	 * Boss challenge rows indexed by levelIndex: {fireDelay, moveMode, pattern, boss sheet}. Row
	 * 3, {100, 2, 15, 4}, gives a boss that descends to a quarter of the screen height and then
	 * patrols (mode 2 turns into 3, with no dialogue in the challenge). It starts wave kind 15
	 * when it fires and uses boss2.png over map4.
	 */
	int[][] waveTable = { { 80, 2, 3, 1 }, { 60, 2, 7, 2 }, { 60, 2, 11, 3 },
			{ 100, 2, 15, 4 }, { 60, 2, 18, 4 }, { 60, 2, 4, 1 }, { 100, 2, 8, 2 },
			{ 60, 2, 12, 3 }, { 100, 2, 16, 4 }, { 60, 2, 19, 4 }, { 60, 2, 5, 1 },
			{ 100, 2, 9, 2 }, { 100, 2, 13, 3 }, { 100, 2, 17, 4 }, { 60, 2, 20, 4 } };
	/**
	 * Stage run boss stats by difficulty, indexed [stage - 1][bossPhase][selector]. Selector 0 is
	 * fireDelay, 1 is moveMode and 2 is pattern. For stage 1 on easy, the mid boss starts with
	 * {60, 2, 2} and switches to {80, 3, 3} at half health.
	 */
	int[][][] easyTable = { { { 60, 2, 2 }, { 80, 3, 3 }, { 120, 2, 6 }, { 60, 3, 7 } },
			{ { 60, 2, 10 }, { 60, 3, 11 }, { 100, 2, 14 }, { 100, 3, 15 },
					{ 60, 3, 18 } } };
	int[][][] normalTable = { { { 60, 2, 2 }, { 60, 3, 4 }, { 120, 2, 6 }, { 100, 3, 8 } },
			{ { 60, 2, 10 }, { 60, 3, 12 }, { 100, 2, 14 }, { 100, 3, 16 },
					{ 60, 3, 19 } } };
	int[][][] hardTable = { { { 60, 2, 2 }, { 60, 3, 5 }, { 120, 2, 6 }, { 100, 3, 9 } },
			{ { 60, 2, 10 }, { 100, 3, 13 }, { 100, 2, 14 }, { 100, 3, 17 },
					{ 60, 3, 20 } } };

	/**
	 * Left edge of the block wipe drawn at stage start. enterStage sets it to 208, and drawWipe
	 * steps it 10 px left per frame until it passes -192.
	 */
	private int wipeX;
	/**
	 * Step of the shrinking-square fade drawn by drawFx. Confirming the ship sets it to 0, and
	 * drawFx counts it up to 28.
	 */
	private int fadeStep;
	/**
	 * While true, the briefing shows the portrait and text. It is cleared by FIRE or selectKey, or
	 * by paging past the last page.
	 */
	private boolean showDialog = true;
	/**
	 * Value 0 to 3. It picks the dialogue table in startDialogue and advanceTalk and the portrait
	 * in paintDialogueTalk. spawnMidBoss sets it to 0 or 2 depending on the stage, and the stage
	 * boss spawns set 1 or 3.
	 */
	private byte talkerKind;
	/**
	 * Single Vector that wrapText clears and refills. Every caller that keeps the result holds
	 * this same object.
	 */
	private Vector textLines;
	/**
	 * Line number within the current dialogue row; its parity decides which portrait is shown.
	 */
	private int dialogueIndex;
	/**
	 * Half-open window [scrollStart, scrollEnd) of textLines shown in the dialogue box,
	 * linesPerPage lines at a time.
	 */
	private int scrollStart;
	private int scrollEnd;
	private int linesPerPage = 2;
	/**
	 * Per ship, the parity of dialogueIndex on which the enemy portrait shows: ship 1 shows the
	 * enemy on even lines, ship 2 on odd lines.
	 */
	private int[] talkerSide = { 0, 1 };

	String currentLine = "";
	/**
	 * Briefing text for each ship, indexed by shipType - 1 and shown by paintBriefing.
	 */
	private String[] briefings = { "各中队注意！各中队注意！敌人来袭准备迎击，逆袭中队收到，立即出发！",
			"逆袭中队队员出发，保持高度警惕，随时掩护队长，反击开始，GO！" };
	/**
	 * Dialogue tables, one per talkerKind, indexed [shipType - 1][line]. advanceTalk ends the talk
	 * when the index runs past the row, so the row lengths set how many lines are spoken.
	 */
	private String[][] dialogueOne = {
			{ "有物体正在接近中！", "前方发现敌人，准备战斗！", "发现联盟战机，开火！", "保持战斗队型，迎击！" },
			{ "保持警惕，雷达发现前方有物体！轰！", "目标没有摧毁！", "想击中我，你还没有那本事，反击开始！", "把联盟战机全部摧毁，开火！" } };
	private String[][] dialogueTwo = {
			{ "先前部队大意才被消灭，我们要在这里彻底摧毁联盟部队！", "前边就是敌人的基地，一口气把他们的基地打掉。",
					"联盟部队你们休想从这里活着离开，给我狠狠的打！", "让他们知道逆袭飞行中队的厉害，冲啊！" },
			{ "大家掩护队长，保持队型！", "他们的支援部队来了，打开阵行，把他们包围起来，给我上！", "联盟部队万岁，把敌人全部歼灭！",
					"绝对不能让他们从这里通过，集中火力！" } };
	private String[][] dialogueThree = {
			{ "基地不远的地方发现有联盟飞行战队，攻击待命！", "目标抵达，准备进行地面打击，攻击待命！", "联盟飞机对基地威胁很大，集中火力消灭他们！" },
			{ "队长就在前边大家跟上。", "200km正前方，发现联盟支援军，准备迎击！", "队长已经来过这里了，大家加快速度！敌人#@#%$",
					"联盟的一群笨蛋，把他们给我消灭掉！" } };
	private String[][] dialogueFour = {
			{ "不好，联盟军已经进入我基地上空！", "让你们知道逆袭飞鹰战队的厉害，你们这些可恶的恐怖份子！",
					"可恶的联盟部队，我今天要亲自把你们送入地狱，给我开火！", "我们逆袭飞鹰战队这次一定要把你们这些恐怖分子一网打尽！" },
			{ "发现队长正和敌人交战中，速速支援！", "支援军居然也到了，正合适，这次一起把你们全部干掉！", "为了世界和平，今天一定要把你们这些恐怖份子消灭！",
					"开什么玩笑，你们联盟部队还差的远，给我杀！" } };

	HttpConnection connection;
	InputStream inputStream;
	OutputStream outputStream;
	TextFileReader reader;

	/**
	 * The worker thread starts before the pools and menu images are built. Its first pass sleeps
	 * the full 5000 ms frameDelay before changing screenState. Construction leaves the first
	 * splash (state 13) showing, with stage-run mode preselected.
	 */
	public GameCanvas(GalroTix parent) {
		setFullScreenMode(true);
		screenHeight = 204;
		screenWidth = getWidth();
		nameForm = new NameForm(this);
		game = parent;
		random = new Random();
		textLines = new Vector();
		thread = new Thread(this);
		thread.start();
		initPools();
		loadMenuImages();
		screenState = 13;
		gameMode = 15;
	}

	/**
	 * Fills every pool slot once. The add methods later reuse these objects instead of allocating,
	 * and the pilot is likewise created once and reset by startPilot.
	 */
	public void initPools() {
		pilot = new Hero(0, false);
		for (int i = 0; i < playerShotMax; i++) {
			playerShots[i] = new Shot(0, false);
		}
		for (int i = 0; i < enemyShotMax; i++) {
			enemyShots[i] = new Shot(0, false);
		}

		for (int i = 0; i < bulletMax; i++) {
			bullets[i] = new Bullet(0, false);
		}

		for (int i = 0; i < missileMax; i++) {
			missiles[i] = new Missile(0, false);
			blasts[i] = new FrameCycler();
		}

		for (int i = 0; i < waves.length; i++) {
			waves[i] = new Wave();
		}

		for (int i = 0; i < cloudMax; i++) {
			clouds[i] = new Sprite();
		}
		for (int i = 0; i < effectMax; i++) {
			effects[i] = new EdgeSprite();
		}
	}

	/**
	 * Puts the pilot into its entry state. canFire stays false until a dialogue ends, because in
	 * this class only advanceTalk sets it true. The four held-direction flags are cleared so a key
	 * held across the transition does not keep steering.
	 */
	public void startPilot(int lives, int score, int x, int y, int bombs, int weapon) {
		pilot.lives = lives;
		pilot.setPosition(x, y);
		pilot.active = true;
		pilot.visible = true;
		pilot.canFire = false;
		pilot.fleeing = true;
		pilot.setType(1);
		pilot.fireDelay = 2;
		pilot.bombs = bombs;
		pilot.radius = 2;
		pilot.score = score;
		pilot.weaponLevel = weapon;
		pilot.setDownHeld(false);
		pilot.setRightHeld(false);
		pilot.setLeftHeld(false);
		pilot.setUpHeld(false);
	}

	public void showDialogNow() {
		showDialog = true;
	}

	/**
	 * Starts a run after the ship screen. Pools and bosses are emptied first, and stage is 0 with
	 * secondLoop false, so the loaders choose the opening background. That load must come before
	 * startPilot and addBoss, which read the playerSheet and bossSheet sizes.
	 */
	public void resetScreen() {
		stage = 0;
		secondLoop = false;
		clearShotFlags();
		explodeMissiles();
		clearBosses();
		clearBlastFlags();
		clearBulletFlags();
		clearWaveFlags();
		loadStageAssets();
		// The stage run goes to the briefing (17) with full lives. The challenge starts the
		// waveTable boss at once, with a zero-life pilot at weapon level 3 entering from below.
		switch (gameMode) {
		case 15:
			// The briefing for the chosen ship is wrapped 110 px wide.
			startPilot(startLives, 0, screenWidth / 2, screenHeight - playerSheet.tileHeight, startBombs, 1);
			textLines = wrapText(briefings[shipType - 1], font, 110, "");
			prepareScroll();
			playMusic(1);
			// continues counts from zero for each new run, and nextScreen 4 lets the menu's resume
			// item return to play.
			continues = 0;
			screenState = 17;
			nextScreen = 4;
			break;

		case 16:
			// With zero lives, the first hit in the challenge reaches hitPilot's last branch,
			// because continues are offered only in mode 15; that branch calls stageClear.
			startPilot(0, 0, screenWidth / 2, screenHeight + 20, 0, 3);
			addBoss(0, (screenWidth >> 1), -50, 0, 1, hpTable[3], waveTable[levelIndex][0], 0,
					waveTable[levelIndex][1], waveTable[levelIndex][2], scoreTable[4]);
			playMusic(2);
			screenState = 4;
			nextScreen = 4;
			break;
		}

		System.gc();
	}

	/**
	 * Prepares a stage, and it is also how a run moves on: updateObjects calls it with ++stage
	 * after a boss or mid boss falls. It resets the stage clock, scroll, wipe and label, then
	 * either ends the run or loads the stage's images and music and places the pilot below the
	 * screen.
	 */
	public void enterStage(int stageNo) {
		showDialog = true;
		nextScreen = 4;
		dying = false;
		stageTimer = 0;
		scrolling = true;
		bgStarted = false;
		idleCounter = 0;
		scrollTimer = 0;
		scrollOffset = 0;
		labelX = screenWidth;
		wipeX = 208;
		tickCounter = 0;
		timeCounter = 0;

		// On a fresh loop, passing stage 2 ends the run. In the challenge every call ends it.
		if ((stageNo > 2 && !secondLoop) || gameMode == 16) {
			finishStage();
			return;
		}
		stage = stageNo;
		// 第二轮从同一关的后段开始
		if (secondLoop) {
			// Trace: stage 1's mid boss falls, secondLoop becomes true and updateObjects calls
			// enterStage(2), so stage becomes 1 and stageTimer 35, one past the mid boss entry at
			// 34. Stage 2 resumes at 51, one past 50. After a stage boss secondLoop is false, so
			// enterStage(2) starts stage 2 from 0 and enterStage(3) ends the run.
			stage--;
			if (stage == 1) {
				stageTimer = 35;
			} else {
				stageTimer = 51;
			}
		}
		// Loaded only after stage and secondLoop are final, because loadEnemyImages and the boss
		// loaders choose files from both.
		loadStageAssets();

		// For stages 1 and 2 the scroll period equals the background image height, so the tiled
		// background moves one full image before scrollTimer wraps and the repeat stays seamless.
		if (stage != 1 && stage != 2) {
			scrollLimit = scrollSheet.tileHeight;
		} else {
			scrollLimit = bgImage.getHeight();
		}

		// The pilot re-enters from below the screen, with canFire off until the next dialogue
		// ends.
		pilot.setPosition(screenWidth / 2, screenHeight + 20);
		pilot.active = true;
		pilot.visible = true;
		pilot.canFire = false;
		pilot.fleeing = true;
		// Stage numbers double as track numbers: stage 1 plays track 1 and stage 2 plays track 2.
		playMusic(stage);

		System.gc();
	}

	/**
	 * 播放声音
	 * 
	 * @param index
	 */
	public void playMusic(int index) {
		// The current track is stopped first even when sound is off, so switching sound off in
		// options silences it. Indices outside 1 to 4 only stop the music.
		soundIndex = index;
		sound.stop();
		if (soundOn) {
			switch (index) {
			case 1:
				sound.play(soundPath1, -1);
				break;

			case 2:
				sound.play(soundPath2, -1);
				break;

			case 3:
				sound.play(soundPath3, -1);
				break;

			case 4:
				sound.play(soundPath4, -1);
				break;
			}
		}
	}

	/**
	 * 加载menu图片
	 */
	public void loadMenuImages() {
		// Dropping every sheet first lets the stage images be reclaimed before the menu set is
		// decoded. One try covers the whole group, so an IOException or OutOfMemoryError leaves
		// every sheet after the failing file null.
		releaseImages();
		try {
			tempImage = null;
			tempImage = Image.createImage("/pic/bg.png");
			backdropSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 176,
					208);

			tempImage = null;
			tempImage = Image.createImage("/pic/flag.png");
			flagSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 15, 15);

			tempImage = null;
			tempImage = Image.createImage("/pic/flag1.png");
			flagBigSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 39, 60);

			tempImage = null;
			tempImage = Image.createImage("/pic/failwin.png");
			failSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 91, 23);

			tempImage = null;
			tempImage = Image.createImage("/pic/menu1.png");
			menu1Sheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 82, 38);

			tempImage = null;
			tempImage = Image.createImage("/pic/menu2.png");
			menu2Sheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 21, 20);

			tempImage = null;
			tempImage = Image.createImage("/pic/menu3.png");
			menu3Sheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 16, 48);

			tempImage = null;
			tempImage = Image.createImage("/pic/menuword.png");
			menuWordSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 52, 13);

			tempImage = null;
			tempImage = Image.createImage("/pic/select1.png");
			select1Sheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 74, 108);

			tempImage = null;
			tempImage = Image.createImage("/pic/select2.png");
			select2Sheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 74, 108);

			tempImage = null;
			tempImage = Image.createImage("/pic/title.png");
			titleSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 158, 89);

			tempImage = null;
			tempImage = Image.createImage("/pic/gradeword.png");
			gradeSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 56, 13);

			tempImage = null;

			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the menu sheets along with everything else, so only play screens can be drawn until
	 * loadMenuImages runs again. The loaders run in this order after stage, secondLoop and
	 * gameMode are set.
	 */
	public void loadStageAssets() {
		releaseImages();
		loadPlayerImages();
		loadEnemyImages();
		loadBossImages();
	}

	public void loadPlayerImages() {
		try {

			// File names come from shipType; for example, ship 2 loads player2.png and
			// player2_talk.png.
			tempImage = Image.createImage("/pic/player" + shipType + ".png");

			playerSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 20, 31);
			tempImage = null;
			tempImage = Image.createImage("/pic/player" + shipType + "_talk.png");

			playerTalkSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 50,
					80);
			tempImage = null;

			// The bomb effect sheet matches the ship: drawLightningEffect draws ship 1's strips
			// from it, and drawStarEffect draws ship 2's stars.
			if (shipType == 1) {
				tempImage = Image.createImage("/pic/lightning.png");

				effectSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 44,
						208);
			} else {
				tempImage = Image.createImage("/pic/star.png");
				effectSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 50,
						50);
			}
			tempImage = null;

			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public void loadEnemyImages() {
		try {

			tempImage = Image.createImage("/pic/bullet.png");
			bulletSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 10, 15);
			tempImage = null;
			// menu3Sheet is reloaded here because the dialogue box and portrait placement read it
			// during play, and releaseImages has just dropped the menu copy.
			tempImage = Image.createImage("/pic/menu3.png");
			menu3Sheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 16, 48);
			// Background by stage and loop: the opening (stage 0 or 1, first loop) uses bg11 for
			// both images, stage 1's second half uses bg2 with map2, and stage 2 uses bg34 with
			// map3 on the first loop or map4 on the second.
			if ((stage == 0 || stage == 1) && !secondLoop) {
				bgImage = Image.createImage("/pic/bg11.png");
				mapImage = Image.createImage("/pic/bg11.png");
			} else if (stage == 1 && secondLoop) {

				bgImage = Image.createImage("/pic/bg2.png");
				mapImage = Image.createImage("/pic/map2.png");
			} else if (stage == 2 && !secondLoop) {

				bgImage = Image.createImage("/pic/bg34.png");
				mapImage = Image.createImage("/pic/map3.png");
			} else if (stage == 2 && secondLoop) {

				bgImage = Image.createImage("/pic/bg34.png");
				mapImage = Image.createImage("/pic/map4.png");
			}
			tempImage = null;

			tempImage = Image.createImage("/pic/enemy.png");
			enemySheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 32, 28);
			tempImage = null;

			tempImage = Image.createImage("/pic/blast.png");
			blastSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 58, 57);
			tempImage = null;

			tempImage = Image.createImage("/pic/number.png");
			numberSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 5, 6);
			tempImage = null;

			tempImage = Image.createImage("/pic/bar.png");
			barSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 25, 208);
			tempImage = null;

			tempImage = Image.createImage("/pic/stagename.png");
			stageNameSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 15, 65);
			tempImage = null;

			tempImage = Image.createImage("/pic/cloud.png");
			cloudSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 50, 21);
			tempImage = null;

			System.gc();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public void loadBossImages() {
		// Boss challenge loads one sheet chosen by waveTable column 3. The stage run loads the
		// stage's boss and mid boss, and draws its own background.
		if (gameMode == 16) {
			bossImage = waveTable[levelIndex][3];
			loadStageBoss(waveTable[levelIndex][3]);
		} else {
			bossImage = 0;
			loadBossSprites();
			loadMidBossImages();
		}
	}

	public void loadBossSprites() {
		try {

			// Stage 1 loads boss1 and any other stage loads boss2. resetScreen runs this with
			// stage 0, and enterStage reloads it once the real stage is known.
			if (stage == 1) {

				tempImage = Image.createImage("/pic/boss1.png");
				bossSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 39, 41);
				tempImage = null;

				tempImage = Image.createImage("/pic/boss1_talk.png");

				bossTalkSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 46,
						74);
				tempImage = null;
			} else {
				tempImage = null;
				tempImage = Image.createImage("/pic/boss2.png");

				bossSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 42, 50);
				tempImage = null;

				tempImage = Image.createImage("/pic/boss2_talk.png");
				bossTalkSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 48,
						64);
				tempImage = null;
			}
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public void loadMidBossImages() {
		try {
			// Stage 1 fills midTalkSheet1 and other stages fill midTalkSheet2, matching the
			// talkerKind 0 and 2 that spawnMidBoss sets for those stages.
			if (stage == 1) {

				tempImage = Image.createImage("/pic/mid1.png");
				midSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 36, 37);
				tempImage = null;

				tempImage = Image.createImage("/pic/mid1_talk.png");
				midTalkSheet1 = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 46,
						74);
				tempImage = null;
			} else {

				tempImage = Image.createImage("/pic/mid2.png");
				midSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 47, 38);

				tempImage = null;

				tempImage = Image.createImage("/pic/mid2_talk.png");
				midTalkSheet2 = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 50,
						60);
				tempImage = null;
			}
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public void loadStageBoss(int bossNo) {
		try {

			// bossNo is waveTable column 3. Case 1 keeps the bg11 images that loadEnemyImages just
			// set, and drawBackground's default branch tiles bgImage. Cases 2 to 4 replace both
			// images to suit the fixed layouts in drawBackground. Values outside 1 to 4 load no
			// boss sheet.
			switch (bossNo) {

			case 1:
				tempImage = Image.createImage("/pic/mid1.png");
				bossSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 36, 37);
				break;

			case 2: // 关底
				tempImage = Image.createImage("/pic/boss1.png");
				bossSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 39, 41);

				bgImage = Image.createImage("/pic/bg2.png");
				mapImage = Image.createImage("/pic/map2.png");
				break;

			case 3:
				tempImage = Image.createImage("/pic/mid2.png");
				bossSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 47, 38);

				bgImage = Image.createImage("/pic/bg34.png");
				mapImage = Image.createImage("/pic/map3.png");
				break;

			case 4:
				tempImage = Image.createImage("/pic/boss2.png");
				bossSheet = TileSheet.createTiles(tempImage, 0, 0, tempImage.getWidth(), tempImage.getHeight(), 42, 50);

				bgImage = Image.createImage("/pic/bg34.png");
				mapImage = Image.createImage("/pic/map4.png");

				break;
			}
			tempImage = null;
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

	}

	public void releaseImages() {

		// Clears every tile sheet plus bgImage and mapImage, then requests a collection; the
		// splash images and tempImage are left alone. A loader must run before any painter that
		// needs these sheets.
		playerSheet = null;
		bulletSheet = null;
		scrollSheet = null;
		spareSheetA = null;
		spareSheetB = null;
		enemySheet = null;
		effectSheet = null;
		midSheet = null;
		blastSheet = null;
		bossSheet = null;
		bossTalkSheet = null;
		bgImage = null;
		mapImage = null;
		midTalkSheet2 = null;
		midTalkSheet1 = null;
		playerTalkSheet = null;
		select1Sheet = null;
		select2Sheet = null;
		titleSheet = null;
		backdropSheet = null;
		menu1Sheet = null;
		menu2Sheet = null;
		menu3Sheet = null;
		flagSheet = null;
		flagBigSheet = null;
		failSheet = null;
		menuWordSheet = null;
		barSheet = null;
		stageNameSheet = null;
		cloudSheet = null;
		numberSheet = null;
		gradeSheet = null;
		System.gc();
	}

	public void paintPlaying(Graphics graphics) {

		// One play frame: fire and spawn, move everything, then draw, resolve collisions, check
		// boss phases and advance the stage clock. Collisions are resolved after drawing, so an
		// object hit this frame is still drawn at its new position once.
		updateFrame();
		updateObjects();
		// finishStage and stageClear set nextScreen 7 or 8 and reload the menu images, which
		// releases the stage sheets. World drawing stops from then on.
		if (screenState != 7 && nextScreen != 7 && nextScreen != 8) {
			paintGameWorld(graphics);
			updateGame();
			checkBossPhase();
			advanceStageTimer();
		}
	}

	public void paintBossStage(Graphics graphics) {
		// Challenge frame: there is no timed spawning, no phase check and no stage clock, so the
		// boss keeps the stats addBoss gave it. The backdrop comes from drawBackground, and the
		// HUD label is frame 0.
		firePilotWeapon();
		updateEnemyFire();
		updateObjects();
		// As in paintPlaying: once the destroyed boss has led to finishStage, the stage sheets are
		// released and nothing more is drawn.
		if (nextScreen == 7) {
			return;
		}
		drawBackground(graphics);
		pilot.applyKeys(keyState);
		drawPlayer(graphics);
		drawEnemies(graphics);
		drawHudTop(graphics, 0);
		drawFx(graphics);
		updateGame();
	}

	public void paintBriefing(Graphics graphics) {
		// The pilot is drawn but not updated while the briefing shows. Once the briefing is
		// dismissed, the pilot flies up each frame, and above y = -20 enterStage(1) starts stage 1
		// in state 4. drawFx overlays the fade that confirming the ship restarted.
		drawBackground(graphics);
		drawHudTop(graphics, 0);
		drawPlayer(graphics);
		if (showDialog) {
			playerTalkSheet.draw(graphics, 0, 30, screenHeight - menu3Sheet.tileHeight, 4 | 0x20);
			drawTalker(graphics, textLines);
		} else {
			pilot.flyUp();
			if (pilot.getY() < -20) {
				screenState = 4;
				enterStage(1);
			}
		}
		drawFx(graphics);
	}

	public void paintCmcc(Graphics graphics) {

		// Loaded on first paint and kept until the run loop leaves the splash and nulls it; an
		// IOException leaves the field null.
		if (cmccImage == null) {
			try {
				cmccImage = Image.createImage("/pic/cmcc.png");
			} catch (IOException e) {

			}
		}

		// Anchor 2 | 1 is VCENTER | HCENTER, which centres the image on the screen.
		graphics.drawImage(cmccImage, screenWidth / 2, screenHeight / 2, 2 | 1);
	}

	public void paintLogo(Graphics graphics) {
		// White fill, then the logo centred. The logo is loaded lazily and released by the run
		// loop when the menu starts.
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		if (logoImage == null) {
			try {
				logoImage = Image.createImage("/pic/logo2.png");
			} catch (IOException e) {

			}
		}

		graphics.drawImage(logoImage, screenWidth / 2, screenHeight / 2, 1 | 2);
	}

	public void paintRanking(Graphics graphics) {
		drawBackdrop(graphics);

		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(textColor);

		graphics.drawString("排行榜", screenWidth / 2, 0, 0x10 | 1);
		// Entries are numbered from 1 and start on the second text row, below the title. Anchor
		// 0x10 | 0x4 is TOP | LEFT.
		String highScoreData[] = getHighScores().getDisplayLines();
		for (int i1 = 0; i1 < highScoreData.length; i1++) {
			graphics.drawString((i1 + 1) + " : " + highScoreData[i1], 15, lineHeight * (i1 + 2), 0x10 | 0x4);
		}

		graphics.setColor(textColor);
		graphics.drawString("返回", screenWidth - 20, 180, 0x10 | 1);
	}

	public void paintHelp(Graphics graphics) {
		paintTextPage(graphics, "游戏帮助", textLines);
		graphics.setColor(textColor);
		graphics.drawString("返回", screenWidth - 20, 180, 0x10 | 1);
	}

	public void paintTextPage(Graphics graphics, String title, Vector textLines) {
		drawBackdrop(graphics);
		drawHelpText(graphics, title, textLines);
	}

	public void drawHelpText(Graphics graphics, String title, Vector textLines) {
		// i1 is pre-incremented before each row, so the first line sits at 2 * lineHeight - 10 and
		// each next line one lineHeight lower. rulesPage picks one of two fixed pages, and the
		// arrow hints that UP or DOWN flips to the other.
		int i1 = 1;
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(textColor);
		graphics.drawString(title, screenWidth / 2, 0, 0x10 | 1);

		if (rulesPage == 1) {

			graphics.drawString("一款真实风格射击游戏", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString(".玩家控制两驾战斗机", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("进行战斗.游戏", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("超强华丽的子弹.方向 ", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("键或数字2/4/6/8键控 ", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("↓", screenWidth - 90, 150, 0x10 | 1);
		} else {
			graphics.drawString("制移动,数字5键放必", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("杀.选择“极限挑战”", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("直接挑战BOSS人物. ", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("游戏中可以连续续关", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("3次.", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("↑", screenWidth - 90, 150, 0x10 | 1);
		}

	}

	public void paintMore(Graphics graphics) {
		// Re-wraps the loading text 170 px wide on every paint, replacing the contents of the
		// shared textLines.
		textLines = wrapText(loadingText, font, 170, "");
		paintTextPanel(graphics, "更多精彩", textLines);
	}

	public void paintService(Graphics graphics) {
		paintServicePage(graphics, "客服信息", textLines);
		graphics.setColor(textColor);
		graphics.drawString("返回", screenWidth - 20, 180, 0x10 | 1);
	}

	public void paintServicePage(Graphics graphics, String title, Vector textLines) {
		drawBackdrop(graphics);

		drawContactInfo(graphics, title, textLines);
	}

	public void paintTextPanel(Graphics graphics, String title, Vector textLines) {

		drawBackdrop(graphics);

		drawTextList(graphics, title, textLines);

	}

	public void drawTextList(Graphics graphics, String title, Vector textLines) {

		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(textColor);
		graphics.drawString(title, screenWidth / 2, 0, 0x10 | 1);
		// Lines start one row below the title, at x 5.
		for (int i1 = 0; i1 < textLines.size(); i1++) {
			graphics.drawString((String) (textLines.elementAt(i1)), 5, lineHeight * (i1 + 1), 0x10 | 0x4);
		}
	}

	public void drawContactInfo(Graphics graphics, String title, Vector textLines) {
		// Same row scheme as drawHelpText but counting from 0, so the first line is at lineHeight
		// - 10. infoPage selects the page.
		int i1 = 0;

		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(textColor);
		if (infoPage == 1) {
			graphics.drawString("示例", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("游戏", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("工作室独家发行", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("网址：", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("www.studio.example ", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("客服电话：", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("000-0000000", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("↓", screenWidth - 90, 150, 0x10 | 1);
		} else {
			graphics.drawString("000-0000001", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("电子邮件： ", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("support@studio.example", screenWidth / 2, ++i1 * lineHeight - 10, 0x10 | 1);
			graphics.drawString("↑", screenWidth - 90, 150, 0x10 | 1);
		}

	}

	public void paintFinish(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		flagBigSheet.draw(graphics, 0, screenWidth / 2, screenHeight / 2, 0x2 | 0x1);
		// failSheet frame 1 is shown for state 7, which finishStage sets when the run passes stage
		// 2 or the challenge boss falls. Frame 0 is shown for state 8, which stageClear sets when
		// the pilot runs out of lives and continues.
		failSheet.draw(graphics, (screenState == 7) ? 1 : 0, screenWidth / 2, screenHeight / 2, 0x2 | 0x1);
	}

	public void paintContinueAsk(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		// setColor(255) is the packed RGB value 0x0000FF. In state 3, keyPressed treats selectKey
		// as giving up and backKey as continuing.
		graphics.setColor(255);
		graphics.drawString("是否续关？", screenWidth / 2, screenHeight / 2, 0x10 | 1);
		graphics.drawString("继续", screenWidth, screenHeight, 0x20 | 0x08);
		graphics.drawString("放弃", 0, screenHeight, 0x20 | 0x04);
	}

	public void paintDialogueTalk(Graphics graphics) {
		// Held keys are cleared every frame and only drawing runs, with no updates or collisions,
		// so the action is frozen behind the talk. Kinds 1 and 3 share bossTalkSheet, which
		// loadBossSprites fills for the current stage.
		pilot.clearKeys();
		paintGameWorld(graphics);
		switch (talkerKind) {

		case 0:
			drawTalkerSheet(graphics, midTalkSheet1);
			drawTalker(graphics, textLines);
			break;

		case 1:
		case 3:
			drawTalkerSheet(graphics, bossTalkSheet);
			drawTalker(graphics, textLines);
			break;
		case 2:
			drawTalkerSheet(graphics, midTalkSheet2);
			drawTalker(graphics, textLines);
			break;
		}

	}

	public void drawTalkerSheet(Graphics graphics, TileSheet targetSheet) {
		// 对话双方轮流显示头像
		if (dialogueIndex % 2 == talkerSide[shipType - 1]) {
			targetSheet.draw(graphics, 0, 30, screenHeight - menu3Sheet.tileHeight, 4 | 0x20);
		} else {
			playerTalkSheet.draw(graphics, 0, 30, screenHeight - menu3Sheet.tileHeight, 4 | 0x20);
		}
	}

	public void drawTalker(Graphics graphics, Vector textLines) {
		// Builds the box from menu3Sheet tiles along the bottom: frame 0 at x 30, five copies of
		// frame 1 after it, and frame 2 at x 126 and 133. Anchor 4 | 0x20 is LEFT | BOTTOM.
		menu3Sheet.draw(graphics, 0, 30, screenHeight, 4 | 0x20);
		menu3Sheet.draw(graphics, 2, 126, screenHeight, 4 | 0x20);
		menu3Sheet.draw(graphics, 2, 133, screenHeight, 4 | 0x20);

		for (int i1 = 1; i1 < 6; i1++) {
			menu3Sheet.draw(graphics, 1, (i1 * menu3Sheet.tileWidth) + 30, screenHeight, 4 | 0x20);
		}

		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(textColor);

		// Draws the current page, rows scrollStart to scrollEnd - 1, from y = screenHeight - 45
		// one lineHeight apart. textLines must hold at least scrollEnd lines.
		for (int i1 = scrollStart, i2 = 0; i1 < scrollEnd; i1++, i2++) {
			graphics.drawString((String) (textLines.elementAt(i1)), 35, screenHeight - 45 + (i2 * lineHeight),
					4 | 0x10);
		}

	}

	public void updateFrame() {
		// The part of a stage frame that runs before anything moves: pilot and enemy fire, then
		// the timed spawns.
		firePilotWeapon();
		updateEnemyFire();
		spawnStageWave();
	}

	public void updateObjects() {
		// While dying, the pilot takes no input and flies up. Once it is above y = -20 the next
		// stage is entered, and that call can end the run through finishStage.
		if (dying) {
			pilot.flyUp();
			if (pilot.getY() < -20) {
				enterStage(++stage);
			}
		} else if (pilot.active || pilot.visible) {
			pilot.update();
		}
		// Each boss has its velocity set by updateMissile before its own update and fire timer
		// tick.
		if (midBoss.active) {
			updateMissile(midBoss);
			midBoss.update();
			midBoss.updateTimer();
		}
		if (boss.active) {
			updateMissile(boss);
			boss.update();
			boss.updateTimer();
		}
		for (int i1 = 0; i1 < playerShotMax; i1++) {
			if (playerShots[i1].active) {
				playerShots[i1].update();
			}
		}
		for (int i1 = 0; i1 < enemyShotMax; i1++) {
			if (enemyShots[i1].active) {
				enemyShots[i1].update();
			}
		}
		for (int i1 = 0; i1 < missileMax; i1++) {
			if (blasts[i1].active) {
				blasts[i1].update();
			}
		}
		for (int i1 = 0; i1 < missileMax; i1++) {
			if (missiles[i1].active) {
				updateMissile(missiles[i1]);
				missiles[i1].update();
			}
		}
		for (int i1 = 0; i1 < bulletMax; i1++) {
			if (bullets[i1].active) {
				bullets[i1].update();
			}
		}
		for (int i1 = 0; i1 < cloudMax; i1++) {
			if (clouds[i1].active) {
				clouds[i1].update();
			}
		}
		for (int i1 = 0; i1 < effectMax; i1++) {
			if (effects[i1].active) {
				effects[i1].update();
			}
		}
		// Wave scripts run last, so shots they add this frame are first moved on the next frame.
		for (int i = 0; i < waves.length; i++) {
			if (waves[i].active) {
				updateWave(waves[i]);
			}
		}
	}

	public void updateMissile(Missile missile) {
		// Movement rules keyed by moveMode; mode 0 and unlisted values keep the spawn velocity.
		// Modes 1 and 4 stop once past a quarter of the screen height, wait, then leave right or
		// left at 4 px per step.
		switch (missile.moveMode) {
		case 1:
			if (missile.getY() > screenHeight / 4) {
				// waitCounter counts frames past the line. The enemy holds still while the count
				// is 30 or less, then vx becomes 4.
				if (++missile.waitCounter > 30) {
					missile.setVelocity(4, 0);
				} else {
					missile.setVelocity(0, 0);
				}
			}
			break;
		case 2:
			// Mode 2 is a boss entrance: after crossing a quarter of the height the boss patrols
			// leftward in mode 3, and in the stage run the dialogue starts.
			if (missile.getY() > screenHeight / 4) {
				missile.setVelocity(-2, 0);
				missile.moveMode = 3;
				if (gameMode != 16) {
					startDialogue();
				}
			}
			break;
		case 3:
			// Patrol bounds are 6/17 and 12/17 of the width. On a 176 px canvas the boss turns
			// right below x 62 and left above x 124, and keeps its velocity in between.
			if (missile.getX() < 6 * screenWidth / 17) {
				missile.setVelocity(2, 0);
			} else if (missile.getX() > 12 * screenWidth / 17) {
				missile.setVelocity(-2, 0);
			} else {
				missile.setVelocity(missile.getVelocityX(), missile.getVelocityY());
			}
			break;
		case 4:
			if (missile.getY() > screenHeight / 4) {
				if (++missile.waitCounter > 20) {
					missile.setVelocity(-4, 0);
				} else {
					missile.setVelocity(0, 0);
				}
			}
			break;
		}
	}

	public void startDialogue() {
		dialogueIndex = 0;
		switch (talkerKind) {
		case 0:
			currentLine = dialogueOne[shipType - 1][dialogueIndex];
			break;

		case 1:
			currentLine = dialogueTwo[shipType - 1][dialogueIndex];
			break;

		case 2:
			currentLine = dialogueThree[shipType - 1][dialogueIndex];
			break;

		case 3:
			currentLine = dialogueFour[shipType - 1][dialogueIndex];
			break;
		}
		textLines = wrapText(currentLine, font, 110, "");
		prepareScroll();
		screenState = 6;
	}

	public void useBomb() {
		// A bomb needs one in stock and no bomb effect already running. It removes every shot and
		// destroys pool enemies without score or drops. Each boss loses 100 hit points plus the
		// one that damageMidBoss or damageBoss takes, 101 in all, so a boss at 80 hp drops to -21
		// and dies through the normal path.
		if (!pilot.bombing && pilot.bombs > 0) {
			pilot.bombs--;
			pilot.bombing = true;
			clearShotFlags();
			explodeMissiles();
			if (midBoss.active) {
				midBoss.hp -= 100;
				damageMidBoss(midBoss);
			}
			if (boss.active) {
				boss.hp -= 100;
				damageBoss(boss);
			}
		}
	}

	public void checkBossPhase() {

		// The mid boss changes phase once, the first time its hp is at most hpTable[2] / 2 = 750.
		// bossPhase goes from 0 to 1, the new stats row is loaded, and the label slides in again.
		if (midBoss.active && !midBoss.enraged && midBoss.hp <= hpTable[2] / 2) {
			bossPhase++;
			midBoss.enraged = true;
			loadMissileStats(midBoss);
			labelX = screenWidth;
		}
		if (boss.active) {

			// In the stage run, stage is 1 or 2, so a stage boss also changes phase once, at 750
			// hp. On stage 1 easy, bossPhase 2 {120, 2, 6} becomes 3 {60, 3, 7}: fire delay 60,
			// patrol movement and wave kind 7.
			switch (stage) {

			case 1:
			case 2:
				if (boss.enraged || boss.hp > hpTable[2] / 2) {
					return;
				}

				boss.enraged = true;
				break;

			case 3:
			case 4:
				if ((boss.enraged && boss.hp < hpTable[3] / 3)) {
					boss.enraged = false;
				} else if (!boss.enraged && (boss.hp > hpTable[3] / 3) && (boss.hp <= 2 * hpTable[3] / 3)) {
					boss.enraged = true;
				} else {
					return;
				}
				break;
			}
			bossPhase++;
			loadMissileStats(boss);
			labelX = screenWidth;
		}
	}

	/**
	 * Deactivates every live shot of both sides; the objects stay in their pools for reuse.
	 */
	public void clearShotFlags() {
		for (int i = 0; i < enemyShotMax; i++) {
			if (enemyShots[i].active) {
				enemyShots[i].active = false;
			}
		}

		for (int i = 0; i < playerShotMax; i++) {
			if (playerShots[i].active) {
				playerShots[i].active = false;
			}
		}
	}

	public void clearBulletFlags() {
		for (int i = 0; i < bulletMax; i++) {
			if (bullets[i].active) {
				bullets[i].active = false;
			}
		}
	}

	public void clearWaveFlags() {
		for (int i = 0; i < waves.length; i++) {
			if (waves[i].active) {
				waves[i].active = false;
			}
		}
	}

	public void clearBlastFlags() {
		for (int i = 0; i < missileMax; i++) {
			if (blasts[i].active) {
				blasts[i].active = false;
			}
		}
	}

	/**
	 * Blows up every live pool enemy with a blast but no score or pickup, leaving both bosses
	 * untouched. The bomb, hitPilot and the start of a run use it.
	 */
	public void explodeMissiles() {
		for (int i = 0; i < missileMax; i++) {
			if (missiles[i].active) {
				addBlast(0, missiles[i].getX(), missiles[i].getY(), 0, 0);
				missiles[i].active = false;
			}
		}
	}

	public void clearBosses() {
		if (midBoss.active) {
			midBoss.active = false;
		}
		if (boss.active) {
			boss.active = false;
		}
	}

	/**
	 * Dispatches a wave to its script by kind, 2 to 20; other kinds do nothing. fireMissilePattern
	 * handles kinds 0 and 1 directly, so they never start a wave.
	 */
	public void updateWave(Wave wave) {
		switch (wave.kind) {
		case 2:
			updateWaveTwo(wave);
			break;
		case 3:
			updateWaveThree(wave);
			break;
		case 4:
			updateWaveFour(wave);
			break;
		case 5:
			updateWaveFive(wave);
			break;
		case 6:
			updateWaveSix(wave);
			break;
		case 7:
			updateWaveSeven(wave);
			break;
		case 8:
			updateWaveEight(wave);
			break;
		case 9:
			updateWaveNine(wave);
			break;
		case 10:
			updateWaveTen(wave);
			break;
		case 11:
			updateWaveEleven(wave);
			break;
		case 12:
			updateWaveTwelve(wave);
			break;
		case 13:
			updateWaveThirteen(wave);
			break;
		case 14:
			updateWaveFourteen(wave);
			break;
		case 15:
			updateWaveFifteen(wave);
			break;
		case 16:
			updateWaveSixteen(wave);
			break;
		case 17:
			updateWaveSeventeen(wave);
			break;
		case 18:
			updateWaveEighteen(wave);
			break;
		case 19:
			updateWaveNineteen(wave);
			break;
		case 20:
			updateWaveTwenty(wave);
			break;
		}
	}

	public int tableValue(int selector) {
		// Selector 0 is fire delay, 1 is movement mode and 2 is pattern. It needs stage 1 or 2 and
		// a bossPhase within that stage's row, which has 4 entries for stage 1 and 5 for stage 2.
		switch (difficulty) {
		case 0:
			return easyTable[stage - 1][bossPhase][selector];
		case 1:
			return normalTable[stage - 1][bossPhase][selector];
		default:
			return hardTable[stage - 1][bossPhase][selector];
		}
	}

	public HighScores getHighScores() {
		return highScores;
	}

	public int getPilotScore() {
		return pilot.score;
	}

	public void showDisplay() {
		Display.getDisplay(game).setCurrent(this);
	}

	/**
	 * wrap text(将Font分成若干Line)
	 * 
	 * @param s
	 *            字符串
	 * @param font
	 *            字体描述
	 * @param maxWidth
	 *            最大行宽度
	 * @param prohibited
	 *            禁止的标点
	 * @return 返回Vector
	 */
	public Vector wrapText(String s, Font font, int maxWidth, String prohibited) {
		// Clears and refills the shared textLines Vector and returns it, overwriting any earlier
		// result.
		textLines.removeAllElements();

		String s1 = s;
		int lastCut = 1;

		try {
			// Greedy wrap: each pass cuts one line off the front of s1. A newline is used as the
			// cut unless the text before it is already at least maxWidth wide.
			while (!s1.equals("")) {
				int i1 = s1.indexOf("\n");
				if (i1 > 0 && font.stringWidth(s1.substring(0, i1 - 1)) >= maxWidth) {
					i1 = -1;
				}

				cut: {
					// Without a usable newline, the search starts at the previous line's length.
					// If that prefix is too wide it steps down one character at a time, otherwise
					// up, until the prefix fits and one more character would not, or the rest fits
					// entirely. With 12 px glyphs and maxWidth 110 it climbs from 1 to 9
					// characters (108 px; 10 would be 120).
					if (i1 == -1) {
						if (lastCut > s1.length()) {
							i1 = s1.length();
						} else {
							i1 = lastCut;
							int step = font.stringWidth(s1.substring(0, i1)) > maxWidth ? -1 : 1;
							if (i1 < s1.length()) {
								do {
									if (font.stringWidth(s1.substring(0, i1)) <= maxWidth
											&& font.stringWidth(s1.substring(0, i1 + 1)) > maxWidth) {
										break;
									}
									i1 += step;
								} while (i1 != s1.length());
							}
						}

						// 遇到禁止的标点时在其后断行
						if (!prohibited.equals("")) {
							// Walks back from the cut to the nearest prohibited character and
							// breaks just after it. If none is found, the width-based cut is
							// restored.
							int ret = i1;
							if (i1 < s1.length()) {
								do {
									if (prohibited.indexOf(s1.substring(i1 - 1, i1)) != -1) {
										break cut;
									}
								} while (--i1 != 0);
								i1 = ret;
							}
						}
					}
				}

				// The cut length seeds the next line's search, so lines of similar width need few
				// measurements.
				lastCut = i1;
				textLines.addElement(s1.substring(0, i1));

				if (i1 == s1.length()) {
					s1 = "";
				} else {
					s1 = s1.substring(i1);
					// A newline at the cut is dropped from the start of the remaining text.
					if (s1.substring(0, 1).equals("\n")) {
						s1 = s1.substring(1);
					}
				}

			}
		} catch (Exception e) {
			// On any exception the message is printed, and the lines gathered so far are returned.
			System.out.println("getSubsection:" + e);
		}
		return textLines;
	}

	public void loadMissileStats(Missile missile) {

		// Replaces a boss's pattern, fire delay and movement mode with the difficulty table entry
		// for the current stage and bossPhase.
		missile.pattern = tableValue(2);
		missile.fireDelay = tableValue(0);
		missile.moveMode = tableValue(1);
	}

	public void prepareScroll() {
		// Shows the first page. For a 5-line text the window is [0, 2); paging then gives [2, 4),
		// [4, 5) and finally [5, 5), the empty window that keyPressed treats as the end.
		scrollStart = 0;
		scrollEnd = clampEnd(scrollStart, linesPerPage, textLines);

	}

	public int clampEnd(int scrollStart, int count, Vector lines) {
		// End of a page of count lines starting at scrollStart, capped at the list size.
		int i = scrollStart + count;
		if (i > lines.size()) {
			i = lines.size();
		}
		return i;
	}

	public void finishStage() {
		// Reached from enterStage when a run passes stage 2, or in the challenge after the boss
		// falls. Menu images load first because paintFinish draws flagBigSheet and failSheet from
		// that group.
		loadMenuImages();
		playMusic(3);
		// A score above the lowest high score hands the display to nameForm; otherwise end
		// screen 7 shows. nextScreen 7 lets menu item 6 return to that screen.
		if (pilot.score > highScores.getLowestScore()) {
			Display.getDisplay(game).setCurrent(nameForm);
		} else {

			for (int i = 0; i < effectMax; i++) {

				effects[i].active = false;
			}
			screenState = 7;
		}

		for (int i = 0; i < effectMax; i++) {

			effects[i].active = false;
		}

		nextScreen = 7;
	}

	public void stageClear() {

		loadMenuImages();
		playMusic(3);
		// Same as finishStage, but for end screen 8. It is reached from hitPilot when the run
		// ends, or from a declined continue.
		if (pilot.score > highScores.getLowestScore()) {
			Display.getDisplay(game).setCurrent(nameForm);
		} else {

			for (int i = 0; i < effectMax; i++) {

				effects[i].active = false;
			}
			screenState = 8;
		}

		for (int i = 0; i < effectMax; i++) {

			effects[i].active = false;
		}

		nextScreen = 8;
	}

	public void firePilotWeapon() {
		// Fires only when firing is enabled and the pilot's own fire timer allows it. Ship 1 by
		// weapon level: level 1 fires two straight shots, level 2 four, and level 3 four plus two
		// diagonal shots at vx -7 and 7.
		if (pilot.canFire && pilot.readyToFire()) {
			if (shipType == 1) {
				switch (pilot.weaponLevel) {
				case 1:

					spawnLine(8, pilot.getX(), pilot.getY() - playerSheet.tileHeight / 2, 0, -7, 2, 10);
					break;
				case 2:

					spawnLine(8, pilot.getX(), pilot.getY() - playerSheet.tileHeight / 2, 0, -7, 4, 10);
					break;
				case 3:

					spawnLine(8, pilot.getX(), pilot.getY() - playerSheet.tileHeight / 2, 0, -7, 4, 10);

					addFlyers(3, pilot.getX(), pilot.getY() - playerSheet.tileHeight / 2, -7, -10);
					addFlyers(3, pilot.getX(), pilot.getY() - playerSheet.tileHeight / 2, 7, -10);
					break;
				}
			} else if (shipType == 2) {
				spawnLine(4, pilot.getX(), pilot.getY() - playerSheet.tileHeight / 2, 0, -7, 2, 10);
				switch (pilot.weaponLevel) {
				case 2:
					break;
				case 3:
					spawnLine(5, pilot.getX() - playerSheet.tileWidth, pilot.getY() + playerSheet.tileHeight / 2,
							0, -7, 1, 10);
					spawnLine(5, pilot.getX() + playerSheet.tileWidth, pilot.getY() + playerSheet.tileHeight / 2,
							0, -7, 1, 10);
					break;
				default:
					return;
				}
				addFlyers(3, pilot.getX(), pilot.getY() - playerSheet.tileHeight / 2, -7, -10);
				addFlyers(3, pilot.getX(), pilot.getY() - playerSheet.tileHeight / 2, 7, -10);
			}
		}
	}

	public void updateEnemyFire() {
		// Each live pool enemy, then the mid boss, then the boss fires its pattern when its own
		// fire timer is ready.
		for (int i = 0; i < missiles.length; i++) {
			if (missiles[i].active && missiles[i].readyToFire()) {
				fireMissilePattern(missiles[i]);
			}
		}

		if (midBoss.active && midBoss.readyToFire()) {
			fireMissilePattern(midBoss);
		}

		if (boss.active && boss.readyToFire()) {
			fireMissilePattern(boss);
		}
	}

	public void fireMissilePattern(Missile missile) {
		// Pattern 0 is one shot aimed at the pilot and pattern 1 a three-shot spread downward. Any
		// other value starts that wave kind, whose volleys then continue over later frames.
		switch (missile.pattern) {
		case 0:
			spawnAimedAtPilot(missile.getX(), missile.getY(), 2);
			break;
		case 1:
			spawnFlyerDown(missile.getX(), missile.getY(), 2);
			break;
		default:
			startWave(missile.pattern);
			break;
		}
	}

	/**
	 * 产生背景云
	 */
	public void spawnCloud() {

		// Stage 1 uses cloud frames 0 and 1, other stages 2 and 3. Math.abs(nextInt() % n) gives 0
		// to n - 1, so x falls in 20 to 139. Clouds start at y -10 and fall 4 px per step.
		if (stage == 1) {
			addCloud(Math.abs(random.nextInt() % 2), Math.abs(random.nextInt() % 120) + 20, -10, 0, 4);
		} else {

			addCloud(Math.abs(random.nextInt() % 2) + 2, Math.abs(random.nextInt() % 120) + 20, -10, 0, 4);
		}
	}

	public void spawnStageWave() {
		// Runs each time stageTimer takes a new value, adding one cloud and any enemies scheduled
		// for that value. The clock stops while a boss is alive, so the schedule pauses during
		// boss fights. On the second half it starts at 35 or 51, so earlier entries are skipped.
		if (timeCounter != stageTimer) {
			spawnCloud();

			switch (stage) {
			case 1:
				// Stage 1: groups of four from time 3, the first carrier at 18, the mid boss at 34
				// and the boss at 80.
				switch (stageTimer) {
				case 3:
				case 20:
					spawnLeftGroup(4);
					break;
				case 5:
				case 23:
					spawnRightGroup(4);
					break;

				case 7:
				case 36:
					spawnUpStreamLeft(4);
					break;

				case 9:
				case 38:
					spawnUpStreamRight(4);
					break;

				case 11:
				case 40:
					spawnDropLeft(4);
					break;

				case 13:
				case 42:
					spawnDropRight(4);
					break;

				case 18:
					spawnCarrier();
					break;

				case 25:
				case 47:
				case 63:
					spawnUpStreamLeft(4);
					spawnUpStreamRight(4);
					break;
				case 27:
				case 49:
				case 58:
				case 68:
					spawnDropLeft(4);
					spawnDropRight(4);
					break;

				case 30:
				case 45:
				case 53:
					spawnTwoCarriers();
					break;

				case 34:
					spawnMidBoss();
					break;

				case 75:
					spawnThreeCarriers();
					break;

				case 80:
					spawnStageOneBoss();
					break;

				default:
					break;
				}
				break;

			case 2:

				// Stage 2: groups of six, the mid boss at 50, four-carrier rows at 68, 74 and 80,
				// and the boss at 90.
				switch (stageTimer) {
				case 5:
					spawnLeftGroup(6);
					break;
				case 8:
					spawnRightGroup(6);
					break;

				case 12:
				case 25:
				case 33:
				case 61:
				case 65:
				case 82:
					spawnUpStreamLeft(6);
					spawnUpStreamRight(6);
					break;

				case 15:
				case 27:
				case 36:
				case 54:
				case 57:
				case 76:
					spawnDropLeft(6);
					spawnDropRight(6);
					break;

				case 18:
				case 42:
				case 53:
				case 59:
					spawnCarrier();
					break;

				case 23:
				case 39:
				case 55:
				case 63:

					spawnTwoCarriers();
					break;

				case 50:

					spawnMidBoss();
					break;
				case 68:
				case 74:
				case 80:
					spawnFourCarriers();
					break;
				case 90:
					spawnStageTwoBoss();
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
			timeCounter = stageTimer;
		}
	}

	public void spawnLeftGroup(int count) {
		// A column of count small enemies at a third of the width, spaced 30 px apart above the
		// screen and falling 2 px. Fire delays of 30, 40 and so on stagger their shots. They use
		// moveMode 0, aimed shots and no drop.
		for (int i1 = 1; i1 <= count; i1++) {
			addMissile(1, screenWidth / 3, -30 * i1, 0, 2, hpTable[0], 20 + i1 * 10, 0, 0, 0, scoreTable[0]);
		}
	}

	public void spawnRightGroup(int count) {
		// Mirror of spawnLeftGroup at three quarters of the width.
		for (int i1 = 1; i1 <= count; i1++) {
			addMissile(1, 3 * screenWidth / 4, -30 * i1, 0, 2, hpTable[0], 20 + i1 * 10, 0, 0, 0, scoreTable[0]);
		}
	}

	public void spawnUpStreamLeft(int count) {
		// Diagonal line entering from the top left. The first enemy starts at barSheet.tileWidth,
		// just inside the left bar, and each later one starts 20 px further left and 30 px higher,
		// all moving at (2, 4).
		for (int i1 = 0; i1 < count; i1++) {
			addMissile(2, -20 * i1 + barSheet.tileWidth, -30 * i1, 2, 4, hpTable[0], 7 + i1 * 10, 0, 0, 0,
					scoreTable[0]);
		}
	}

	public void spawnUpStreamRight(int count) {
		// Mirror of spawnUpStreamLeft from the right bar, moving at (-2, 4) with sprite type 0.
		for (int i1 = 0; i1 < count; i1++) {
			addMissile(0, 20 * i1 + (screenWidth - barSheet.tileWidth), -30 * i1, -2, 4, hpTable[0], 7 + i1 * 10, 0,
					0, 0, scoreTable[0]);
		}
	}

	public void spawnDropLeft(int count) {
		// Horizontal line at a fifth of the height, entering from the left edge with 30 px gaps
		// and moving right.
		for (int i1 = 0; i1 < count; i1++) {
			addMissile(2, -30 * i1, screenHeight / 5, 2, 0, hpTable[0], 20 + i1 * 10, 0, 0, 0, scoreTable[0]);
		}
	}

	public void spawnDropRight(int count) {
		// Mirror of spawnDropLeft from the right bar, moving left.
		for (int i1 = 0; i1 < count; i1++) {
			addMissile(0, 30 * i1 + (screenWidth - barSheet.tileWidth), screenHeight / 5, -2, 0, hpTable[0],
					20 + i1 * 10, 0, 0, 0, scoreTable[0]);
		}
	}

	public void spawnCarrier() {
		// Carriers are sprite 3 with hpTable[1] hit points. When destroyed they drop a weapon
		// pickup (dropType 1). They stop a quarter of the way down, then leave, and they fire the
		// downward spread (pattern 1). This one uses moveMode 1 and leaves to the right.
		addMissile(3, screenWidth / 2, -30, 0, 2, hpTable[1], 20, 1, 1, 1, scoreTable[1]);
	}

	public void spawnTwoCarriers() {
		// Two carriers at 6/17 and 11/17 of the width; the left one uses moveMode 4 and leaves
		// left, and the right one leaves right.
		addMissile(3, 6 * screenWidth / 17, -30, 0, 2, hpTable[1], 20, 1, 4, 1, scoreTable[1]);
		addMissile(3, 11 * screenWidth / 17, -30, 0, 2, hpTable[1], 20, 1, 1, 1, scoreTable[1]);
	}

	public void spawnThreeCarriers() {
		// Carriers at 4/17, 8/17 and 12/17 of the width; only the first one leaves to the left.
		addMissile(3, 4 * screenWidth / 17, -30, 0, 2, hpTable[1], 20, 1, 4, 1, scoreTable[1]);
		for (int i1 = 2; i1 < 4; i1++) {
			addMissile(3, i1 * 4 * screenWidth / 17, -30, 0, 2, hpTable[1], 20, 1, 1, 1,
					scoreTable[1]);
		}
	}

	public void spawnFourCarriers() {
		// Four carriers at 4/17, 7/17, 10/17 and 13/17 of the width; the two left ones leave left
		// and the two right ones leave right.
		for (int i1 = 0; i1 < 2; i1++) {
			addMissile(3, (4 + i1 * 3) * screenWidth / 17, -30, 0, 2, hpTable[1], 20, 1, 4, 1,
					scoreTable[1]);
		}
		for (int i1 = 2; i1 < 4; i1++) {
			addMissile(3, (4 + i1 * 3) * screenWidth / 17, -30, 0, 2, hpTable[1], 20, 1, 1, 1,
					scoreTable[1]);
		}
	}

	public void spawnMidBoss() {
		// bossPhase is set to 0 before tableValue reads the stats. Pilot fire is disabled until
		// the dialogue ends, and the talker is 0 on stage 1 or 2 otherwise. Every table gives
		// moveMode 2 in this phase, so the talk starts when the mid boss, entering at y -60,
		// reaches its place.
		bossPhase = 0;

		pilot.canFire = false;

		if (stage == 1) {
			talkerKind = 0;
		} else {

			talkerKind = 2;
		}

		addMidBoss(0, (screenWidth >> 1), -60, 0, 2, hpTable[2], tableValue(0), 2, tableValue(1),
				tableValue(2), scoreTable[2]);
	}

	public void spawnStageOneBoss() {
		// Stage 1 boss with phase-2 stats. moveMode is 2 in every table here, so its arrival
		// starts the talk with talkerKind 1. It enters from y -100 falling 1 px and has hpTable[2]
		// hit points.
		bossPhase = 2;
		talkerKind = 1;
		pilot.canFire = false;
		addBoss(0, (screenWidth >> 1), -100, 0, 1, hpTable[2], tableValue(0), 0, tableValue(1),
				tableValue(2), scoreTable[3]);
	}

	public void spawnStageTwoBoss() {
		// Stage 2 boss: like stage 1's, but with hpTable[3] hit points, scoreTable[4], talker 3
		// and an entry at y -50.
		bossPhase = 2;
		talkerKind = 3;
		pilot.canFire = false;
		addBoss(0, (screenWidth >> 1), -50, 0, 1, hpTable[3], tableValue(0), 0, tableValue(1),
				tableValue(2), scoreTable[4]);
	}

	public void spawnLine(int type, int x1, int y1, int vx, int vy, int count, int spacing) {
		// Places count shots in a row spacing apart, starting at x1 - (count * 10 - spacing) / 2.
		// Every caller passes spacing 10, which centres the row: count 4 gives offsets -15, -5, 5
		// and 15.
		for (int i1 = 0; i1 < count; i1++) {
			addPlayerShot(type, x1 - ((count * 10 - spacing) >> 1) + i1 * spacing, y1, vx, vy);
		}
	}

	public void spawnBurst(int type, int centerX, int centerY, int vx, int vy, int radius) {
		// Sixteen shots placed around the centre at about radius distance: four on the axes, eight
		// at the 80/20 percent offsets and four at 50/50. Each moves roughly outward with a speed
		// built from vx and vy plus one. With radius 20 the offsets are 16, 4 and 10 px.
		int i2 = 80 * radius / 100;
		int j = 20 * radius / 100;
		addEnemyShot(type, centerX + radius, centerY, vx + 1, 0);
		addEnemyShot(type, centerX - radius, centerY, -vx - 1, 0);
		addEnemyShot(type, centerX, centerY + radius, 0, vy + 1);
		addEnemyShot(type, centerX, centerY - radius, 0, -vy - 1);
		addEnemyShot(type, centerX + i2, centerY - j, vx + 1, -vy + 1);
		addEnemyShot(type, centerX + j, centerY - i2, vx, -vy - 1);
		addEnemyShot(type, centerX - j, centerY - i2, -vx, -vy - 1);
		addEnemyShot(type, centerX - i2, centerY - j, -vx - 1, -vy + 1);
		addEnemyShot(type, centerX - i2, centerY + j, -vx - 1, vy - 1);
		addEnemyShot(type, centerX - j, centerY + i2, -vx, vy + 1);
		addEnemyShot(type, centerX + j, centerY + i2, vx, vy + 1);
		addEnemyShot(type, centerX + i2, centerY + j, vx + 1, vy - 1);
		int i3 = 50 * radius / 100;
		int k = 50 * radius / 100;
		addEnemyShot(type, centerX + i3, centerY + k, vx + 1, vy);
		addEnemyShot(type, centerX - i3, centerY - k, -vx - 1, -vy);
		addEnemyShot(type, centerX - i3, centerY + k, -vx - 1, vy);
		addEnemyShot(type, centerX + i3, centerY - k, vx + 1, -vy);
	}

	public void addFlyers(int type, int x, int y, int vx, int vy) {
		addPlayerShot(type, x, y, vx, vy);
	}

	public void spawnFlyerDown(int centerX, int centerY, int type) {
		// Three shots: one straight down at 7 px and two angled at (-2, 4) and (2, 4).
		addEnemyShot(type, centerX - 10, centerY + 10, -2, 4);
		addEnemyShot(type, centerX, centerY + 15, 0, 7);
		addEnemyShot(type, centerX + 10, centerY + 10, 2, 4);
	}

	public void spawnFlyerSpread(int centerX, int centerY, int type) {
		// Nine shots from one point in three fans. i1 = 1 gives (-2, 3), (0, 5) and (2, 3), and
		// each later i1 adds one to both speeds.
		for (int i1 = 1; i1 < 4; i1++) {
			addEnemyShot(type, centerX, centerY, -1 - i1 * 1, 2 + i1 * 1);
			addEnemyShot(type, centerX, centerY, 0, 4 + i1 * 1);
			addEnemyShot(type, centerX, centerY, 1 + i1 * 1, 2 + i1 * 1);
		}
	}

	public void spawnFlyersA(int centerX, int centerY, int type) {
		// Twelve shots, three per side, spreading out slowly in all four directions.
		spawnFlyerSideA(centerX, centerY, type);
		spawnFlyerSideB(centerX, centerY, type);
		spawnFlyerSideC(centerX, centerY, type);
		spawnFlyerSideD(centerX, centerY, type);
	}

	public void spawnFlyerRow(int centerX, int centerY, int type) {
		// Six shots in a triangle 20 px across, falling 2 px; rows fired at y -30 enter from the
		// top.
		addEnemyShot(type, centerX - 20, centerY, 0, 2);
		addEnemyShot(type, centerX, centerY, 0, 2);
		addEnemyShot(type, centerX + 20, centerY, 0, 2);
		addEnemyShot(type, centerX - 10, centerY + 10, 0, 2);
		addEnemyShot(type, centerX + 10, centerY + 10, 0, 2);
		addEnemyShot(type, centerX, centerY + 20, 0, 2);
	}

	public void spawnRing(int centerX, int centerY, int type) {
		// The same six-shot triangle turned on its side and moving right at 2 px; spawnRingLeft
		// mirrors it.
		addEnemyShot(type, centerX, centerY - 20, 2, 0);
		addEnemyShot(type, centerX, centerY, 2, 0);
		addEnemyShot(type, centerX, centerY + 20, 2, 0);
		addEnemyShot(type, centerX + 10, centerY - 10, 2, 0);
		addEnemyShot(type, centerX + 10, centerY + 10, 2, 0);
		addEnemyShot(type, centerX + 20, centerY, 2, 0);
	}

	public void spawnRingLeft(int centerX, int centerY, int type) {
		addEnemyShot(type, centerX, centerY - 20, -2, 0);
		addEnemyShot(type, centerX, centerY, -2, 0);
		addEnemyShot(type, centerX, centerY + 20, -2, 0);
		addEnemyShot(type, centerX - 10, centerY - 10, -2, 0);
		addEnemyShot(type, centerX - 10, centerY + 10, -2, 0);
		addEnemyShot(type, centerX - 20, centerY, -2, 0);
	}

	public void spawnSideRows(int type) {
		// Eighteen shots: three short diagonal rows entering from the left and moving at (2, 2),
		// and a mirrored set from the right moving at (-2, 2). The rows are 50 px apart
		// vertically; for example, i1 0 and i2 3 give x 12 and y -27.
		for (int i1 = 0; i1 < 3; i1++) {
			for (int i2 = 3; i2 > 0; i2--) {
				addEnemyShot(type, -30 + i2 * 14 + i1 * 5, 30 - i2 * 19 + i1 * 50, 2, 2);
			}
		}
		for (int i1 = 0; i1 < 3; i1++) {
			for (int i2 = 3; i2 > 0; i2--) {
				addEnemyShot(type, screenWidth + 30 - i2 * 14 - i1 * 5, 30 - i2 * 19 + i1 * 50, -2, 2);
			}
		}
	}

	public void spawnFlyerSideA(int centerX, int centerY, int type) {
		// Three shots in a V below the centre, drifting down 1 px. SideB, SideC and SideD are the
		// upward, leftward and rightward versions.
		addEnemyShot(type, centerX - 10, centerY + 10, 0, 1);
		addEnemyShot(type, centerX, centerY + 20, 0, 1);
		addEnemyShot(type, centerX + 10, centerY + 10, 0, 1);
	}

	public void spawnFlyerSideB(int centerX, int centerY, int type) {
		addEnemyShot(type, centerX - 10, centerY - 10, 0, -1);
		addEnemyShot(type, centerX, centerY - 20, 0, -1);
		addEnemyShot(type, centerX + 10, centerY - 10, 0, -1);
	}

	public void spawnFlyerSideC(int centerX, int centerY, int type) {
		addEnemyShot(type, centerX - 10, centerY - 10, -1, 0);
		addEnemyShot(type, centerX - 20, centerY, -1, 0);
		addEnemyShot(type, centerX - 10, centerY + 10, -1, 0);
	}

	public void spawnFlyerSideD(int centerX, int centerY, int type) {
		addEnemyShot(type, centerX + 10, centerY - 10, 1, 0);
		addEnemyShot(type, centerX + 20, centerY, 1, 0);
		addEnemyShot(type, centerX + 10, centerY + 10, 1, 0);
	}

	public void spawnSpiral(int centerX, int centerY, int type) {
		// Nine shots from one point fanning down and to the right at rising speeds; spawnSpiralB
		// is its mirror to the left.
		for (int i2 = 0; i2 < 3; i2++) {
			addEnemyShot(type, centerX, centerY, 0, 2 + i2 * 2);
		}
		for (int i2 = 0; i2 < 3; i2++) {
			addEnemyShot(type, centerX, centerY, 2 + i2 * 1, 4 + i2 * 2);
		}
		for (int i2 = 0; i2 < 3; i2++) {
			addEnemyShot(type, centerX, centerY, 2 + i2 * 2, 2 + i2 * 2);
		}
	}

	public void spawnSpiralB(int centerX, int centerY, int type) {
		for (int i2 = 0; i2 < 3; i2++) {
			addEnemyShot(type, centerX, centerY, 0, 2 + i2 * 2);
		}

		for (int i2 = 0; i2 < 3; i2++) {
			addEnemyShot(type, centerX, centerY, -2 - i2 * 1, 4 + i2 * 2);
		}
		for (int i2 = 0; i2 < 3; i2++) {
			addEnemyShot(type, centerX, centerY, -2 - i2 * 2, 2 + i2 * 2);
		}
	}

	public void spawnCross(int centerX, int centerY, int type) {
		// The six-shot triangle pointing up and rising 2 px; wave kind 18 fires it from below the
		// screen.
		addEnemyShot(type, centerX - 20, centerY, 0, -2);
		addEnemyShot(type, centerX, centerY, 0, -2);
		addEnemyShot(type, centerX + 20, centerY, 0, -2);
		addEnemyShot(type, centerX - 10, centerY - 10, 0, -2);
		addEnemyShot(type, centerX + 10, centerY - 10, 0, -2);
		addEnemyShot(type, centerX, centerY - 20, 0, -2);
	}

	public void spawnAimedAtPilot(int x1, int y1, int type) {
		// Velocity is the distance to the pilot divided by a random 13 to 17 (nextInt() % 3 gives
		// -2 to 2), with 2 added downward. A pilot 80 px right and 150 px below with divisor 15
		// gives (5, 12). Integer division gives no sideways speed for gaps under 13 px.
		addEnemyShot(type, x1, y1, (pilot.getX() - x1) / Math.abs(random.nextInt() % 3 + 15),
				(pilot.getY() - y1) / Math.abs(random.nextInt() % 3 + 15) + 2);
	}

	public void spawnCrossFour(int centerX, int centerY, int type) {
		addEnemyShot(type, centerX, centerY, -2, 0);
		addEnemyShot(type, centerX, centerY, 2, 0);
		addEnemyShot(type, centerX, centerY, 0, -2);
		addEnemyShot(type, centerX, centerY, 0, 2);
	}

	public void spawnDiagonal(int centerX, int centerY, int type) {
		addEnemyShot(type, centerX, centerY, -2, 2);
		addEnemyShot(type, centerX, centerY, -2, -2);
		addEnemyShot(type, centerX, centerY, 2, -2);
		addEnemyShot(type, centerX, centerY, 2, 2);
	}

	public void updateWaveTwo(Wave wave) {
		// Wave scripts share one scheme: ticks counts frames since startWave, each volley fires on
		// a fixed tick, and the last volley resets ticks and frees the slot. Kind 2 fires one fan
		// at tick 10 and two more at tick 20.
		wave.ticks++;
		if (wave.ticks == 10) {
			spawnFlyerSpread(screenWidth / 2, screenHeight / 4, 0);
		} else if (wave.ticks == 20) {
			spawnFlyerSpread(screenWidth / 4, screenHeight / 2, 0);
			spawnFlyerSpread(3 * screenWidth / 4, screenHeight / 2, 0);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveThree(Wave wave) {
		// Four 12-shot bursts 30 ticks apart, stepping across the width and ending at tick 100.
		wave.ticks++;
		if (wave.ticks == 10) {
			spawnFlyersA(4 * screenWidth / 17, screenHeight / 4, 0);
		} else if (wave.ticks == 40) {
			spawnFlyersA(7 * screenWidth / 17, screenHeight / 4, 1);
		} else if (wave.ticks == 70) {
			spawnFlyersA(10 * screenWidth / 17, screenHeight / 4, 2);
		} else if (wave.ticks == 100) {
			spawnFlyersA(13 * screenWidth / 17, screenHeight / 4, 0);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveFour(Wave wave) {
		wave.ticks++;
		if (wave.ticks == 20) {
			spawnFlyersA(4 * screenWidth / 17, screenHeight / 4, 0);
			spawnFlyersA(10 * screenWidth / 17, screenHeight / 4, 0);
		} else if (wave.ticks == 50) {
			spawnFlyersA(7 * screenWidth / 17, screenHeight / 4, 2);
			spawnFlyersA(13 * screenWidth / 17, screenHeight / 4, 2);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveFive(Wave wave) {
		wave.ticks++;
		if (wave.ticks == 20) {
			spawnFlyersA(4 * screenWidth / 17, screenHeight / 4, 0);
			spawnFlyersA(10 * screenWidth / 17, screenHeight / 4, 0);
		} else if (wave.ticks == 40) {
			spawnFlyersA(7 * screenWidth / 17, screenHeight / 4, 1);
			spawnFlyersA(13 * screenWidth / 17, screenHeight / 4, 1);
		} else if (wave.ticks == 60) {
			spawnFlyersA(4 * screenWidth / 17, 3 * screenHeight / 4, 2);
			spawnFlyersA(13 * screenWidth / 17, 3 * screenHeight / 4, 2);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveSix(Wave wave) {
		// Falling triangles from four x positions, 30 ticks apart, ending at tick 120.
		wave.ticks++;
		if (wave.ticks == 30) {
			spawnFlyerRow(12 * screenWidth / 17, -30, 2);
		} else if (wave.ticks == 60) {
			spawnFlyerRow(8 * screenWidth / 17, -30, 2);
		} else if (wave.ticks == 90) {
			spawnFlyerRow(5 * screenWidth / 17, -30, 2);
		} else if (wave.ticks == 120) {
			spawnFlyerRow(8 * screenWidth / 17, -30, 2);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveSeven(Wave wave) {
		// Fires both side-row sets on its first frame and ends at once.
		wave.ticks++;
		if (wave.ticks == 1) {
			spawnSideRows(0);
			wave.ticks = 0;
			wave.active = false;
		}

	}

	public void updateWaveEight(Wave wave) {
		// Alternates falling triangles with sideways triangles entering from beyond the left and
		// right edges, every 20 ticks up to 110.
		wave.ticks++;
		if (wave.ticks == 10) {
			spawnFlyerRow(screenWidth / 2, -30, 0);
		} else if (wave.ticks == 30) {
			spawnRing(-30, 7 * screenHeight / 10, 1);
		} else if (wave.ticks == 50) {
			spawnRingLeft(screenWidth + 30, 6 * screenHeight / 10, 2);
		} else if (wave.ticks == 70) {
			spawnFlyerRow(12 * screenWidth / 17, -30, 0);
			spawnFlyerRow(5 * screenWidth / 17, -30, 0);
		} else if (wave.ticks == 90) {
			spawnRingLeft(screenWidth + 30, 8 * screenHeight / 10, 1);
		} else if (wave.ticks == 110) {
			spawnRing(-30, 2 * screenHeight / 10, 2);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveNine(Wave wave) {
		// Composite scripts run a base script, then add volleys on ticks before the base's final
		// tick, because the base resets ticks to 0 on its last tick. Kind 9 adds side rows at tick
		// 60, inside kind 8's 110.
		updateWaveEight(wave);
		if (wave.ticks == 60) {
			spawnSideRows(2);
		}
	}

	public void updateWaveTen(Wave wave) {
		wave.ticks++;
		if (wave.ticks == 10) {
			spawnFlyerRow(12 * screenWidth / 17, -30, 0);
			spawnFlyerRow(8 * screenWidth / 17, -30, 0);
		} else if (wave.ticks == 40) {
			spawnFlyerRow(9 * screenWidth / 17, -30, 2);
			spawnFlyerRow(5 * screenWidth / 17, -30, 2);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveEleven(Wave wave) {
		// Horizontal V-shots from both edges at four heights, measured in twentieths of the screen
		// height, in two volleys.
		wave.ticks++;
		if (wave.ticks == 10) {
			spawnFlyerSideD(-40, 5 * screenHeight / 20, 0);
			spawnFlyerSideD(-40, 13 * screenHeight / 20, 0);
			spawnFlyerSideC(screenWidth + 40, 7 * screenHeight / 20, 2);
			spawnFlyerSideC(screenWidth + 40, 15 * screenHeight / 20, 2);
		} else if (wave.ticks == 40) {
			spawnFlyerSideC(screenWidth + 40, 2 * screenHeight / 20, 1);
			spawnFlyerSideC(screenWidth + 40, 11 * screenHeight / 20, 1);
			spawnFlyerSideD(-40, 9 * screenHeight / 20, 0);
			spawnFlyerSideD(-40, 18 * screenHeight / 20, 0);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveTwelve(Wave wave) {
		// Rising V-shots from below and falling ones from above at alternating x positions, at
		// ticks 10 and 50.
		wave.ticks++;
		if (wave.ticks == 10) {
			spawnFlyerSideB(6 * screenWidth / 17, screenHeight + 30, 0);
			spawnFlyerSideB(11 * screenWidth / 17, screenHeight + 30, 0);
			spawnFlyerSideA(4 * screenWidth / 17, -30, 1);
			spawnFlyerSideA(9 * screenWidth / 17, -30, 1);
			spawnFlyerSideA(13 * screenWidth / 17, -30, 1);
		} else if (wave.ticks == 50) {
			spawnFlyerSideA(6 * screenWidth / 17, -30, 1);
			spawnFlyerSideA(11 * screenWidth / 17, -30, 1);
			spawnFlyerSideB(4 * screenWidth / 17, screenHeight + 30, 0);
			spawnFlyerSideB(9 * screenWidth / 17, screenHeight + 30, 0);
			spawnFlyerSideB(13 * screenWidth / 17, screenHeight + 30, 0);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveThirteen(Wave wave) {
		// Kind 12 plus kind 11's edge volleys at ticks 10 and 40, both before kind 12 ends at 50.
		updateWaveTwelve(wave);
		if (wave.ticks == 10) {
			spawnFlyerSideD(-40, 5 * screenHeight / 20, 0);
			spawnFlyerSideD(-40, 13 * screenHeight / 20, 1);
			spawnFlyerSideC(screenWidth + 40, 7 * screenHeight / 20, 2);
			spawnFlyerSideC(screenWidth + 40, 15 * screenHeight / 20, 0);
		} else if (wave.ticks == 40) {
			spawnFlyerSideC(screenWidth + 40, 2 * screenHeight / 20, 1);
			spawnFlyerSideC(screenWidth + 40, 11 * screenHeight / 20, 2);
			spawnFlyerSideD(-40, 9 * screenHeight / 20, 0);
			spawnFlyerSideD(-40, 18 * screenHeight / 20, 1);
		}
	}

	public void updateWaveFourteen(Wave wave) {
		wave.ticks++;
		if (wave.ticks == 10) {
			spawnFlyerSpread(screenWidth / 2, screenHeight / 4, 0);
			spawnFlyerSpread(screenWidth / 4, screenHeight / 2, 0);
			spawnFlyerSpread(3 * screenWidth / 4, screenHeight / 2, 0);
		} else if (wave.ticks == 25) {
			spawnFlyerRow(5 * screenWidth / 17, -30, 2);
			spawnFlyerRow(12 * screenWidth / 17, -30, 2);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveFifteen(Wave wave) {
		// Four bursts at once at tick 15, then the wave ends.
		wave.ticks++;
		if (wave.ticks == 15) {
			spawnFlyersA(5 * screenWidth / 17, 4 * screenHeight / 20, 0);
			spawnFlyersA(11 * screenWidth / 17, 7 * screenHeight / 20, 0);
			spawnFlyersA(8 * screenWidth / 17, 9 * screenHeight / 20, 2);
			spawnFlyersA(13 * screenWidth / 17, 11 * screenHeight / 20, 2);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveSixteen(Wave wave) {
		// Kind 15 plus three falling V-shots at tick 10, before kind 15 ends at 15.
		updateWaveFifteen(wave);
		if (wave.ticks == 10) {
			spawnFlyerSideA(4 * screenWidth / 17, -30, 2);
			spawnFlyerSideA(8 * screenWidth / 17, -30, 2);
			spawnFlyerSideA(12 * screenWidth / 17, -30, 2);
		}
	}

	public void updateWaveSeventeen(Wave wave) {
		// Kind 16 plus both side-row sets at tick 10.
		updateWaveSixteen(wave);
		if (wave.ticks == 10) {
			spawnSideRows(0);
		}
	}

	public void updateWaveEighteen(Wave wave) {
		// Mirrored fans at tick 30. At tick 70 come two falling triangles and one rising from
		// below, then the wave ends.
		wave.ticks++;
		if (wave.ticks == 30) {
			spawnSpiral(3 * screenWidth / 17, 3 * screenHeight / 17, 0);
			spawnSpiralB(14 * screenWidth / 17, 3 * screenHeight / 17, 0);
		} else if (wave.ticks == 70) {
			spawnFlyerRow(5 * screenWidth / 17, -30, 1);
			spawnFlyerRow(12 * screenWidth / 17, -30, 1);
			spawnCross(screenWidth / 2, screenHeight + 30, 2);
			wave.ticks = 0;
			wave.active = false;
		}
	}

	public void updateWaveNineteen(Wave wave) {
		// Kind 18 plus a 16-shot burst of radius 20 at ticks 10, 35 and 60.
		updateWaveEighteen(wave);
		if (wave.ticks == 10 || wave.ticks == 35 || wave.ticks == 60) {
			spawnBurst(0, screenWidth / 2, 50, 2, 2, 20);
		}
	}

	public void updateWaveTwenty(Wave wave) {
		// Kind 19 plus three 12-shot bursts at ticks 25 and 55.
		updateWaveNineteen(wave);
		if (wave.ticks == 25 || wave.ticks == 55) {
			spawnFlyersA(screenWidth / 2, screenHeight / 4, 0);
			spawnFlyersA(7 * screenWidth / 20, 3 * screenHeight / 4, 1);
			spawnFlyersA(13 * screenWidth / 20, 3 * screenHeight / 4, 1);
		}
	}

	public void addPlayerShot(int type, int x, int y, int vx, int vy) {
		// Overwrites the slot at the index whether or not it is live, so a full pool reuses slots
		// in index order. The shot radius is half the bullet tile width, read from bulletSheet.
		playerShots[playerShotIndex].active = true;
		playerShots[playerShotIndex].radius = bulletSheet.tileWidth / 2;
		playerShots[playerShotIndex].setPosition(x, y);
		playerShots[playerShotIndex].setVelocity(vx, vy);
		playerShots[playerShotIndex].setType(type);
		if (++playerShotIndex == playerShotMax) {
			playerShotIndex = 0;
		}
	}

	public void addEnemyShot(int type, int x, int y, int vx, int vy) {
		// Enemy shots all get radius 2, whatever their sprite type.
		enemyShots[enemyShotIndex].active = true;
		enemyShots[enemyShotIndex].radius = 2;
		enemyShots[enemyShotIndex].setPosition(x, y);
		enemyShots[enemyShotIndex].setVelocity(vx, vy);
		enemyShots[enemyShotIndex].setType(type);
		if (++enemyShotIndex == enemyShotMax) {
			enemyShotIndex = 0;
		}
	}

	public synchronized void addMissile(int type, int x, int y, int vx, int vy, int hp, int fireDelay, int dropType,
			int moveMode, int pattern, int scoreValue) {
		// Argument order is type, position, velocity, hp, fireDelay, dropType, moveMode, pattern,
		// scoreValue, and the spawn methods rely on it; carriers, for example, pass dropType 1,
		// moveMode 1 or 4 and pattern 1. The radius is half the enemy tile width.
		missiles[missileIndex].reset();
		missiles[missileIndex].active = true;
		missiles[missileIndex].radius = enemySheet.tileWidth / 2;
		missiles[missileIndex].hp = hp;
		missiles[missileIndex].setPosition(x, y);
		missiles[missileIndex].setVelocity(vx, vy);
		missiles[missileIndex].setType(type);
		missiles[missileIndex].fireDelay = fireDelay;
		missiles[missileIndex].dropType = dropType;
		missiles[missileIndex].moveMode = moveMode;
		missiles[missileIndex].pattern = pattern;
		missiles[missileIndex].scoreValue = scoreValue;
		if (++missileIndex == missileMax) {
			missileIndex = 0;
		}
	}

	public void addMidBoss(int type, int x, int y, int vx, int vy, int hp, int fireDelay, int dropType, int moveMode,
			int pattern, int scoreValue) {
		// Reuses the single mid boss object, so a second call replaces the first. The radius comes
		// from midSheet, so the mid boss images must already be loaded.
		midBoss.reset();
		midBoss.active = true;
		midBoss.radius = midSheet.tileWidth / 2;
		midBoss.hp = hp;
		midBoss.setPosition(x, y);
		midBoss.setVelocity(vx, vy);
		midBoss.setType(type);
		midBoss.fireDelay = fireDelay;
		midBoss.dropType = dropType;
		midBoss.moveMode = moveMode;
		midBoss.pattern = pattern;
		midBoss.scoreValue = scoreValue;
	}

	public void addBoss(int type, int x, int y, int vx, int vy, int hp, int fireDelay, int dropType, int moveMode,
			int pattern, int scoreValue) {
		// The radius comes from bossSheet, which is why resetScreen loads the stage assets before
		// adding the challenge boss.
		boss.reset();
		boss.active = true;
		boss.radius = bossSheet.tileWidth / 2;
		boss.hp = hp;
		boss.setPosition(x, y);
		boss.setVelocity(vx, vy);
		boss.setType(type);
		boss.fireDelay = fireDelay;
		boss.dropType = dropType;
		boss.moveMode = moveMode;
		boss.pattern = pattern;
		boss.scoreValue = scoreValue;
	}

	public synchronized void addBullet(int type, int kind, int x, int y, int vx, int vy) {
		// Pickups: kind decides the effect in collectPickups (1 weapon, 2 bomb) and type the
		// bulletSheet frame. Every pickup has radius 5.
		bullets[bulletIndex].reset();
		bullets[bulletIndex].active = true;
		bullets[bulletIndex].radius = 5;
		bullets[bulletIndex].setKind(kind);
		bullets[bulletIndex].setPosition(x, y);
		bullets[bulletIndex].setVelocity(vx, vy);
		bullets[bulletIndex].setType(type);
		if (++bulletIndex == bulletMax) {
			bulletIndex = 0;
		}
	}

	public synchronized void addBlast(int type, int x, int y, int vx, int vy) {
		blasts[blastIndex].reset();
		blasts[blastIndex].active = true;
		blasts[blastIndex].setPosition(x, y);
		blasts[blastIndex].setVelocity(vx, vy);
		blasts[blastIndex].setType(type);
		if (++blastIndex == missileMax) {
			blastIndex = 0;
		}
	}

	public synchronized void addCloud(int type, int x, int y, int vx, int vy) {
		clouds[cloudIndex].reset();
		clouds[cloudIndex].active = true;
		clouds[cloudIndex].setPosition(x, y);
		clouds[cloudIndex].setVelocity(vx, vy);
		clouds[cloudIndex].setType(type);
		if (++cloudIndex == cloudMax) {
			cloudIndex = 0;
		}
	}

	public synchronized void addEffect(int type, int x, int y, int vx, int vy) {
		effects[effectIndex].reset();
		effects[effectIndex].active = true;
		effects[effectIndex].setPosition(x, y);
		effects[effectIndex].setVelocity(vx, vy);
		effects[effectIndex].setType(type);
		if (++effectIndex == effectMax) {
			effectIndex = 0;
		}
	}

	public void startWave(int kind) {
		// Ten slots. Starting an eleventh wave while ten are running overwrites the slot at the
		// index and restarts it with the new kind.
		waves[waveIndex].ticks = 0;
		waves[waveIndex].active = true;
		waves[waveIndex].kind = kind;
		if (++waveIndex == waves.length) {
			waveIndex = 0;
		}
	}

	public void advanceStageTimer() {
		// The && short-circuits, so tickCounter counts only while neither boss is active. It
		// passes 3 * timeStep = 30 on the 31st frame, so at an 80 ms frame the stage clock ticks
		// about every 2.5 seconds.
		if (!midBoss.active && !boss.active && ++tickCounter > 3 * timeStep) {
			stageTimer++;
			tickCounter = 0;
		}
	}

	public void updateGame() {
		// Collision order: body contact, enemy shots, player shots, then pickups. A pilot hit
		// clears the shots and pool enemies, so the later checks in the same frame find less to
		// test.
		checkMissileCollisions();
		checkEnemyShotCollisions();
		checkPlayerShotCollisions();
		collectPickups();
	}

	public void checkMissileCollisions() {
		// Contact hurts both sides: the pilot goes through hitPilot, and the enemy also takes one
		// point of damage, which can destroy it and award its score.
		if (pilot.active) {
			for (int i1 = 0; i1 < missileMax; i1++) {
				if (missiles[i1].active && collides(pilot, missiles[i1])) {
					hitPilot();
					damageMissile(missiles[i1]);
				}
			}
			if (midBoss.active && collides(pilot, midBoss)) {
				hitPilot();
				damageMidBoss(midBoss);
			}
			if (boss.active && collides(pilot, boss)) {
				hitPilot();
				damageBoss(boss);
			}
		}
	}

	/**
	 * player 和敌方子弹碰撞
	 */
	public void checkEnemyShotCollisions() {
		// Only a live pilot can be hit. hitPilot clears every enemy shot, so shots score at most
		// one hit per frame.
		if (pilot.active) {
			for (int i1 = 0; i1 < enemyShotMax; i1++) {
				if (enemyShots[i1].active && collides(pilot, enemyShots[i1])) {
					hitPilot();
					enemyShots[i1].active = false;
				}
			}
		}
	}

	/**
	 * player 子弹和敌机碰撞
	 */
	public void checkPlayerShotCollisions() {
		// Each live shot is tested against every pool enemy and both bosses. A hit deactivates the
		// shot and deals one point of damage.
		for (int i1 = 0; i1 < playerShotMax; i1++) {
			if (playerShots[i1].active) {
				for (int i = 0; i < missileMax; i++) {
					if (missiles[i].active && collides(playerShots[i1], missiles[i])) {
						playerShots[i1].active = false;
						damageMissile(missiles[i]);
					}
				}
				if (midBoss.active && collides(playerShots[i1], midBoss)) {
					playerShots[i1].active = false;
					damageMidBoss(midBoss);
				}
				if (boss.active && collides(playerShots[i1], boss)) {
					playerShots[i1].active = false;
					damageBoss(boss);
				}
			}
		}
	}

	/**
	 * player 拾取道具
	 */
	public void collectPickups() {

		for (int i1 = 0; i1 < bulletMax; i1++) {
			if (bullets[i1].active && pilot.active && collides(bullets[i1], pilot)) {

				// Kind 1 raises the weapon level to at most 3; kind 2 adds a bomb up to
				// startBombs. A pickup over the cap scores scoreTable[1] instead.
				switch (bullets[i1].getKind()) {
				case 1:
					if (pilot.weaponLevel < 3) {
						pilot.weaponLevel++;
					} else {
						addScore(scoreTable[1]);
					}
					break;
				case 2:
					if (pilot.bombs < startBombs) {
						pilot.bombs++;
					} else {
						addScore(scoreTable[1]);
					}
					break;
				}
				// Any pickup touched is consumed, whatever its kind.
				bullets[i1].active = false;
			}
		}

	}

	/**
	 * Handles the pilot being hit. With lives left, the pilot respawns below the screen at weapon
	 * level 1, with bombs reset to startBombs and a weapon pickup dropping from the top.
	 */
	public void hitPilot() {
		// Every hit first clears the field: pool enemies explode without score, and all shots and
		// running waves stop.
		explodeMissiles();
		clearShotFlags();
		clearWaveFlags();
		if (pilot.lives > 0) {

			startPilot(--pilot.lives, pilot.score, screenWidth / 2, screenHeight + 20, startBombs, 1);
			addBullet(10, 1, screenWidth / 2, 0, 0, 2);
		} else if (gameMode == 15 && continues < maxContinues) {
			continues++;
			screenState = 3;
		} else {

			stageClear();
		}
	}

	public void damageMissile(Missile missile) {
		// One hit point per call. At zero or below the enemy explodes, awarding its score and any
		// drop.
		if (--missile.hp <= 0) {
			explodeMissile(missile);
		}
	}

	public void damageBoss(Missile missile) {
		// A fallen boss clears shots and waves and sets dying, so updateObjects flies the pilot
		// out and enters the next stage. secondLoop false makes that stage start from its
		// beginning.
		if (--missile.hp <= 0) {
			explodeMissile(missile);
			clearShotFlags();
			clearWaveFlags();
			dying = true;
			secondLoop = false;
			pilot.canFire = false;
		}
	}

	public void damageMidBoss(Missile missile) {

		// Same as damageBoss, except that secondLoop true makes enterStage re-enter this stage
		// just past the mid boss's time.
		if (--missile.hp <= 0) {
			explodeMissile(missile);
			clearShotFlags();
			clearWaveFlags();
			dying = true;
			secondLoop = true;
			pilot.canFire = false;
			midBoss.active = false;
		}
	}

	public void explodeMissile(Missile missile) {
		// Scores, adds a blast and deactivates the enemy. dropType 1 releases a weapon pickup
		// (kind 1) that falls 2 px per step from where the enemy died.
		addScore(missile.scoreValue);

		addBlast(0, missile.getX(), missile.getY(), 0, 0);
		missile.active = false;
		if (missile.dropType == 1) {
			addBullet(10, 1, missile.getX(), missile.getY(), 0, 2);
		} else if (missile.dropType == 2) {
		}
	}

	public String readNetworkText() {
		try {
			connection = (HttpConnection) Connector.open("");
			inputStream = connection.openInputStream();
			reader = new TextFileReader(inputStream, "UTF8");
			String s = reader.readAll();
			inputStream.close();
			connection.close();
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return "网络忙，请稍候再试!";
		}
	}

	public void selectMenuItem(int index) {
		// Menu items: 0 is the stage run through the difficulty and ship screens, 1 the challenge
		// through the stage list, 2 options, 3 ranking, 4 help, 5 service, 6 resume, 7 quit and 8
		// the main menu.
		switch (index) {
		case 0:
			screenState = 18;
			gameMode = 15;
			break;

		case 1:
			screenState = 5;
			gameMode = 16;
			break;

		case 2:
			screenState = 9;
			break;

		case 3:
			screenState = 11;
			break;

		case 4:
			screenState = 10;
			break;

		case 5:
			screenState = 12;
			break;

		case 6:
			// 从菜单返回游戏
			if (nextScreen == 4) {
				// Returning to play reloads the stage sheets, which opening the menu replaced, and
				// clears held keys.
				keyState = 0;
				loadStageAssets();
				pilot.clearKeys();
				if (gameMode == 16) {
					playMusic(2);
				} else {
					playMusic(stage);
				}
				screenState = 4;
				return;
			}
			if (nextScreen == 8) {
				screenState = 8;
				playMusic(3);
				return;
			}
			if (nextScreen == 7) {
				screenState = 7;
				playMusic(3);
				return;
			}
			// Before any run has started nextScreen is 0, so resume does nothing.
			break;

		case 7:
			// Images are dropped before the MIDlet is asked to quit.
			releaseImages();
			game.quit();
			break;

		case 8:
			screenState = 1;
			break;
		}
	}

	public void addScore(int scoreValue) {
		// Challenge kills add nothing, so the challenge score stays at the 0 that startPilot gave
		// it.
		if (gameMode == 15) {
			pilot.score += scoreValue;
		}
	}

	public boolean collides(Sprite sprite1, Sprite sprite2) {
		// Box test: both axis gaps must be within the sum of the radii, and the second sprite must
		// be below y = 0, so anything still above the top edge cannot collide. Pilot radius 2 and
		// enemy shot radius 2 collide within 4 px on each axis.
		if ((sprite2.getY() > 0) && (Math.abs(sprite1.getY() - sprite2.getY()) <= sprite1.radius + sprite2.radius)
				&& (Math.abs(sprite1.getX() - sprite2.getX()) <= sprite1.radius + sprite2.radius)) {
			return true;
		}
		return false;
	}

	public void paintGameWorld(Graphics graphics) {
		// Drawing only, apart from applying held keys to the pilot: background, pilot side,
		// enemies, HUD, then the stage-start wipe on top.
		pilot.applyKeys(keyState);

		drawScrollingBackground(graphics);
		drawPlayer(graphics);
		drawEnemies(graphics);
		drawFooter(graphics);
		drawWipe(graphics);

	}

	public void paintMainMenu(Graphics graphics) {

		drawBackdrop(graphics);

		drawBackdropTop(graphics);

		// The caption frame equals menuSelection, one frame per menu item.
		menuWordSheet.draw(graphics, menuSelection, screenWidth / 2, screenHeight - 50, 0x1 | 0x2);
	}

	public void drawBackdropTop(Graphics graphics) {

		titleSheet.draw(graphics, 0, screenWidth / 2, 80, 0x2 | 0x1);

		// The bounce offset advances here once per paint and then nudges both arrows beside the
		// caption.
		updateBounce();

		menu1Sheet.draw(graphics, 0, screenWidth >> 1, screenHeight - 50, 0x2 | 0x1);

		menu2Sheet.draw(graphics, 0, (screenWidth >> 1) - (menu1Sheet.tileWidth >> 1), screenHeight - 50 + bouncePhase,
				0x08 | 0x2);

		menu2Sheet.draw(graphics, 1, (screenWidth >> 1) + (menu1Sheet.tileWidth >> 1), screenHeight - 50 + bouncePhase,
				0x04 | 0x2);

	}

	public void updateBounce() {
		// After bounceIdle goes false, the offset climbs one pixel per frame to 5. At 5 it starts
		// falling, sets bounceIdle, and comes back to 0, where it rests.
		if (bounceIdle || bouncePhase >= 5) {
			if (bouncePhase > 0) {
				bouncePhase--;
				bounceIdle = true;
			}

		} else {

			bouncePhase++;
		}
	}

	public void drawBackdrop(Graphics graphics) {

		backdropSheet.draw(graphics, 0, screenWidth >> 1, screenHeight >> 1, 0x02 | 0x01);
	}

	public void paintShipSelect(Graphics graphics) {
		drawBackdrop(graphics);

		// select1Sheet shows frame 1 for ship 1 and frame 0 for ship 2; select2Sheet shows frame
		// shipType - 1.
		select1Sheet.draw(graphics, (shipType == 2) ? 0 : 1, 45, screenHeight / 2 - 10 + 15, 0x01 | 0x02);
		select2Sheet.draw(graphics, shipType - 1, 130, screenHeight / 2 - 30 + 15, 0x01 | 0x02);

	}

	public void paintStageMenu(Graphics graphics) {
		drawBackdrop(graphics);

		// Clips to y 20 through 138 and shifts every row up by levelScroll rows. The selected
		// stage is drawn in red, and the flag marks its row.
		graphics.setClip(0, 20, screenWidth, 119);
		for (int i1 = 0; i1 < stageNames.length; i1++) {

			if (i1 == levelIndex) {
				graphics.setColor(255, 0, 0x00);
			} else {
				graphics.setColor(textColor);
			}

			graphics.drawString(stageNames[i1], 35, (i1 + 1) * lineHeight - levelScroll * lineHeight, 0x04 | 0x10);
		}
		flagSheet.draw(graphics, 0, 10, (levelIndex + 1) * lineHeight - levelScroll * lineHeight, 0x04 | 0x10);
	}

	public void paintDifficultyMenu(Graphics graphics) {
		drawBackdrop(graphics);
		drawBackdropTop(graphics);

		// gradeSheet frame difficulty + 1 shows the chosen level above frame 0.
		gradeSheet.draw(graphics, difficulty + 1, screenWidth / 2, screenHeight - 50, 0x01 | 0x02);
		gradeSheet.draw(graphics, 0, screenWidth / 2, screenHeight - 20, 0x01 | 0x02);

	}

	public void paintOptionsMenu(Graphics graphics) {
		drawBackdrop(graphics);

		graphics.setColor(textColor);
		graphics.drawString("返回", screenWidth - 20, 180, 0x10 | 1);
		drawBackdropTop(graphics);

		gradeSheet.draw(graphics, 4, screenWidth / 2, screenHeight - 20, 0x01 | 0x02);
		// Frame 5 is drawn while sound is on and frame 6 while it is off.
		gradeSheet.draw(graphics, soundOn ? 5 : 6, screenWidth / 2 + 20, screenHeight - 50, 0x01 | 0x02);

	}

	public void drawFooter(Graphics graphics) {
		// HUD label index: stage 1 first half 0, second half 1; stage 2 first half 2, second half
		// 3.
		int i1 = 0;
		if (stage == 1 && secondLoop) {
			i1 = 2;
		}
		if (stage == 1 && !secondLoop) {
			i1 = 1;
		}
		if (stage == 2 && secondLoop) {
			i1 = 4;
		}
		if (stage == 2 && !secondLoop) {
			i1 = 3;
		}
		drawHudTop(graphics, i1 - 1);
		drawScore(graphics);
		bulletSheet.draw(graphics, 9, screenWidth - 21, screenHeight - 35, 0x04 | 0x10);
		bulletSheet.draw(graphics, 12, screenWidth - 21, screenHeight - 15, 0x04 | 0x10);

		graphics.setColor(textColor);
		graphics.setClip(0, 0, screenWidth, screenHeight);

		// Lives and bombs are drawn with the count itself as the numberSheet frame.
		numberSheet.draw(graphics, pilot.lives, screenWidth - 5, screenHeight - 30, 0x02 | 0x1);

		numberSheet.draw(graphics, pilot.bombs, screenWidth - 5, screenHeight - 10, 0x02 | 0x1);

	}

	public void drawHudTop(Graphics graphics, int stageLabel) {
		// Side bars are drawn at both edges. The stage label is hidden while the pilot flies out
		// after a boss.
		barSheet.draw(graphics, 0, 0, 0, 0x4 | 0x10);
		barSheet.draw(graphics, 1, screenWidth, 0, 0x8 | 0x10);
		if (!dying) {
			stageNameSheet.draw(graphics, stageLabel, screenWidth - (barSheet.tileWidth >> 1), 18, 0x10 | 0x01);
		}
	}

	public void drawScore(Graphics graphics) {
		// Draws seven digits, least significant first, climbing 10 px per digit up the right bar
		// from screenHeight - 40. A score of 1234 shows 4 at the bottom, then 3, 2, 1 and three
		// zeros. Digits beyond seven are not drawn.
		scoreDisplay = pilot.score;

		for (int i1 = 0; i1 < 7; i1++) {

			numberSheet.draw(graphics, (scoreDisplay % 10), screenWidth - (barSheet.tileWidth >> 1), screenHeight - 40
					- i1 * 10, 0x02 | 1);
			scoreDisplay /= 10;

		}
	}

	public void drawScrollingBackground(Graphics graphics) {

		// 出现 boss 后背景开始卷动到地图
		if (scrolling && ++scrollTimer >= scrollLimit) {
			// bgStarted can switch on only at the moment scrollTimer wraps, so after a boss
			// appears the map starts sliding in on a tile boundary.
			if ((midBoss.active || boss.active) && !bgStarted) {
				bgStarted = true;
			}
			scrollTimer = 0;
		}
		// From here scrollOffset grows one pixel per frame, sliding the map in from above, until
		// the branch's limit (96 or 112) turns scrolling off. After that scrollTimer stops too.
		if (bgStarted) {
			if (stage == 1 && stageTimer < 40) {
				for (int i1 = 0; i1 < 4; i1++) {
					graphics.drawImage(bgImage, screenWidth / 2, screenHeight - i1 * bgImage.getHeight() + scrollTimer,
							0x20 | 1);
				}
				if (scrollOffset >= 96) {
					scrolling = false;
				}
			} else if (stage == 2 && stageTimer < 60) {
				for (int i1 = 0; i1 < 8; i1++) {
					graphics.drawImage(bgImage, screenWidth / 2, screenHeight - (i1 * bgImage.getHeight()) / 2
							+ scrollOffset, 0x20 | 1);
				}

				graphics.drawImage(mapImage, 25, -mapImage.getHeight() + scrollOffset, 0x10 | 4);
				if (scrollOffset >= 112) {
					scrolling = false;
				}
			} else if (stage == 2 && stageTimer > 60) {
				for (int i1 = 0; i1 < 8; i1++) {
					graphics.drawImage(bgImage, screenWidth / 2, (i1 * bgImage.getHeight()) / 2 + scrollOffset,
							0x20 | 1);
				}
				graphics.drawImage(mapImage, 25, -mapImage.getHeight() + scrollOffset, 0x10 | 4);
				if (scrollOffset >= 112) {
					scrolling = false;
				}
			} else {

				for (int i1 = 0; i1 < 4; i1++) {
					graphics.drawImage(bgImage, screenWidth / 2, screenHeight - i1 * bgImage.getHeight() + scrollOffset,
							0x20 | 1);
				}
				graphics.drawImage(mapImage, 25, -mapImage.getHeight() + scrollOffset, 0x10 | 4);

			}
			if (scrollOffset >= 112) {
				scrolling = false;
			}
			if (scrolling) {
				scrollOffset++;
			}
		} else if (stage != 1 && stage != 0) {
			if (!secondLoop) {
				for (int i1 = 0; i1 < 8; i1++) {
					graphics.drawImage(bgImage, screenWidth / 2, screenHeight - (i1 * bgImage.getHeight()) / 2
							+ scrollTimer, 0x20 | 1);
				}
			} else {
				for (int i1 = 0; i1 < 8; i1++) {
					graphics.drawImage(bgImage, screenWidth / 2, (i1 * bgImage.getHeight()) / 2 + scrollTimer,
							0x20 | 1);
				}
			}
		} else {
			for (int i1 = 0; i1 < 4; i1++) {
				graphics.drawImage(bgImage, screenWidth / 2, screenHeight - i1 * bgImage.getHeight() + scrollTimer,
						0x20 | 1);
			}
		}
		// Clouds are drawn over whichever background branch ran.
		for (int i1 = 0; i1 < cloudMax; i1++) {
			if (clouds[i1].active) {
				cloudSheet.draw(graphics, clouds[i1].frame, clouds[i1].x, clouds[i1].y, 0x02 | 0x01);
			}
		}
	}

	public void drawWipe(Graphics graphics) {
		// With wipeX going from 208 down to -182 in steps of 10, the wipe draws for 40 frames
		// after each enterStage.
		if (wipeX > -192) {
			drawWipeFrame(graphics, wipeX);
			wipeX -= 10;
		}

	}

	public void drawFx(Graphics graphics) {
		// Draws fade steps 1 to 28. fadeStep then stays at 28 until it is reset.
		if (fadeStep < 28) {
			drawFadeFrame(graphics, ++fadeStep);
		}
	}

	public void drawWipeFrame(Graphics graphics, int canvasX) {
		int i1;
		// Positions are in 16 px cells: canvasX / 16 sets how far the solid edge has moved, and
		// i1, 0 to 7 px, sets the size of the partial blocks along the diagonal edge. For negative
		// canvasX, 16 is subtracted and the remainder shifted so i1 stays in 0..7 despite Java's
		// negative %; canvasX -5 becomes -21, giving i1 = (16 - 5) / 2 = 5.
		if (canvasX >= 0) {
			i1 = (canvasX % 16) / 2;
		} else {
			canvasX -= 16;
			i1 = ((16 + canvasX % 16) / 2);
		}
		graphics.setColor(0x000000);
		graphics.setClip(0, 0, screenWidth, screenHeight);

		graphics.fillRect(0, 208 - (canvasX / 16) * 16, screenWidth, (canvasX / 16) * 16);
		// One pass per 16 px row down the 208 px height, drawing the solid part left of the
		// staircase and the four partial blocks that soften its edge.
		for (int i2 = 0; i2 < ((208 - canvasX) / 16) + 1; i2++) {
			if (canvasX > 0 || (i2 > -canvasX / 16 && i2 < 14)) {
				graphics.fillRect(0, i2 * 16, (i2 * 16) + (canvasX / 16) * 16 - 32, 208 - i2 * 16);

				graphics.fillRect(((canvasX / 16) * 16) - 32 + i2 * 16, i2 * 16, i1, 16);
				graphics.fillRect(((canvasX / 16) * 16) - 16 - i1 + i2 * 16, i2 * 16, i1, 16);

				graphics.fillRect((i2 * 16) + (canvasX / 16) * 16 - 32, i2 * 16, 16, i1);
				graphics.fillRect((i2 * 16) + (canvasX / 16) * 16 - 32, i2 * 16 + 16 - i1, 16, i1);
			}
		}
	}

	public void drawFadeFrame(Graphics graphics, int fadeOffset) {
		graphics.setColor(0x000000);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		// A 7 x 7 grid of 35 px cells, each black square inset by fadeOffset on every side and 2 *
		// fadeOffset smaller. From step 18 the size is negative and MIDP fillRect draws nothing,
		// so the squares are gone before fadeStep reaches 28.
		for (int row = 0; row < 7; row++) {
			for (int col = 0; col < 7; col++) {
				graphics.fillRect(col * 35 + fadeOffset, row * 35 + fadeOffset, 35 - 2 * fadeOffset, 35 - 2 * fadeOffset);
			}
		}

	}

	public void drawBackground(Graphics graphics) {
		// Challenge backdrops: 2 puts map2 at the top with bg2 below it. 3 and 4 draw two bg34
		// copies 48 px apart, overlapping or below the map's height, then draw the map on top. Any
		// other value tiles bgImage four times.
		if (bossImage == 2) {
			graphics.drawImage(mapImage, 25, 0, 0x10 | 4);
			graphics.drawImage(bgImage, 25, mapImage.getHeight(), 0x10 | 4);
		} else if (bossImage == 3) {
			graphics.drawImage(bgImage, 25, mapImage.getHeight(), 0x10 | 4);
			graphics.drawImage(bgImage, 25, mapImage.getHeight() - 48, 0x10 | 4);
			graphics.drawImage(mapImage, 25, 0, 0x10 | 4);
		} else if (bossImage == 4) {
			graphics.drawImage(bgImage, 25, mapImage.getHeight(), 0x10 | 4);
			graphics.drawImage(bgImage, 25, mapImage.getHeight() + 48, 0x10 | 4);
			graphics.drawImage(mapImage, 25, 0, 0x10 | 4);
		} else {
			for (int i1 = 0; i1 < 4; i1++) {
				graphics.drawImage(bgImage, screenWidth / 2, screenHeight - i1 * bgImage.getHeight() + scrollTimer,
						0x20 | 1);
			}
		}
	}

	public void drawPlayer(Graphics graphics) {
		// Draws the pilot and, during a bomb, the ship's bomb effect, then player shots and effect
		// sprites. The effect painters also advance and end the bomb, so the bomb's timer moves
		// only while this runs.
		if (pilot.active) {
			playerSheet.draw(graphics, pilot.frame, pilot.x, pilot.y, 0x02 | 0x01);
			if (pilot.bombing) {
				switch (shipType) {
				case 1:

					drawLightningEffect(graphics);
					break;

				case 2:

					drawStarEffect(graphics);
					break;
				}
			}
		}
		for (int i1 = 0; i1 < playerShotMax; i1++) {
			if (playerShots[i1].active) {
				bulletSheet.draw(graphics, playerShots[i1].frame, playerShots[i1].x, playerShots[i1].y, 0x02 | 0x01);
			}
		}
		for (int i1 = 0; i1 < effectMax; i1++) {
			if (effects[i1].active) {
				effectSheet.draw(graphics, effects[i1].frame, effects[i1].x, effects[i1].y, 0x02 | 0x01);
			}
		}
	}

	public void drawLightningEffect(Graphics graphics) {
		// Three strikes: frames 1 to 4 at 5/17 of the width, 5 to 11 at 12/17, and 12 to 18 in the
		// centre, with bombTimer % 2 alternating two frames. On frame 19 the bomb ends.
		bombTimer++;
		if (bombTimer < 5) {
			effectSheet.draw(graphics, bombTimer % 2, 5 * screenWidth / 17, screenHeight / 2, 0x02 | 0x01);
		} else if (bombTimer < 12) {
			effectSheet.draw(graphics, bombTimer % 2, 12 * screenWidth / 17, screenHeight / 2, 0x02 | 0x01);
		} else if (bombTimer < 19) {
			effectSheet.draw(graphics, bombTimer % 2, screenWidth / 2, screenHeight / 2, 0x02 | 0x01);
		} else {
			pilot.bombing = false;
			bombTimer = 0;
		}
	}

	public void drawStarEffect(Graphics graphics) {
		bombTimer++;
		// Every fifth frame adds five stars at random points up to 149 px above and left of the
		// origin, moving diagonally down-right at 10 or 7 px. After 21 frames the bomb ends.
		if (bombTimer % 5 == 0) {
			for (int i1 = 0; i1 < 5; i1++) {
				if (Math.abs(random.nextInt() % 2) == 0) {
					addEffect(0, -Math.abs(random.nextInt() % 150), -Math.abs(random.nextInt() % 150), 10, 10);
				} else {
					addEffect(1, -Math.abs(random.nextInt() % 150), -Math.abs(random.nextInt() % 150), 7, 7);
				}
			}
		}

		if (bombTimer > 20) {
			pilot.bombing = false;
			bombTimer = 0;
		}
	}

	public void drawEnemies(Graphics graphics) {
		// Later layers are drawn on top: enemy shots, pool enemies, pickups, blasts, then the mid
		// boss and boss with their health bars and sliding labels.
		for (int i1 = 0; i1 < enemyShotMax; i1++) {
			if (enemyShots[i1].active) {
				bulletSheet.draw(graphics, enemyShots[i1].frame, enemyShots[i1].x, enemyShots[i1].y, 0x02 | 0x01);
			}
		}
		for (int i1 = 0; i1 < missileMax; i1++) {
			if (missiles[i1].active) {
				enemySheet.draw(graphics, missiles[i1].frame, missiles[i1].x, missiles[i1].y, 0x02 | 0x01);
			}
		}
		for (int i1 = 0; i1 < bulletMax; i1++) {
			if (bullets[i1].active) {
				bulletSheet.draw(graphics, bullets[i1].frame, bullets[i1].x, bullets[i1].y, 0x02 | 0x01);
			}
		}
		for (int i1 = 0; i1 < missileMax; i1++) {
			if (blasts[i1].active) {
				blastSheet.draw(graphics, blasts[i1].frame, blasts[i1].x, blasts[i1].y, 0x02 | 0x01);
			}
		}
		if (midBoss.active) {
			drawBossHealth(graphics, hpTable[2], midBoss.hp);
			if (labelX > -50) {
				labelX -= 3;
				drawHitLabel(graphics, midBoss.pattern, labelX);
			}
			midSheet.draw(graphics, midBoss.frame, midBoss.x, midBoss.y, 0x02 | 0x01);
		}
		if (boss.active) {
			if (gameMode == 16) {
				drawBossHealth(graphics, hpTable[3], boss.hp);
			} else {

				// The stage 1 boss bar uses hpTable[2] and stage 2 uses hpTable[3], matching the
				// hit points given in spawnStageOneBoss and spawnStageTwoBoss.
				drawBossHealth(graphics, hpTable[stage + 1], boss.hp);
			}

			if (labelX > -50) {
				labelX -= 3;
				drawHitLabel(graphics, boss.pattern, labelX);
			}
			bossSheet.draw(graphics, boss.frame, boss.x, boss.y, 0x02 | 0x01);
		}
	}

	public void drawBossHealth(Graphics graphics, int maxHealth, int currentHealth) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xFFFF00);
		// Bar width scales to 120 px at full health, so 750 of 1500 hp gives 60 px.
		graphics.fillRect(30, 5, (currentHealth * 120 / maxHealth), 3);
	}

	public void drawHitLabel(Graphics graphics, int partType, int labelXPos) {
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(textColor);
		graphics.drawString(hitLabels[partType], labelXPos, 10, 0x10 | 0x4);
	}

	public void paint(Graphics graphics) {

		// Each paint draws one screen chosen by screenState. In state 4 the play painters also
		// advance the game, so game speed follows the repaint rate.
		switch (screenState) {

		case 1:
			// Entering the main menu clears held directions and resets both info screens to their
			// first page.
			keyState = 0;
			infoPage = 1;
			rulesPage = 1;
			paintMainMenu(graphics);
			break;

		case 2:
			paintShipSelect(graphics);
			break;

		case 3:
			paintContinueAsk(graphics);
			break;

		case 4:
			switch (gameMode) {

			case 15:
				paintPlaying(graphics);
				break;
			case 16:
				paintBossStage(graphics);
				break;
			}
			break;

		case 5:
			paintStageMenu(graphics);
			break;

		case 6:
			paintDialogueTalk(graphics);
			break;

		case 7:
		case 8:
			paintFinish(graphics);
			break;

		case 9:
			paintOptionsMenu(graphics);
			break;

		case 10:
			paintHelp(graphics);
			break;

		case 11:
			paintRanking(graphics);
			break;

		case 12:
			paintService(graphics);
			break;

		case 13:
			paintCmcc(graphics);
			break;

		case 14:
			paintLogo(graphics);
			break;

		case 17:
			paintBriefing(graphics);
			break;
		case 18:
			paintDifficultyMenu(graphics);
			break;
		case 19:
			paintMore(graphics);
			break;
		}

	}

	public void advanceTalk() {
		// Moves to the next dialogue line. Running past the end of the table row throws
		// ArrayIndexOutOfBoundsException, which is how the end of the talk is detected.
		dialogueIndex++;

		try {
			switch (talkerKind) {

			case 0:
				currentLine = dialogueOne[shipType - 1][dialogueIndex];
				break;
			case 1:
				currentLine = dialogueTwo[shipType - 1][dialogueIndex];
				break;
			case 2:
				currentLine = dialogueThree[shipType - 1][dialogueIndex];
				break;
			case 3:
				currentLine = dialogueFour[shipType - 1][dialogueIndex];
				break;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// 对话结束，回到游戏
			screenState = 4;
			// In this class this is the only place firing is turned back on after startPilot,
			// enterStage or a boss spawn turned it off.
			pilot.canFire = true;
			return;
		}
		// The wrap is skipped on the final step, so returning to play leaves the previous text in
		// textLines.
		textLines = wrapText(currentLine, font, 110, "");
	}

	public void run() {
		// Frame loop: waits while paused, sleeps the rest of frameDelay, steps the splash states,
		// then requests a repaint. Exceptions are caught and dropped, so the loop keeps running.
		while (true) {
			frameStart = System.currentTimeMillis();
			try {
				while (paused) {

					Thread.sleep(100);
				}

				if (System.currentTimeMillis() - frameStart < frameDelay) {

					Thread.sleep(frameDelay - (System.currentTimeMillis() - frameStart));
				}
				// Splash states advance one step per pass, before the repaint, so each shows for one
				// 5000 ms delay. Leaving the logo drops the delay to 80 ms and starts the menu music.
				switch (screenState) {
				case 13:
					screenState = 14;
					cmccImage = null;
					break;

				case 14:
					screenState = 1;
					frameDelay = 80;
					playMusic(4);
					cmccImage = null;
					logoImage = null;
					break;
				}
				repaint();
			} catch (Exception e) {
			}
		}
	}

	public void keyPressed(int keyCode) {
		// Keys first pass through GalroTix.minisoyoKeyConvert. A direction bit is then recorded in
		// keyState on every screen, and a direction replaces the game action, so UP and DOWN below
		// mean the directions from directionOf.
		keyCode = GalroTix.minisoyoKeyConvert(keyCode);
		int gameAction = GalroTix.minisoyoGameAction(keyCode);
		int direction = directionOf(keyCode);

		keyState |= direction;
		keyCode = (keyCode == 20) ? backKey : keyCode;
		gameAction = (direction != 0) ? direction : gameAction;

		switch (screenState) {

		case 1:
			// Menu: UP and DOWN move the cursor with wrap-around and start the arrow bounce. FIRE
			// or backKey opens the item, and selectKey resumes through item 6.
			if (gameAction == UP) {
				bounceIdle = false;
				if (--menuSelection < 0) {
					menuSelection = menuCount - 1;
				}
				return;
			}
			if (gameAction == DOWN) {
				bounceIdle = false;
				if (++menuSelection == menuCount) {
					menuSelection = 0;
				}
				return;
			}

			if ((gameAction == Canvas.FIRE) || keyCode == backKey || keyCode == -backKey) {
				selectMenuItem(menuSelection);
				return;
			}

			if ((keyCode == selectKey) || (keyCode == -selectKey)) {

				selectMenuItem(6);
			}

			break;

		case 2:
			// Ship screen: FIRE or backKey starts the run and restarts the fade; any other key
			// toggles between ships 1 and 2.
			if (gameAction == Canvas.FIRE || keyCode == backKey || keyCode == -backKey) {
				resetScreen();
				fadeStep = 0;
				return;
			}

			if (++shipType > 2) {
				shipType = 1;
			}
			break;
		case 3:

			// Continue prompt: selectKey gives up through stageClear. backKey refills lives and
			// bombs, resets the score to 0 and returns to play.
			if ((keyCode == selectKey) || (keyCode == -selectKey)) {
				stageClear();
				return;
			}
			if ((keyCode == backKey) || (keyCode == -backKey)) {

				startPilot(startLives, 0, screenWidth / 2, screenHeight + playerSheet.tileHeight / 2, startBombs, 1);
				screenState = 4;
			}

			break;
		case 17:

			// Briefing: FIRE or selectKey skips it, and DOWN pages through it, ending it after the
			// last page.
			if (gameAction == Canvas.FIRE || keyCode == selectKey || keyCode == -selectKey) {
				showDialog = false;
				return;
			}

			if (gameAction == DOWN) {

				scrollStart = scrollEnd;
				scrollEnd = clampEnd(scrollStart, linesPerPage, textLines);
				if (scrollStart == scrollEnd) {
					showDialog = false;
				}
			}

			break;
		case 4:
			// The '5' key is the one the help text names as the bomb key.
			if (keyCode == Canvas.KEY_NUM5) {
				useBomb();
				return;
			} else if ((keyCode == selectKey) || (keyCode == -selectKey)) {
				// selectKey opens the menu: menu sheets replace the stage ones, and the cursor is
				// put on item 6 so that confirming resumes. nextScreen stays 4.
				screenState = 1;
				System.gc();
				loadMenuImages();
				playMusic(4);
				menuSelection = 6;

			}

			break;
		case 5:

			// Stage list: FIRE or backKey goes to the ship screen and selectKey back to the menu.
			// UP and DOWN wrap levelIndex over 0..14 and adjust levelScroll, which scrolls the
			// list by whole rows.
			if (gameAction == Canvas.FIRE || keyCode == backKey || keyCode == -backKey) {
				screenState = 2;
				return;
			} else if ((keyCode == selectKey) || (keyCode == -selectKey)) {
				screenState = 1;
				return;
			}
			if (gameAction == UP) {
				if (--levelIndex < 0) {
					levelIndex = 14;
					levelScroll = stageNames.length - 5;
				}
				if (levelIndex > 4) {
					levelScroll--;
				}
			}
			if (gameAction == DOWN) {
				if (++levelIndex > 14) {
					levelIndex = 0;
					levelScroll = 0;
				}
				if (levelIndex > 5) {
					levelScroll++;
				}
			}
			break;

		case 7:
		case 8:
			// Any key on an end screen returns to the menu and its music.
			screenState = 1;
			playMusic(4);
			break;

		case 6:

			// Dialogue: DOWN shows the next page. FIRE or selectKey, or DOWN past the last page,
			// moves to the next line.
			if (gameAction == DOWN) {
				scrollStart = scrollEnd;
				scrollEnd = clampEnd(scrollStart, linesPerPage, textLines);
			}
			if (scrollStart != scrollEnd && gameAction != Canvas.FIRE && keyCode != selectKey
					&& keyCode != -selectKey) {
				break;
			}
			advanceTalk();
			prepareScroll();
			return;

		case 18:

			// Difficulty screen: FIRE or backKey goes to the ship screen; UP and DOWN wrap the
			// level over 0 to 2.
			if (gameAction == Canvas.FIRE || keyCode == backKey || keyCode == -backKey) {
				screenState = 2;

				return;
			}

			if (gameAction == UP) {
				bounceIdle = false;
				if (--difficulty < 0) {
					difficulty = 2;
				}
			}
			if (gameAction == DOWN) {
				bounceIdle = false;
				if (++difficulty > 2) {
					difficulty = 0;
				}
			}
			break;

		case 10:
			// Help: selectKey or backKey returns to the menu, and UP or DOWN flips the page.
			if ((keyCode == selectKey) || (keyCode == -selectKey)) {
				screenState = 1;
			} else if (keyCode == backKey || keyCode == -backKey) {
				screenState = 1;
			}
			if (gameAction == UP || gameAction == DOWN) {
				if (rulesPage == 1) {
					rulesPage = 2;
				} else
					rulesPage = 1;
			}
			break;

		case 12:

			if ((keyCode == selectKey) || (keyCode == -selectKey)) {
				screenState = 1;
			} else if (keyCode == backKey || keyCode == -backKey) {
				screenState = 1;
			}
			if (gameAction == UP || gameAction == DOWN) {
				if (infoPage == 1) {
					infoPage = 2;
				} else
					infoPage = 1;
			}
			break;
		case 19:
		case 11:

			// Ranking and the loading page: selectKey or backKey returns to the menu.
			if ((keyCode == selectKey) || (keyCode == -selectKey)) {
				screenState = 1;
			} else if (keyCode == backKey || keyCode == -backKey) {
				screenState = 1;
			}
			break;
		case 9:

			// Options: UP or DOWN toggles sound and calls playMusic(4), which stops the music and
			// restarts the menu track only if sound is now on.
			if (gameAction == UP || gameAction == DOWN) {
				bounceIdle = false;

				soundOn = !soundOn;
				playMusic(4);

			} else if ((keyCode == backKey) || (keyCode == -backKey) || (keyCode == selectKey) || (keyCode == -selectKey)) {
				screenState = 1;

			}
			break;
		}
	}

	public void keyReleased(int keyCode) {
		keyCode = GalroTix.minisoyoKeyConvert(keyCode);
		GalroTix.minisoyoGameAction(keyCode);

		int direction = directionOf(keyCode);

		// Clears only the released direction's bit, so other held directions stay set.
		keyState &= ~direction;
	}

	/**
	 * 暂停声音
	 */
	public void hideNotify() {
		// Also clears the pilot's held keys. The music is stopped only when a track was requested
		// with sound on.
		pilot.clearKeys();
		if (soundIndex != 0 && soundOn) {
			sound.stop();
		}
	}

	/**
	 * 恢复声音
	 */
	public void showNotify() {
		// Restarts the last track that playMusic recorded.
		if (soundIndex != 0 && soundOn) {
			playMusic(soundIndex);
		}
	}

	/**
	 * 方向键
	 * 
	 * @param keyCode
	 * @return
	 */
	private int directionOf(int keyCode) {

		// Returns 0 for any other key, which leaves keyState unchanged in keyPressed.
		int direction = 0;

		// Accepts both signs of 1, 2, 5 and 6, and the number keys 2, 4, 6 and 8.
		switch (keyCode) {

		case 2:
		case -2:
		case Canvas.KEY_NUM4:
			direction = LEFT;
			break;

		case 5:
		case -5:
		case Canvas.KEY_NUM6:
			direction = RIGHT;
			break;

		case 1:
		case -1:
		case Canvas.KEY_NUM2:
			direction = UP;
			break;

		case 6:
		case -6:
		case Canvas.KEY_NUM8:
			direction = DOWN;
			break;

		}
		return direction;
	}
}
