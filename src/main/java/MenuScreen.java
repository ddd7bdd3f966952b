/*
 * Shows the main menu and owns the 128-byte settings save. The constructor loads the background
 * and menu-text tiles, then loadSave reads the save, or writes a default one when it is missing or
 * the wrong length. loadSave copies the bytes into volume, speed and the SongPlayScreen settings,
 * and storeSave copies those values back and writes them, so storeSave relies on loadSave having
 * run first. update moves the cursor, and a key press starts a short countdown, during which paint
 * blinks the chosen label, before the item's action runs.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Screen {
	/**
	 * Save layout, 128 bytes: 0 volume, 1 speed, 10 to 14 laneOrder, 20 speedLevel, 21 difficulty,
	 * 22 hintMode; other bytes stay zero.
	 */
	public static byte[] saveData;

	// Saved settings and the menu cursor
	public static int volume = 100;
	public static int speed = 100;
	/**
	 * Static, so the cursor position survives when the menu is rebuilt.
	 */
	public static int selected = 0;
	public static int itemCount = 6;

	public int x = GameCanvas.offsetX;
	public int y = GameCanvas.offsetY;
	public int width = GameCanvas.gameWidth;
	public int height = GameCanvas.gameHeight;

	public TileImageSet background;
	public TileImageSet menuText;
	public boolean confirming = false;
	public int countdown = 0;

	public final void update() {
		if (!confirming) {
			if (GameCanvas.isPressed(327680)) {
				// While confirming, navigation is ignored. Starting at 11 with the post-decrement
				// test below, the action runs on the 12th update after the press, when countdown
				// has reached 0.
				countdown = 11;
				confirming = true;
			}

			if (GameCanvas.isPressed(16384)) {
				selected = selected - 1;
				if (selected < 0) {
					selected = itemCount - 1;
				}
			}

			if (GameCanvas.isPressed(32768)) {
				selected = selected + 1;
				selected %= itemCount;
			}
		} else {
			if (countdown-- < 1) {
				switch (selected) {
				case 0:
					GameCanvas.startTransition(129);
					break;
				case 1:
					GameCanvas.startTransition(9);
					break;
				case 2:
					GameCanvas.startTransition(8);
					break;
				case 3:
					GameCanvas.startTransition(3);
					break;
				case 4:
					GameCanvas.startTransition(5);
					break;
				case 5:
					GameMIDlet.exitRequested = true;
					break;
				default:
					GameCanvas.startTransition(2);
					break;
				}
			}
		}
	}

	public final void paint(Graphics g) {
		background.drawTile(g, 0, x, y);

		// Tiles 0 and 1 are the two arrows, so menu item n uses tile n + 2.
		int tileIndex = selected + 2;

		// The label is skipped on odd countdown values, so it blinks while confirming and stays
		// steady while countdown is 0.
		if (countdown % 2 == 0) {
			menuText.drawTile(g, tileIndex, x + (width - menuText.getTileWidth(tileIndex)) / 2,
					(y + height) - (menuText.getTileHeight(tileIndex) + 8));
		}

		// The two arrows sit 8 pixels either side of the label and shift by the same sine term in
		// opposite directions, so they spread apart and close in as frameCount grows.
		menuText.drawTile(g, 0,
				x + (width - menuText.getTileWidth(tileIndex)) / 2 - menuText.getTileWidth(0) - 8
						- MathUtil.sin(GameCanvas.frameCount * 10) / 72,
				(y + height) - (menuText.getTileHeight(0) + 8));

		menuText.drawTile(g, 1,
				x + (width + menuText.getTileWidth(tileIndex)) / 2 + 8
						+ MathUtil.sin(GameCanvas.frameCount * 10) / 72,
				(y + height) - (menuText.getTileHeight(1) + 8));

	}

	private static void loadSave() {
		saveData = ResourceLoader.readSave();

		if (saveData == null || saveData.length != 128) {
			System.out.println("RMS Data Init ");
			saveData = new byte[128];

			for (int i = 0; i < 128; i++) {
				saveData[i] = 0;
			}

			saveData[0] = 100;
			saveData[1] = 100;
			saveData[10] = 4;
			saveData[11] = 1;
			saveData[12] = 5;
			saveData[13] = 3;
			saveData[14] = 6;
			saveData[20] = 5;
			saveData[21] = 3;
			saveData[22] = 0;

			ResourceLoader.writeSave(saveData);
		}

		volume = saveData[0];
		speed = saveData[1];

		for ( int i = 0; i < 5; i++ ) {
			// Only values 0 to 9 are taken; any other byte leaves that laneOrder entry as it was.
			if ( saveData[10 + i] >= 0 && saveData[10 + i] < 10 ) {
				SongPlayScreen.laneOrder[i] = saveData[10 + i];
			}
		}

		SongPlayScreen.speedLevel = saveData[20];
		SongPlayScreen.difficulty = saveData[21];
		SongPlayScreen.hintMode = saveData[22];

		System.out.println("Save Loaded ");
	}

	public static void storeSave() {
		// Each value is cast to byte, so it round-trips only within -128 to 127; a volume of 100
		// is stored as 100.
		saveData[0] = (byte) volume;
		saveData[1] = (byte) speed;
		saveData[10] = (byte) SongPlayScreen.laneOrder[0];
		saveData[11] = (byte) SongPlayScreen.laneOrder[1];
		saveData[12] = (byte) SongPlayScreen.laneOrder[2];
		saveData[13] = (byte) SongPlayScreen.laneOrder[3];
		saveData[14] = (byte) SongPlayScreen.laneOrder[4];
		saveData[20] = (byte) SongPlayScreen.speedLevel;
		saveData[21] = (byte) SongPlayScreen.difficulty;
		saveData[22] = (byte) SongPlayScreen.hintMode;
		ResourceLoader.writeSave(saveData);
	}

	public MenuScreen() {
		loadAssets();
		GameMIDlet.frameDelay = 50;
		GameCanvas.updateEnabled = true;
		GameCanvas.renderEnabled = true;
		GameCanvas.frameCount = 0;

		loadSave();
	}

	private void loadAssets() {
		background = new TileImageSet(null, 1);
		background.addTile(ResourceLoader.loadImage("/ui.pak", "menu.png"));
		background.release();
		
		menuText = new TileImageSet(null, ResourceLoader.getEntryNames("/menutext.pak").length);
		menuText.addTilesFromNames("/menutext.pak");
		menuText.release();
		
		ResourceLoader.cleanup();
	}
}
