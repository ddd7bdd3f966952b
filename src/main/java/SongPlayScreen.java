/*
 * Plays one song. The constructor resets the static statistics, opens the music through
 * LifecycleHandler and loads the chart into a NoteTrack. Each update handles volume, starts the
 * music after a two-second lead-in of elapsed time, feeds key presses and elapsed time to the
 * track, and pushes combo, gauge and progress to HudRenderer. NoteTrack calls back missLane,
 * judgeLane and pickBgaTile, which update the static counts that ResultScreen later reads. The
 * song ends through transition 7 once the music has been stopped for 22 updates, on a pause, or on
 * a runtime error.
 */
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SongPlayScreen implements Screen {
    private final int viewX;

    private final int viewY;

    private final int viewWidth;

    private final int viewHeight;

    /**
     * Number of playable lanes, 3 or 5 as chosen in resetSong; it selects row laneMode - 1 of both
     * lane maps.
     */
    private int laneMode;

    /**
     * Key number for each display column; the constructor turns entry n into the bit mask 1 << n,
     * and paint uses it as the textBank tile for that column's key label.
     */
    public static int[] laneOrder = {4, 1, 5, 3, 6};

    public int[] laneMasks;

    public static int difficulty = 2;

    public static int speedLevel = 5;

    public static int hintMode;

    /**
     * Indexed by speedLevel, so speedLevel must stay in 0..10; level 5 gives a noteSpeed of 100.
     */
    private static final int[] SPEED_STEPS = {
            5, 20, 40, 60, 80, 100, 200, 400, 600, 800, 1000};

    public static int[] songLengths;

    public static int[] songOffsets;

    public static String[] songTitles;

    public static String[] songAuthors;

    public static String[] songMusicPaths;

    public static String[] songChartPaths;

    public static String[] songJacketPaths;

    public static int currentSong;

    public static int songCount;

    public long startTime;

    public long elapsed;

    public long now;

    public long lastTick;

    public int endCountdown;

    public int[][] laneTimings;

    /**
     * For each display column, the slot row that HudRenderer.paintLanes draws; columns without a
     * lane get a one-entry row holding Integer.MAX_VALUE.
     */
    public int[][] laneNotes;

    /**
     * Set to 100 on a perfect and 60 on a good, then lowered by 4 on each updateTrack while it is
     * above 4.
     */
    public static int flashTimer;

    public static int comboCount;

    public static int gauge;

    public static int maxCombo;

    public static int goodCount;

    public static int perfectCount;

    public static int missCount;

    public static int score;

    public static int volume;

    public NoteTrack track;

    public boolean musicStarted;

    public Random random;

    public Image buffer;

    public static TileImageSet bgaBank;

    public static TileImageSet textBank;

    public static int bgaCount;

    public int bgaTile;

    // Display column of each lane, per lane mode
    private static final int[][] LANE_NOTE_MAP;

    // Lane hit by each key, per lane mode; 5 means the key has no lane
    private static final int[][] LANE_KEY_MAP;

    static {
        LANE_NOTE_MAP = new int[5][];
        LANE_NOTE_MAP[0] = new int[]{2};
        LANE_NOTE_MAP[1] = new int[]{1, 3};
        // In 3-lane mode, lanes 0, 1 and 2 show in columns 0, 2 and 4, and the matching key row
        // below sends the keys in columns 1 and 3 to the no-lane value.
        LANE_NOTE_MAP[2] = new int[]{0, 2, 4};
        LANE_NOTE_MAP[3] = new int[]{0, 1, 3, 4};
        LANE_NOTE_MAP[4] = new int[]{0, 1, 2, 3, 4};

        LANE_KEY_MAP = new int[5][];
        LANE_KEY_MAP[0] = new int[]{5, 5, 0, 5, 5};
        LANE_KEY_MAP[1] = new int[]{5, 0, 5, 1, 5};
        LANE_KEY_MAP[2] = new int[]{0, 5, 1, 5, 2};
        LANE_KEY_MAP[3] = new int[]{0, 1, 5, 2, 3};
        LANE_KEY_MAP[4] = new int[]{0, 1, 2, 3, 4};
    }

    public boolean blinkOn;

    public final void pickBgaTile() {
        // NoteTrack calls this once per beat to choose the next background tile.
        bgaTile = Math.abs(random.nextInt()) % bgaCount;
    }

    /**
     * NoteTrack calls this for a note that has passed its miss window; it breaks the combo, counts
     * a miss, takes 2 from gauge and shows effect 3 in the lane's display column.
     */
    public final void missLane(int lane) {
        comboCount = 0;
        missCount++;
        gauge -= 2;
        HudRenderer.showEffect(3, LANE_NOTE_MAP[laneMode - 1][lane]);
    }


    public final void judgeLane(int lane, int delta) {
        // delta is note time minus press time: below 50 on either side is a perfect, below 150 a
        // good, and anything else a miss; outside autoPlay, NoteTrack only offers targets within
        // its hitWindow.
        if (Math.abs(delta) < 50) {
            comboCount++;
            perfectCount++;
            gauge++;
            // The combo is raised before the score, so it includes this hit. With speedLevel 5 and
            // comboCount now 3, a perfect adds 5 * 5 * 5 / 10 = 12 after integer division; the add
            // is skipped if the total would reach 99999999.
            if (score + 5 * (comboCount + 2) * speedLevel
                    / 10 < 99999999) {
                score += 5 * (comboCount + 2)
                        * speedLevel / 10;
            }
            HudRenderer.showEffect(4, LANE_NOTE_MAP[laneMode - 1][lane]);
            flashTimer = 100;
        } else if (Math.abs(delta) < 150) {
            comboCount++;
            goodCount++;
            gauge++;
            // A good uses comboCount + 1 instead of + 2, so the same case adds 5 * 4 * 5 / 10 =
            // 10.
            if (score + 5 * (comboCount + 1) * speedLevel
                    / 10 < 99999999) {
                score += 5 * (comboCount + 1)
                        * speedLevel / 10;
            }
            HudRenderer.showEffect(1, LANE_NOTE_MAP[laneMode - 1][lane]);
            flashTimer = 60;
        } else {
            // A press outside the good range counts as a miss, just like a note that has passed.
            comboCount = 0;
            missCount++;
            gauge -= 2;
            HudRenderer.showEffect(3, LANE_NOTE_MAP[laneMode - 1][lane]);
        }
    }

    /**
     * During the first 180 frames of hintMode 0, the key labels blink over the lanes, toggling
     * every 10 frames.
     */
    public final void paint(Graphics g) {
        GameCanvas.fillScreen(0);
        g.setClip(viewX, viewY, viewWidth, viewHeight);
        // The background tile is drawn first so the lanes and hints go over it, all inside the
        // clip set just above.
        bgaBank.drawTile(g, bgaTile, viewX + 76, viewY);
        HudRenderer.paintLanes(g, laneNotes);
        if (hintMode == 0) {
            if (GameCanvas.frameCount < 180) {
                if (GameCanvas.frameCount % 10 == 0) {
                    blinkOn = !blinkOn;
                }
                if (blinkOn) {
                    for (int i = 0; i < 5; i++) {
                        // Each label is centred on its lane point by subtracting half the tile
                        // size, since >> 1 halves it.
                        int lx = viewX + HudRenderer.laneX(i)
                                - (textBank.getTileWidth(0) >> 1);
                        int ly = viewY + HudRenderer.laneY(i)
                                - (textBank.getTileHeight(0) >> 1);
                        textBank.drawTile(g, laneOrder[i], lx, ly);
                    }
                }
            }
        }
    }

    private void updateTrack() {
        // One shared row stands in for every column that has no lane this frame.
        int[] emptyLane = new int[]{Integer.MAX_VALUE};
        for (int i = 0; i < 5; i++) {
            // In autoPlay, each lane index is tried, and only a lane whose target returns a key is
            // flashed, in its display column; indices at or above laneCount return -1.
            if (track.autoPlay) {
                int laneButton = track.pressLaneInWindow(i);
                if (laneButton != -1) {
                    HudRenderer.flashLane(LANE_NOTE_MAP[laneMode - 1][i]);
                }
            } else {
                // Holding a key flashes its column by key position, while a new press hits the
                // lane that LANE_KEY_MAP gives, which may be none.
                if (GameCanvas.isHeld(laneMasks[i])) {
                    HudRenderer.flashLane(i);
                }
                if (GameCanvas.isPressed(laneMasks[i])) {
                    track.pressLane(LANE_KEY_MAP[laneMode - 1][i]);
                }
            }
        }
        // Input above is judged against the targets from the previous advance, before the track
        // moves to the new time.
        now = System.currentTimeMillis();
        // elapsed grows by the wall-clock time since the last tick, so it starts at -2000 and
        // reaches 0 about two seconds after resetSong.
        elapsed += now - lastTick;
        lastTick = now;
        track.advance(elapsed);
        // laneTimings shares the track's array, so its rows are refilled in place by the next
        // advance.
        laneTimings = track.laneSlots;
        for (int i = laneNotes.length - 1; i >= 0; i--) {
            laneNotes[i] = emptyLane;
        }
        // Each lane's slot row is placed in its display column; with 3 lanes these are columns 0,
        // 2 and 4.
        for (int i = laneMode - 1; i >= 0; i--) {
            laneNotes[LANE_NOTE_MAP[laneMode - 1][i]] = laneTimings[i];
        }
        pushStats();
        HudRenderer.update();
        // flashTimer settles at a value from 1 to 4: 100 falls to 4 after 24 ticks and then stays
        // there.
        if (flashTimer > 4) {
            flashTimer -= 4;
        }
    }

    public final void update() {
        try {
            // The held keys 16384 and 32768 move the volume by 1 per update within 0..100 and send
            // it to the music player at once.
            if (GameCanvas.isHeld(16384)
                    && volume > 0) {
                volume--;
                GameCanvas.primaryHandler.setVolume(volume);
            }
            if (GameCanvas.isHeld(32768)
                    && volume < 100) {
                volume++;
                GameCanvas.primaryHandler.setVolume(volume);
            }
            // The music starts on the first update at which the lead-in has run out.
            if (!musicStarted && elapsed >= 0) {
                startMusic();
            }
            if (!GameCanvas.primaryHandler.isPlaying()
                    && musicStarted) {
                GameCanvas.primaryHandler.tick();
                // endCountdown is tested before it drops, so starting from 20 the song ends on the
                // 22nd update after the music stops.
                if (endCountdown-- < 0) {
                    GameCanvas.paused = true;
                }
            }
            // paused may come from the key check below, from the countdown above, or from
            // elsewhere; in every case the volume is saved and the player is closed before
            // transition 7.
            if (GameCanvas.paused) {
                GameCanvas.paused = false;
                MenuScreen.volume = volume;
                MenuScreen.storeSave();
                GameCanvas.primaryHandler.close();
                GameCanvas.primaryHandler = null;
                GameCanvas.startTransitionWithMessage(7, "统计成绩中...");
            } else {
                // A press of mask 458752 only sets paused; this frame still runs updateTrack, and
                // the song ends on the next update.
                if (GameCanvas.isPressed(458752)) {
                    GameCanvas.paused = true;
                }
                updateTrack();
            }
        } catch (RuntimeException ex) {
            // Any runtime error during play drops the song and goes to transition 7 with an empty
            // message, the same route as a normal end.
            ex.printStackTrace();
            GameCanvas.primaryHandler.close();
            GameCanvas.primaryHandler = null;
            GameCanvas.startTransitionWithMessage(7, "");
        }
    }

    public SongPlayScreen() {
        this.viewX = GameCanvas.offsetX;
        this.viewY = GameCanvas.offsetY;
        this.viewWidth = GameCanvas.gameWidth;
        this.viewHeight = GameCanvas.gameHeight;
        this.laneMode = 5;
        this.laneMasks = new int[5];
        this.endCountdown = 20;
        this.laneNotes = new int[5][];
        this.musicStarted = false;
        this.random = new Random();
        this.bgaTile = 0;
        this.blinkOn = true;
        GameMIDlet.frameDelay = 30;
        GameCanvas.updateEnabled = true;
        GameCanvas.renderEnabled = true;
        GameCanvas.frameCount = 0;
        // A hideNotify before this song left paused set; it would end the song on its first update.
        GameCanvas.paused = false;
        HudRenderer.setView(viewX, viewY);
        HudRenderer.setLaneCount(laneOrder.length);
        buffer = Image.createImage(viewWidth, viewHeight);
        // Key numbers 0 to 9 become masks 1 << n, so laneOrder {4, 1, 5, 3, 6} gives 16, 2, 32, 8,
        // 64; any other number leaves a mask of 0.
        for (int i = 0; i < 5; i++) {
            switch (laneOrder[i]) {
                case 0:
                    laneMasks[i] = 1;
                    break;
                case 1:
                    laneMasks[i] = 2;
                    break;
                case 2:
                    laneMasks[i] = 4;
                    break;
                case 3:
                    laneMasks[i] = 8;
                    break;
                case 4:
                    laneMasks[i] = 16;
                    break;
                case 5:
                    laneMasks[i] = 32;
                    break;
                case 6:
                    laneMasks[i] = 64;
                    break;
                case 7:
                    laneMasks[i] = 128;
                    break;
                case 8:
                    laneMasks[i] = 256;
                    break;
                case 9:
                    laneMasks[i] = 512;
                    break;
            }
        }
        // resetSong replaces the laneMode of 5 set above with one chosen from difficulty.
        resetSong();
        HudRenderer.reset();
    }

    private void pushStats() {
        if (maxCombo < comboCount) {
            maxCombo = comboCount;
        }
        HudRenderer.hudFlash = flashTimer;
        HudRenderer.hudCombo = comboCount;
        // gauge is capped at 100 here, after judgeLane may have pushed it over.
        if (gauge > 100) {
            gauge = 100;
        }
        HudRenderer.hudGauge = gauge;
        // Progress is a percentage of track.duration, negative during the lead-in. For example,
        // elapsed 30000 with duration 120000 gives 25. A duration of 0 throws ArithmeticException.
        HudRenderer.hudProgress = (int) (elapsed * 100 / track.duration);
    }

    private void resetSong() {
        flashTimer = 0;
        comboCount = 0;
        goodCount = 0;
        gauge = 60;
        maxCombo = 0;
        missCount = 0;
        perfectCount = 0;
        score = 0;
        // Difficulty 2 or 3 plays 3 lanes and any other value plays 5, so the default of 2 gives 3
        // lanes.
        if (difficulty == 3
                || difficulty == 2) {
            laneMode = 3;
        } else {
            laneMode = 5;
        }
        // The music player opens the song's MIDI file and receives the saved MenuScreen volume
        // before anything plays.
        GameCanvas.primaryHandler = new LifecycleHandler("/song/" + songMusicPaths[currentSong],
                "audio/midi", 1);
        GameCanvas.secondaryHandler = new LifecycleHandler();
        volume = MenuScreen.volume;
        GameCanvas.primaryHandler.setVolume(volume);
        // The track gets laneMode lanes and examines 16 notes ahead on each advance; its noteSpeed
        // then comes from SPEED_STEPS.
        track = new NoteTrack(this, "/song/" + songChartPaths[currentSong],
                laneMode, 16
        );
        track.autoPlay = false;
        track.noteSpeed = SPEED_STEPS[speedLevel];
        startTime = System.currentTimeMillis();
        // elapsed starts two seconds below zero to give a lead-in before update starts the music.
        elapsed = -2000;
        lastTick = startTime;
        now = startTime;
    }

    private void startMusic() {
        GameCanvas.primaryHandler.start();
        musicStarted = true;
    }

    private static void loadSongList(String resource) {
        // Twelve slots, keyed djz0 to djz11, are passed to the parser along with a key-to-slot
        // table, so at most 12 songs fit.
        Hashtable keyToIndex = new Hashtable();
        int count = 0;
        int[] mapping = new int[12];
        SongEntry[] songList = new SongEntry[12];
        for (int i = 0; i < songList.length; i++) {
            mapping[i] = -1;
            songList[i] = new SongEntry();
            keyToIndex.put("djz" + i,
                    String.valueOf(i));
        }
        XmlParser p = new XmlParser();
        p.parse(resource, songList, keyToIndex);
        XmlParser.cleanup();
        // Filled slots are packed in slot order: if only slots 0, 2 and 5 have a djz key,
        // songCount is 3 and mapping starts 0, 2, 5.
        for (int i = 0; i < songList.length; i++) {
            if (songList[i].key != null
                    && songList[i].key.startsWith("djz")) {
                mapping[count++] = i;
            }
        }
        songCount = count;
        songLengths = new int[songCount];
        songOffsets = new int[songCount];
        songTitles = new String[songCount];
        songAuthors = new String[songCount];
        songMusicPaths = new String[songCount];
        songChartPaths = new String[songCount];
        songJacketPaths = new String[songCount];
        for (int i = 0; i < songCount; i++) {
            int src = mapping[i];
            songLengths[i] = songList[src].length;
            songOffsets[i] = songList[src].offset;
            songTitles[i] = songList[src].title;
            songMusicPaths[i] = songList[src].musicPath;
            songAuthors[i] = songList[src].author;
            songChartPaths[i] = songList[src].chartPath;
            songJacketPaths[i] = songList[src].jacketPath;
        }
    }

    /**
     * Loads one asset group per step, 0..3; any other step does nothing. Step 2 must run before
     * play because pickBgaTile divides by bgaCount.
     */
    public static void loadAssets(int step) {
        switch (step) {
            case 0:
                loadSongList("/song/song.xml");
                break;
            case 1:
                HudRenderer.loadSkin("/skin.xml",
                        "/skin.pak");
                break;
            case 2:
                bgaCount = ResourceLoader.readPak("/bga.pak").length;
                bgaBank = new TileImageSet(null, bgaCount);
                bgaBank.addTilesFromNames("/bga.pak");
                bgaBank.release();
                break;
            case 3:
                // These text tiles include the key labels that paint draws over the lanes, indexed
                // by laneOrder.
                textBank = new TileImageSet(null,
                        ResourceLoader.readPak("/maintext.pak").length);
                textBank.addTilesFromNames("/maintext.pak");
                textBank.release();
                break;
        }
    }

}
