/*
 * Shows two pages of help text as centred green rows on a blue screen, with a page-turn hint
 * bottom left, a page counter in the middle and a return hint bottom right. The constructor sets
 * the shared frame delay and turns on input, update and render. update either changes the page or
 * starts transition 2 with a loading message, and paint lays out whichever page update last chose.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen implements Screen {
    /**
     * Position and size are copied from GameCanvas when the screen is built, so later changes
     * there are not picked up.
     */
    public int x = GameCanvas.offsetX;
    public int y = GameCanvas.offsetY;
    public int width = GameCanvas.gameWidth;
    public int height = GameCanvas.gameHeight;
    public int page = 0;
    // 帮助文本：
    public String[][] pages = {
        {
            "游戏中，出现下落　",
            "的音符落到红线处，",
            "按下相应的按钮即　",
            "可按照乐谱演奏音　",
            "乐。　　　　　　　"
        },
        {
            "数字键：　　　　　",
            "　对应相应的音符。",
            "演奏过程中不能暂停",
            "左软键／右软键：　",
            "　停止并返回　　　"
        }
    };

    public HelpScreen() {
        GameMIDlet.frameDelay = 10;
        GameCanvas.inputEnabled = true;
        GameCanvas.updateEnabled = true;
        GameCanvas.renderEnabled = true;
        GameCanvas.frameCount = 0;
    }

    public final void update() {
        if (GameCanvas.isPressed(327680)) {
            // Wraps with modulo: with two pages, page 1 becomes (1 + 1) % 2 = 0.
            page = (page + 1) % pages.length;
        }
        if (GameCanvas.isPressed(131072)) {
            GameCanvas.startTransitionWithMessage(2, "读取中...");
        }
    }

    public final void paint(Graphics g) {
        // 填充背景为蓝色
        GameCanvas.fillScreenClipped(0xFF0000FF);
        
        // 绘制多行帮助文本
        for (int i = 0; i < pages[page].length; i++) {
            // Each row is centred by halving the spare width, and row i sits at y + 8 +
            // (fontHeight + 2) * i, so with a 12-pixel font the fifth row (i = 4) starts at y +
            // 64.
            TextRenderer.drawText(GameCanvas.graphics, 
                pages[page][i], 
                x + (width - TextRenderer.stringPixelWidth(pages[page][i])) / 2, 
                y + 8 + (TextRenderer.fontHeight + 2) * i, 
                0xFF00FF00,  // 绿色文本
                0xFF000000,  // 黑色
                0x0003DE10);
        }
        
        // 绘制左下角的翻页提示
        TextRenderer.drawText(GameCanvas.graphics, 
            "翻页", 
            x, 
            y + height - TextRenderer.fontHeight, 
            0xFFFFFFFF, 
            0xFF000000, 
            0x0003DE10);
        
        // 绘制当前页码指示器（在底部中央显示当前页/总页数）
        String pageIndicator = (page + 1) + "/" + pages.length;
        TextRenderer.drawText(GameCanvas.graphics, 
            pageIndicator, 
            x + (width - TextRenderer.stringPixelWidth(pageIndicator)) / 2, 
            y + height - TextRenderer.fontHeight, 
            0xFF00FF00, 
            0xFF000000, 
            0x0003DE10);
        
        // 绘制右下角的返回提示
        TextRenderer.drawText(GameCanvas.graphics, 
            "返回", 
            x + width - TextRenderer.stringPixelWidth("返回"), 
            y + height - TextRenderer.fontHeight, 
            0xFFFFFFFF, 
            0xFF000000, 
            0x0003DE10);
    }
}
