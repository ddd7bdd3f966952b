/*
 * Shows the scores of the song just played. The constructor loads the frame, author, song jacket
 * and text images. update counts the shown numbers up toward SongPlayScreen's static totals, and
 * paint draws them right-aligned over the images. Until countingDone is set, any key skips the
 * count; after that, two keys start transitions 10 and 2.
 */
import javax.microedition.lcdui.Graphics;

public final class ResultScreen implements Screen {

    /**
     * These are fixed at construction, so a later change of the GameCanvas offsets does not move
     * this screen.
     */
    private final int viewX = GameCanvas.offsetX;

    private final int viewY = GameCanvas.offsetY;

    public TileImageSet maintextBank;

    public TileImageSet endBank;

    public TileImageSet authorBank;

    public TileImageSet songJacketBank;

    public int shownPerfect;

    public int shownGood;

    public int shownMiss;

    public int shownMaxCombo;

    public int shownScore;

    public boolean countingDone;

    public final void update() {
        if (countingDone) {
            if (GameCanvas.isPressed(327680)) {
                GameCanvas.startTransitionWithMessage(10, "读取中...");
            }
            if (GameCanvas.isPressed(131072)) {
                GameCanvas.startTransitionWithMessage(2, "读取中...");
            }
        } else if (GameCanvas.isPressed(-1)) {
            shownPerfect = SongPlayScreen.perfectCount;
            shownGood = SongPlayScreen.goodCount;
            shownMiss = SongPlayScreen.missCount;
            shownMaxCombo = SongPlayScreen.maxCombo;
            shownScore = SongPlayScreen.score;
            countingDone = true;
        }
        // Each of the five counters below climbs by 1 per update, and countingDone is cleared
        // while any of them still lags; a score of 1200 takes 1200 updates to count up.
        countingDone = true;
        if (shownPerfect < SongPlayScreen.perfectCount) {
            shownPerfect++;
            countingDone = false;
        }
        if (shownGood < SongPlayScreen.goodCount) {
            shownGood++;
            countingDone = false;
        }
        if (shownMiss < SongPlayScreen.missCount) {
            shownMiss++;
            countingDone = false;
        }
        if (shownMaxCombo < SongPlayScreen.maxCombo) {
            shownMaxCombo++;
            countingDone = false;
        }
        if (shownScore < SongPlayScreen.score) {
            shownScore++;
            countingDone = false;
        }
    }

    public final void paint(Graphics g) {
        // The author image is drawn first, so the end.png frame, drawn next at the view origin,
        // covers it where the two overlap.
        authorBank.drawTile(g, 0, viewX + 96, viewY + 14);
        endBank.drawTile(g, 0, viewX, viewY);
        int textLineHeight = 17;
        int textY = viewY + 108;
        String strPC = String.valueOf(shownPerfect);
        // Each number is right-aligned to viewX + 160, with rows 17 apart from viewY + 108; max
        // combo, in row 3, sits at viewY + 159.
        TextRenderer.drawDigits(g, strPC, viewX + 160 - TextRenderer.digitStringWidth(strPC),
                textY + 0 * textLineHeight);
        String strG = String.valueOf(shownGood);
        TextRenderer.drawDigits(g, strG, viewX + 160 - TextRenderer.digitStringWidth(strG),
                textY + 1 * textLineHeight);
        String strME = String.valueOf(shownMiss);
        TextRenderer.drawDigits(g, strME, viewX + 160 - TextRenderer.digitStringWidth(strME),
                textY + 2 * textLineHeight);
        String strMC = String.valueOf(shownMaxCombo);
        TextRenderer.drawDigits(g, strMC, viewX + 160 - TextRenderer.digitStringWidth(strMC),
                textY + 3 * textLineHeight);
        String strSC = String.valueOf(shownScore);
        TextRenderer.drawDigits(g, strSC, viewX + 160 - TextRenderer.digitStringWidth(strSC),
                textY + 4 * textLineHeight);
        // Jacket tiles were added in song order, so currentSong picks the matching one.
        songJacketBank.drawTile(g, SongPlayScreen.currentSong, viewX + 67, viewY + 92);
    }

    public ResultScreen() {
        loadResults();
        GameMIDlet.frameDelay = 10;
        GameCanvas.inputEnabled = true;
        GameCanvas.updateEnabled = true;
        GameCanvas.renderEnabled = true;
        GameCanvas.frameCount = 0;
    }

    private void loadResults() {
        endBank = new TileImageSet(null, 1);
        endBank.addTile(ResourceLoader.loadImage("/ui.pak", "end.png"));
        endBank.release();
        authorBank = new TileImageSet(null, 1);
        // The entries of songAuthors are used here as image paths under /song/.
        authorBank.addTile(ResourceLoader.loadImage("/song/"
                + SongPlayScreen.songAuthors[SongPlayScreen.currentSong]));
        authorBank.release();
        maintextBank = new TileImageSet(null, ResourceLoader.readPak("/maintext.pak").length);
        maintextBank.addTilesFromNames("/maintext.pak");
        maintextBank.release();
        TextRenderer.setTileSet(maintextBank, 2, 0);
        // Loads one jacket per song from songJacketPaths, so the song list must already be loaded
        // by step 0 of SongPlayScreen.loadAssets.
        songJacketBank = new TileImageSet(null, SongPlayScreen.songCount);
        for (int i = 0; i < SongPlayScreen.songCount; i++) {
            songJacketBank
                    .addTile(ResourceLoader.loadImage("/song/" + SongPlayScreen.songJacketPaths[i]));
        }
        songJacketBank.release();
    }
}
