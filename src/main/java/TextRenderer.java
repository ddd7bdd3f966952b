/*
 * Static text helpers that share one current font and one tile set used as a digit font. drawText
 * draws a string with Graphics.drawString at chosen one-pixel offsets, first in the shadow colour
 * and then in the fill colour, or hands digit strings to drawDigits when flag bit 262144 is set.
 * setFontSize must set a real size before drawText or stringPixelWidth, and setTileSet must run
 * before digits are drawn as tiles.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TextRenderer {

    /**
     * Starts at -1, the no-font value, so setFontSize(-1) returns at once and font stays null.
     */
    public static int fontSize = -1;
    public static Font font;
    public static int fontHeight;
    /**
     * Tile index of the '0' image; digit d is drawn with tile digitBase + d.
     */
    private static int digitBase;
    public static TileImageSet tileSet;
    public static int charSpacing;

    /**
     * -1 means no font, and later text drawing needs one set. Any other value is passed as the
     * Font size, with the system face and plain style.
     */
    public static final void setFontSize(int newSize) {
        if (newSize == fontSize) {
            return;
        }

        fontSize = newSize;

        if (fontSize == -1) {
            font = null;
            fontHeight = 0;
            return;
        }

        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize);
        fontHeight = font.getHeight();
    }

    public static final void setTileSet(TileImageSet imageSet, int spacing, int baseIndex) {
        digitBase = baseIndex;
        tileSet = imageSet;
        charSpacing = spacing;
    }

    public static final int stringPixelWidth(String text) {
        return font.stringWidth(text) - 1;
    }

    public static final int digitStringWidth(String digits) {
        if (digits == null || tileSet == null) {
            return 0;
        }

        // Every digit is measured with the width of the '0' tile; with width 7 and spacing 1,
        // "123" gives 8 * 3 - 1 = 23, with no spacing after the last digit.
        return (tileSet.getTileWidth(digitBase) + charSpacing) * digits.length() - charSpacing;
    }

    public static final void drawDigits(Graphics graphics, String digits, int x, int y) {
        if (tileSet == null) {
            return;
        }

        int offsetX = x;
        int advance = tileSet.getTileWidth(digitBase) + charSpacing;

        for (int index = 0; index < digits.length(); ++index) {
            tileSet.drawTile(graphics, digitBase + digits.charAt(index) - '0', offsetX, y);
            offsetX += advance;
        }
    }

    // each bit of flags selects one of the 3x3 positions around (x, y)
    private static final void drawOutline(Graphics graphics, String text, int x, int y, int color, int flags) {
        if (flags != 0) {
            graphics.setColor(color);
            // Walks the nine positions row by row from (x - 1, y - 1), shifting bit once per
            // position: value 1 is top-left, 16 is (x, y) itself, 256 is bottom-right; higher bits
            // are never reached.
            for (int offsetX = x - 1, offsetY = y - 1, bit = 1; ; ) {
                if ((bit & flags) != 0) {
                    graphics.drawString(text, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
                }

                if (++offsetX > x + 1) {
                    if (++offsetY > y + 1) {
                        break;
                    }

                    offsetX = x - 1;
                }

                bit <<= 1;
            }
        }
    }

    public static final void drawText(Graphics graphics, String text, int x, int y, int fillColor, int shadowColor, int flags) {
        // Bits 0 to 8 choose fill positions, bits 9 to 17 shadow positions, and bit 18 sends
        // digit-first strings to tiles; an empty text with bit 18 set throws at charAt(0).
        if ((flags & 262144) != 0 && text.charAt(0) >= '0' && text.charAt(0) <= '9') {
            drawDigits(graphics, text, x, y);
            return;
        }

        graphics.setFont(font);
        // The shadow goes first so the fill lands on top; bit 18 shifts down to bit 9, which
        // drawOutline never reads.
        drawOutline(graphics, text, x, y, shadowColor, flags >> 9);
        drawOutline(graphics, text, x, y, fillColor, flags);
    }

    public static final void drawImageRegion(Graphics g, Image image, int x, int y, int width, int height, int offsetX, int offsetY) {
        // x and y are the source corner in image, offsetX and offsetY the destination on g.
        g.drawRegion(image, x, y, width, height, Sprite.TRANS_NONE, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
    }
}
