/*
 * Shows the results of the last song, read from SongPlayScreen statics. Each entry in labels pairs
 * with the entry at the same index in values. paint rebuilds values on every frame, so the screen
 * shows whatever those statics hold at that moment. update waits for one press, which starts
 * transition 2.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The results of the song played last, from the statics SongPlayScreen leaves; zeros before any
 * song was played.
 */
public final class ScoreScreen implements Screen {
    public int x = GameCanvas.offsetX;
    public int y = GameCanvas.offsetY;
    public int width = GameCanvas.gameWidth;
    public int height = GameCanvas.gameHeight;
    public String[] labels = { "曲目：", "分数：", "最大连击：", "完美：", "良好：", "失误：" };

    // display values
    public String[] values;

    public ScoreScreen() {
        GameMIDlet.frameDelay = 10;
        GameCanvas.inputEnabled = true;
        GameCanvas.updateEnabled = true;
        GameCanvas.renderEnabled = true;
        GameCanvas.frameCount = 0;
    }

    public final void update() {
        if (GameCanvas.isPressed(131072)) {
            GameCanvas.startTransitionWithMessage(2, "读取中...");
        }
    }

    public final void paint(Graphics g) {
        GameCanvas.fillScreenClipped(0xFF0000FF);

        // The order must match labels. The loop below indexes both arrays by i, so values needs at
        // least as many entries as labels.
        values = new String[] {
            SongPlayScreen.songTitles[SongPlayScreen.currentSong],
            String.valueOf(SongPlayScreen.score),
            String.valueOf(SongPlayScreen.maxCombo),
            String.valueOf(SongPlayScreen.perfectCount),
            String.valueOf(SongPlayScreen.goodCount),
            String.valueOf(SongPlayScreen.missCount)
        };
        for (int i = 0; i < labels.length; i++) {
            // Rows start 8 px in from the view's corner and are fontHeight + 2 apart.
            TextRenderer.drawText(GameCanvas.graphics, 
                labels[i] + values[i], 
                x + 8, 
                y + 8 + (TextRenderer.fontHeight + 2) * i, 
                0xFF00FF00, 
                0xFF000000, 
                0x0003DE10);
        }

        TextRenderer.drawText(GameCanvas.graphics, 
            "返回", 
            x + width - TextRenderer.stringPixelWidth("返回"), 
            y + height - TextRenderer.fontHeight, 
            0xFFFFFFFF, 
            0xFF000000, 
            0x0003DE10);
    }
}
