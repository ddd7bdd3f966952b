/*
 * Runs a two-item menu. The constructor loads four images from list.pak into iconBank. update
 * moves the static selectedItem with two keys and, on confirm, starts the transition for that
 * item. paint draws a background, a title tile and the two item tiles, pushing the selected one to
 * the right. selectedItem is static, so the choice outlasts this screen and is seen by the next
 * instance.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen2 implements Screen {
    public int viewX;

    public int viewY;

    public int viewWidth;

    public int viewHeight;

    /**
     * update keeps this in 0..1 once it starts there; it picks the transition, and selectedItem +
     * 2 is the highlighted tile.
     */
    public static int selectedItem;

    public TileImageSet iconBank;

    public final void update() {
        if (GameCanvas.isPressed(327680)) {
            // Item 0 starts transition 10 and item 1 starts transition 130; any other value does
            // nothing.
            switch (selectedItem) {
                case 0:
                    GameCanvas.startTransitionWithMessage(10, "载入中...");
                    break;
                case 1:
                    GameCanvas.startTransitionWithMessage(130, "载入中...");
                    break;
            }
        }
        if (GameCanvas.isPressed(4096)) {
            // The decrement wraps from 0 to 1, and the increment below wraps from 1 to 0.
            selectedItem--;
            if (selectedItem < 0) {
                selectedItem = 1;
            }
        }
        if (GameCanvas.isPressed(8192)) {
            selectedItem++;
            if (selectedItem > 1) {
                selectedItem = 0;
            }
        }
        if (GameCanvas.isPressed(131072)) {
            GameCanvas.startTransitionWithMessage(2, "载入中...");
        }
    }

    public final void paint(Graphics g) {
        int j = 30;
        int i = 0;
        GameCanvas.fillScreenClipped(0xff000000);
        iconBank.drawTile(g, 0, viewX , viewY );
        iconBank.drawTile(g, 1, viewX + 30, viewY + j);
        j += 35;
        // Tiles 2 and 3 are the items, at y offsets 65 and 95, and the selected one moves 20
        // further right; with selectedItem 1, tile 3 is drawn at viewX + 50, viewY + 95.
        for (i = 2; i <= 3; i++) {
            if (i == selectedItem + 2) {
                iconBank.drawTile(g, i, viewX + 30
                        + 20, viewY + j);
            } else {
                iconBank.drawTile(g, i, viewX + 30, viewY + j);
            }
            j += 30;
        }
        TextRenderer.drawText(g, "确定", viewX, viewY + viewHeight - TextRenderer.fontHeight, 0xffffffff, 0xff000000,
                253456
        );
        TextRenderer.drawText(g, "返回", viewX + viewWidth - TextRenderer.stringPixelWidth("返回"), viewY
                        + viewHeight - TextRenderer.fontHeight, 0xffffffff, 0xff000000, 253456);
    }

    public MenuScreen2() {
        this.viewX = GameCanvas.offsetX;
        this.viewY = GameCanvas.offsetY;
        this.viewWidth = GameCanvas.gameWidth;
        this.viewHeight = GameCanvas.gameHeight;
        GameMIDlet.frameDelay = 10;
        GameCanvas.updateEnabled = true;
        GameCanvas.renderEnabled = true;
        GameCanvas.frameCount = 0;
        // Tile indices follow the addTile order below (0 bg, 1 l0, 2 l1, 3 l2), and paint relies
        // on that order.
        iconBank = new TileImageSet(null, ResourceLoader.readPak("/list.pak").length);
        iconBank.addTile(ResourceLoader.loadImage("/list.pak", "bg.png"));
        iconBank.addTile(ResourceLoader.loadImage("/list.pak", "l0.png"));
        iconBank.addTile(ResourceLoader.loadImage("/list.pak", "l1.png"));
        iconBank.addTile(ResourceLoader.loadImage("/list.pak", "l2.png"));
        iconBank.release();
    }
}
