/*
 * Lets the player give each of the five columns a digit from 0 to 9. The constructor copies
 * SongPlayScreen.laneOrder into keys. update moves selectedRow and changes the digit under it. The
 * confirming press copies keys back, calls MenuScreen.storeSave and starts transition 129; the
 * other press starts the same transition without copying. paint lists one row per column and puts
 * angle brackets around the selected digit.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Key layout: one row per column with the number key that plays it. Edits go to a working copy
 * that only confirm copies to SongPlayScreen.laneOrder and the save, so back discards them.
 */
public final class ResultScreen2 implements Screen {
    public int x = GameCanvas.offsetX;
    public int y = GameCanvas.offsetY;
    public int width = GameCanvas.gameWidth;
    public int height = GameCanvas.gameHeight;
    public int selectedRow = 0;
    /**
     * keys[i] is column i's digit, and the test plays column i with KEY_NUM0 plus that digit.
     * Nothing here keeps the digits distinct, so two columns can share a key.
     */
    public int[] keys = new int[5];

    public ResultScreen2() {
        GameMIDlet.frameDelay = 10;
        GameCanvas.inputEnabled = true;
        GameCanvas.updateEnabled = true;
        GameCanvas.renderEnabled = true;
        GameCanvas.frameCount = 0;

        for (int i = 0; i < keys.length; i++) {
            // Copies element by element, so edits touch only keys until confirm. laneOrder needs
            // at least five entries.
            keys[i] = SongPlayScreen.laneOrder[i];
        }
    }

    public final void update() {
        if (GameCanvas.isPressed(327680)) {
            for (int i = 0; i < keys.length; i++) {
                // laneOrder holds the new layout before MenuScreen.storeSave runs.
                SongPlayScreen.laneOrder[i] = keys[i];
            }
            MenuScreen.storeSave();
            GameCanvas.startTransitionWithMessage(129, "读取中...");
        }
        if (GameCanvas.isPressed(131072)) {
            GameCanvas.startTransitionWithMessage(129, "读取中...");
        }

        // Rows wrap over the five columns and digits over 0..9.
        if (GameCanvas.isPressed(8192)) {
            selectedRow = (selectedRow + 1) % keys.length;
        }
        if (GameCanvas.isPressed(4096)) {
            selectedRow--;
            if (selectedRow < 0) {
                selectedRow = keys.length - 1;
            }
        }
        if (GameCanvas.isPressed(32768)) {
            // 9 steps up to (9 + 1) % 10 = 0, and the decrement below takes 0 back to 9.
            keys[selectedRow] = (keys[selectedRow] + 1) % 10;
        }
        if (GameCanvas.isPressed(16384)) {
            keys[selectedRow]--;
            if (keys[selectedRow] < 0) {
                keys[selectedRow] = 9;
            }
        }
    }

    public final void paint(Graphics g) {
        GameCanvas.fillScreenClipped(0xFF0000FF);

        for (int i = 0; i < keys.length; i++) {
            String row = "第" + (i + 1) + "列：";
            TextRenderer.drawText(GameCanvas.graphics, 
                row + (i == selectedRow ? "< " + keys[i] + " >" : "  " + keys[i]), 
                x + 8, 
                y + 8 + (TextRenderer.fontHeight + 2) * i, 
                0xFF00FF00, 
                0xFF000000, 
                0x0003DE10);
        }

        TextRenderer.drawText(GameCanvas.graphics, 
            "确定", 
            x, 
            y + height - TextRenderer.fontHeight, 
            0xFFFFFFFF, 
            0xFF000000, 
            0x0003DE10);

        TextRenderer.drawText(GameCanvas.graphics, 
            "取消", 
            x + width - TextRenderer.stringPixelWidth("取消"), 
            y + height - TextRenderer.fontHeight, 
            0xFFFFFFFF, 
            0xFF000000, 
            0x0003DE10);
    }
}
