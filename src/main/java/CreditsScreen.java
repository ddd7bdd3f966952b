/*
 * Shows a paged credits list. The constructor fills two pages of text and turns the canvas loop
 * on. update flips pages or leaves through a screen transition. paint draws the current page
 * centred, with a footer of page label, page counter and back label. pageIndex is the only state
 * that update and paint share.
 */
import javax.microedition.lcdui.Graphics;

public final class CreditsScreen implements Screen {
    public int viewX;

    public int viewY;

    public int viewWidth;

    public int viewHeight;

    public int pageIndex;

    public String[][] pages;

    public CreditsScreen() {
        this.viewX = GameCanvas.offsetX;
        this.viewY = GameCanvas.offsetY;
        this.viewWidth = GameCanvas.gameWidth;
        this.viewHeight = GameCanvas.gameHeight;
        this.pageIndex = 0;
        // Each inner array is one page and each string one centred row; adding a page needs no
        // other change, because the counter and the wrap-around both read pages.length.
        this.pages = new String[][]{
                {"示例赞助", "单位"},
                {"示例工作室荣誉出品", "策划：NOVA　　　", "程序：ORBIT　　　",
                        "美术：NOVA　　　", "技术支持：NOVA　", "制作：K-PIXEL", "www.studio.example",
                        "www.publisher.example"},
        };
        GameMIDlet.frameDelay = 10;
        GameCanvas.inputEnabled = true;
        GameCanvas.updateEnabled = true;
        GameCanvas.renderEnabled = true;
        GameCanvas.frameCount = 0;
    }

    public final void update() {
        // Mask 327680 steps forward and the modulo wraps it around: with two pages, index 1
        // becomes 2 and then 0.
        if (GameCanvas.isPressed(327680)) {
            pageIndex++;
            pageIndex %= pages.length;
        }
        if (GameCanvas.isPressed(131072)) {
            GameCanvas.startTransitionWithMessage(2, "读取中...");
        }
    }

    public final void paint(Graphics g) {
        GameCanvas.fillScreenClipped(0xff0000ff);
        for (int i = 0; i < pages[pageIndex].length; i++) {
            // Rows are centred as viewX + (viewWidth - textWidth) / 2 and start 8 down from viewY,
            // fontHeight + 2 apart; with fontHeight 12, row 2 sits at viewY + 36.
            TextRenderer.drawText(
                    GameCanvas.graphics,
                    pages[pageIndex][i],
                    viewX
                            + (viewWidth - TextRenderer
                            .stringPixelWidth(pages[pageIndex][i])) / 2, viewY
                            + 8
                            + i
                            * (TextRenderer.fontHeight + 2),
                    0xff00ff00, 0xff000000, 253456);
        }
        TextRenderer.drawText(GameCanvas.graphics, "翻页", viewX, viewY + viewHeight
                        - TextRenderer.fontHeight, 0xffffffff, 0xff000000,
                253456
        );
        // The counter is one-based, so the first page shows "1/2", and it is centred the same way
        // as the rows.
        TextRenderer.drawText(GameCanvas.graphics,
                (pageIndex + 1) + "/" + pages.length, viewX + (viewWidth - TextRenderer.stringPixelWidth((pageIndex + 1)
                        + "/" + pages.length))
                        / 2, viewY + viewHeight - TextRenderer.fontHeight, 0xff00ff00,
                0xff000000, 253456
        );
        // The label is right-aligned by subtracting its width from the right edge of the view.
        TextRenderer.drawText(
                GameCanvas.graphics,
                "返回",
                viewX + viewWidth - TextRenderer.stringPixelWidth("返回"),
                viewY + viewHeight - TextRenderer.fontHeight, 0xffffffff,
                0xff000000, 253456
        );
    }

}
