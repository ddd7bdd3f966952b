/*
 * Shows a song picker over the static song tables in SongPlayScreen. update changes only the local
 * index song, and writes it back to SongPlayScreen.currentSong on the confirming press, just
 * before transition 128 starts. The other press starts transition 129 and leaves currentSong as it
 * was. paint rebuilds the title, length and position strings from song on every frame and centres
 * each one, with arrows and soft-key labels around them.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Song select: shows one song's title and length; left and right step through the list and
 * confirm plays the song shown.
 */
public final class HelpScreen2 implements Screen {
    public int x = GameCanvas.offsetX;
    public int y = GameCanvas.offsetY;
    public int width = GameCanvas.gameWidth;
    public int height = GameCanvas.gameHeight;
    // Starts on the song played last.
    public int song = SongPlayScreen.currentSong;

    public HelpScreen2() {
        GameMIDlet.frameDelay = 10;
        GameCanvas.inputEnabled = true;
        GameCanvas.updateEnabled = true;
        GameCanvas.renderEnabled = true;
        GameCanvas.frameCount = 0;
    }

    public final void update() {
        if (GameCanvas.isPressed(327680)) {
            // This press is the only place the choice is stored, so steps taken before backing out
            // are dropped.
            SongPlayScreen.currentSong = song;
            GameCanvas.startTransitionWithMessage(128, "载入中...");
        }
        if (GameCanvas.isPressed(131072)) {
            GameCanvas.startTransitionWithMessage(129, "读取中...");
        }
        // Both ends wrap: left from the first song goes to the last.
        if (GameCanvas.isPressed(16384)) {
            song--;
            if (song < 0) {
                song = SongPlayScreen.songCount - 1;
            }
        }
        if (GameCanvas.isPressed(32768)) {
            // Needs songCount above zero. With songCount 4, song 3 becomes (3 + 1) % 4 = 0.
            song = (song + 1) % SongPlayScreen.songCount;
        }
    }

    public final void paint(Graphics g) {
        GameCanvas.fillScreenClipped(0xFF0000FF);

        // The length is in seconds and shows as m:ss.
        int seconds = SongPlayScreen.songLengths[song];
        String[] lines = {
            SongPlayScreen.songTitles[song],
            seconds / 60 + (seconds % 60 < 10 ? ":0" : ":") + seconds % 60,
            (song + 1) + "/" + SongPlayScreen.songCount
        };
        for (int i = 0; i < lines.length; i++) {
            // Rows start 40 px below the view's top and are fontHeight + 8 apart. The x centres
            // each line: in a 176 px view, a 60 px line starts at x + 58.
            TextRenderer.drawText(GameCanvas.graphics, 
                lines[i], 
                x + (width - TextRenderer.stringPixelWidth(lines[i])) / 2, 
                y + 40 + (TextRenderer.fontHeight + 8) * i, 
                0xFF00FF00, 
                0xFF000000, 
                0x0003DE10);
        }

        TextRenderer.drawText(GameCanvas.graphics, 
            "<", 
            x + 8, 
            y + 40, 
            0xFF00FF00, 
            0xFF000000, 
            0x0003DE10);

        // Mirrors "<" at x + 8, so both arrows sit 8 px in from the edges, level with the title
        // row.
        TextRenderer.drawText(GameCanvas.graphics, 
            ">", 
            x + width - 8 - TextRenderer.stringPixelWidth(">"), 
            y + 40, 
            0xFF00FF00, 
            0xFF000000, 
            0x0003DE10);

        // Both labels sit on the view's bottom edge, one flush left and the other flush right.
        TextRenderer.drawText(GameCanvas.graphics, 
            "确定", 
            x, 
            y + height - TextRenderer.fontHeight, 
            0xFFFFFFFF, 
            0xFF000000, 
            0x0003DE10);

        TextRenderer.drawText(GameCanvas.graphics, 
            "返回", 
            x + width - TextRenderer.stringPixelWidth("返回"), 
            y + height - TextRenderer.fontHeight, 
            0xFFFFFFFF, 
            0xFF000000, 
            0x0003DE10);
    }
}
