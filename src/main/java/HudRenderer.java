import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the play field of SongPlayScreen: five columns in the view's left 76 px, the judge line,
 * falling notes, lit columns, judgement tiles, the combo, the gauge and the progress bar. The
 * layout comes from skin.xml, relative to the view; the tiles from skin.pak: 0 the note, 1 good,
 * 2 the lit column, 3 miss, 4 perfect.
 */
public final class HudRenderer {
    public static int hudFlash;
    public static int hudCombo;
    public static int hudGauge;
    public static int hudProgress;

    private static final int LANES_WIDTH = 76;

    private static final int LIT_FRAMES = 3;

    private static final int EFFECT_FRAMES = 10;

    // Key labels are centred this far below the judge line, judgement tiles this far above it.
    private static final int LABEL_GAP = 12;

    private static final int EFFECT_GAP = 24;

    private static TileImageSet skin;

    private static int[] columnX = new int[0];

    private static int judgeY;

    // x, y, width and height of each bar
    private static int[] gaugeBar;

    private static int[] progressBar;

    private static int viewX;

    private static int viewY;

    private static int[] litTimers = new int[0];

    private static int[] effectTypes = new int[0];

    private static int[] effectTimers = new int[0];

    public static final void loadSkin(String xml, String pak) {
        Vector columns = XmlParser.readElements(xml, "column");
        columnX = new int[columns.size()];
        for (int i = 0; i < columnX.length; i++) {
            columnX[i] = value((Hashtable) columns.elementAt(i), "x");
        }
        judgeY = value((Hashtable) XmlParser.readElements(xml, "judge").elementAt(0), "y");
        gaugeBar = readBar(xml, "gauge");
        progressBar = readBar(xml, "progress");
        XmlParser.cleanup();

        skin = new TileImageSet(null, ResourceLoader.readPak(pak).length);
        skin.addTilesFromNames(pak);
        skin.release();
    }

    private static int[] readBar(String xml, String name) {
        Hashtable bar = (Hashtable) XmlParser.readElements(xml, name).elementAt(0);
        return new int[]{value(bar, "x"), value(bar, "y"), value(bar, "width"), value(bar, "height")};
    }

    private static int value(Hashtable attributes, String name) {
        return Integer.parseInt((String) attributes.get(name));
    }

    public static final void setView(int x, int y) {
        viewX = x;
        viewY = y;
    }

    public static final void setLaneCount(int count) {
        litTimers = new int[count];
        effectTypes = new int[count];
        effectTimers = new int[count];
    }

    /**
     * Clears effects, lit columns and the hud numbers; the combo is drawn with the digit tiles
     * of SongPlayScreen.textBank.
     */
    public static final void reset() {
        setLaneCount(litTimers.length);
        hudFlash = 0;
        hudCombo = 0;
        hudGauge = 0;
        hudProgress = 0;
        TextRenderer.setTileSet(SongPlayScreen.textBank, 1, 0);
    }

    public static final int laneX(int column) {
        return columnX[column];
    }

    public static final int laneY(int column) {
        return judgeY + LABEL_GAP;
    }

    public static final void flashLane(int column) {
        litTimers[column] = LIT_FRAMES;
    }

    public static final void showEffect(int type, int column) {
        effectTypes[column] = type;
        effectTimers[column] = EFFECT_FRAMES;
    }

    public static final void update() {
        for (int i = 0; i < litTimers.length; i++) {
            if (litTimers[i] > 0) {
                litTimers[i]--;
            }
            if (effectTimers[i] > 0) {
                effectTimers[i]--;
            }
        }
    }

    /**
     * laneNotes holds per column the notes' heights in px above the judge line;
     * Integer.MAX_VALUE is no note.
     */
    public static final void paintLanes(Graphics g, int[][] laneNotes) {
        for (int i = 0; i < litTimers.length; i++) {
            if (litTimers[i] > 0) {
                drawCentred(g, 2, columnX[i], judgeY - (skin.getTileHeight(2) >> 1));
            }
        }

        // The line brightens with hudFlash, 100 after a perfect and settling at 4.
        g.setColor((0x80 + hudFlash) << 16 | (hudFlash << 1) << 8 | hudFlash << 1);
        g.fillRect(viewX, viewY + judgeY - 1, LANES_WIDTH, 2);

        for (int i = 0; i < laneNotes.length; i++) {
            for (int j = 0; j < laneNotes[i].length; j++) {
                int y = judgeY - laneNotes[i][j];
                if (laneNotes[i][j] != Integer.MAX_VALUE && y > -skin.getTileHeight(0)
                        && y < GameCanvas.gameHeight + skin.getTileHeight(0)) {
                    drawCentred(g, 0, columnX[i], y);
                }
            }
        }

        for (int i = 0; i < effectTimers.length; i++) {
            if (effectTimers[i] > 0) {
                drawCentred(g, effectTypes[i], columnX[i], judgeY - EFFECT_GAP);
            }
        }

        if (hudCombo > 0) {
            String combo = String.valueOf(hudCombo);
            TextRenderer.drawDigits(g, combo, viewX + (LANES_WIDTH - TextRenderer.digitStringWidth(combo)) / 2,
                    viewY + judgeY / 3);
        }

        paintBar(g, gaugeBar, hudGauge, 0x00FF00);
        paintBar(g, progressBar, hudProgress, 0x0080FF);
    }

    private static void drawCentred(Graphics g, int tile, int x, int y) {
        skin.drawTile(g, tile, viewX + x - (skin.getTileWidth(tile) >> 1), viewY + y - (skin.getTileHeight(tile) >> 1));
    }

    /**
     * value is a share of 0..100; below 0 the bar is empty, above 100 full.
     */
    private static void paintBar(Graphics g, int[] bar, int value, int color) {
        int share = value < 0 ? 0 : value > 100 ? 100 : value;
        g.setColor(0x404040);
        g.fillRect(viewX + bar[0], viewY + bar[1], bar[2], bar[3]);
        g.setColor(color);
        g.fillRect(viewX + bar[0], viewY + bar[1], bar[2] * share / 100, bar[3]);
    }
}
