/*
 * Holds up to a fixed number of tile images, filled in order from whole images, from rectangles
 * cut out of a current source image, or from the entries of a resource pack. sourceImage is shared
 * by addSourceTile and addSubTile, so setSourceImage must come first. Once a store fills the last
 * slot, addTile drops the source image and returns false, which ends the addGrid and
 * addTilesFromNames loops.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TileImageSet {

    public int capacity;
    public Image tiles[];
    private int count;
    private Image sourceImage;

    public TileImageSet(Image image, int total) {
        capacity = total;
        tiles = new Image[capacity];
        count = 0;
        setSourceImage(image);
    }

    public final void release() {
        // Only the source is let go; tiles already stored stay.
        sourceImage = null;
        System.gc();
        try {
            Thread.sleep(1);
        }catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }

    public final int getTileWidth(int frameIndex) {
        return tiles[frameIndex].getWidth();
    }

    public final int getTileHeight(int frameIndex) {
        return tiles[frameIndex].getHeight();
    }

    public final boolean addTile(Image image) {
        if (count < capacity) {
            if (image == null) {
                System.out.println("CSImageGprup : load image Error ! null img arg -_-!");
                // A null image becomes a 1x1 placeholder, so later indices stay in step and
                // getTileWidth still works.
                tiles[count] = Image.createImage(1, 1);
            } else {
                tiles[count] = image;
            }
            ++count;
        }

        // False also when this call filled the last slot: with capacity 3 the third add stores its
        // image and returns false. Images offered once full are dropped.
        if (count >= capacity) {
            release();
            return false;
        }

        return true;
    }

    public final void setSourceImage(Image source) {
        sourceImage = source;

        System.gc();
        try {
            Thread.sleep(1);
        }catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
    }

    public final boolean addSourceTile() {
        return addTile(sourceImage);
    }

    private boolean addSubTile(int x, int y, int width, int height) {
        return addTile(Image.createImage(sourceImage, x, y, width, height, 0));
    }

    public final void addGrid(int x, int y, int width, int height, int tileWidth, int tileHeight) {
        if (count >= capacity) {
            return;
        }

        // Cuts row by row; a 64x32 area with 16x16 tiles gives 4 columns and 2 rows, 8 tiles, and
        // any leftover strip narrower than a tile is skipped.
        for (int row = 0; row < height / tileHeight; ++row) {
            for (int col = 0; col < width / tileWidth; ++col) {
                if (!addSubTile(x + tileWidth * col, y + tileHeight * row, tileWidth, tileHeight)) {
                    return;
                }
            }
        }
    }

    public final void addTilesFromNames(String pak) {
        if (count >= capacity) {
            return;
        }

        String[] names = ResourceLoader.getEntryNames(pak);

        for (int index = 0; index < names.length; ++index) {
            // Each entry replaces the source image and is stored whole.
            setSourceImage(ResourceLoader.loadImage(pak, names[index]));
            if (!addSourceTile()) {
                break;
            }
        }
    }

    public final void drawTile(Graphics graphics, int index, int x, int y) {
        // (x, y) is the tile's top-left corner.
        graphics.drawRegion(tiles[index], 0, 0, tiles[index].getWidth(), tiles[index].getHeight(), Sprite.TRANS_NONE, x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}
