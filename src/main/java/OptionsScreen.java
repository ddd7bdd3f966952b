/*
 * Lets the player edit volume, speed, key mode and hint display in a four-row list. The
 * constructor copies the current values from MenuScreen and SongPlayScreen into working fields,
 * and update edits only those copies. The confirm key writes them back and saves through
 * MenuScreen.storeSave before transition 2; the cancel key starts the same transition and leaves
 * the shared values unchanged. paint rebuilds each value string from the working fields every
 * frame and places arrows around the selected row.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsScreen implements Screen {
	// Screen dimensions
	public int x = GameCanvas.offsetX;
	public int y = GameCanvas.offsetY;
	public int width = GameCanvas.gameWidth;
	public int height = GameCanvas.gameHeight;

	// Current settings for each option
	public int keyModeSetting; // 三键/五键模式
	public int speedSetting;   // 游戏速度
	public int volumeSetting;  // 音量
	public int hintSetting;    // 是否显示提示

	// Currently selected option row
	public int selectedRow = 0;

	// Option labels
	public String[] labels = { "音量：", "速度：", "模式：", "提示:" };

	// display values
	public String[] values = new String[] {
		String.valueOf(MenuScreen.volume),
		String.valueOf(SongPlayScreen.speedLevel),
		String.valueOf(SongPlayScreen.difficulty),
		String.valueOf(SongPlayScreen.hintMode)
	};

	public OptionsScreen() {
		GameMIDlet.frameDelay = 10;
		GameCanvas.inputEnabled = true;
		GameCanvas.updateEnabled = true;
		GameCanvas.renderEnabled = true;
		GameCanvas.frameCount = 0;
		
		// Load current settings
		keyModeSetting = SongPlayScreen.difficulty;
		speedSetting = SongPlayScreen.speedLevel;
		volumeSetting = MenuScreen.volume;
		hintSetting = SongPlayScreen.hintMode;
	}

	public final void update() {
		// Handle confirm button
		if (GameCanvas.isPressed(327680)) {
			// Save settings back to game variables
			SongPlayScreen.difficulty = keyModeSetting;
			SongPlayScreen.speedLevel = speedSetting;
			SongPlayScreen.hintMode = hintSetting;
			MenuScreen.volume = volumeSetting;
			MenuScreen.storeSave();
			
			GameCanvas.startTransitionWithMessage(2, "读取中...");
		}

		// Handle cancel button
		if (GameCanvas.isPressed(131072)) {
			GameCanvas.startTransitionWithMessage(2, "读取中...");
		}

		// Navigate between option rows
		if (GameCanvas.isPressed(8192)) {
			selectedRow++;
			// Row changes wrap in both directions: from the last row (3) the next key gives 4 % 4
			// = 0, and from row 0 the previous key gives 3.
			selectedRow %= labels.length;
		}
		
		if (GameCanvas.isPressed(4096)) {
			selectedRow--;
			if (selectedRow < 0) {
				selectedRow = labels.length - 1;
			}
		}

		// Adjust values for selected option
		switch (selectedRow) {
			case 0: // Volume
				// Volume uses isHeld, so it changes by one on every update while the key stays
				// down and is kept within 0 to 100. Speed below uses isPressed and steps once per
				// press within 1 to 10.
				if (GameCanvas.isHeld(16384) && volumeSetting > 0) {
					volumeSetting--;
				}
				if (GameCanvas.isHeld(32768) && volumeSetting < 100) {
					volumeSetting++;
				}
				break;
				
			case 1: // Speed
				if (GameCanvas.isPressed(16384) && speedSetting > 1) {
					speedSetting--;
				}
				if (GameCanvas.isPressed(32768) && speedSetting < 10) {
					speedSetting++;
				}
				break;
				
			case 2: // Key mode (3键/5键)
				// The toggle swaps 3 with 1 and 2 with 0, and any other value is left unchanged.
				// paint shows 3 and 2 under one label and 1 and 0 under the other, so each press
				// flips the displayed mode.
				if (GameCanvas.isPressed(49152)) {
					// Toggle between 3-key and 5-key modes
					if (keyModeSetting == 3) {
						keyModeSetting = 1;
					} else if (keyModeSetting == 1) {
						keyModeSetting = 3;
					} else if (keyModeSetting == 2) {
						keyModeSetting = 0;
					} else if (keyModeSetting == 0) {
						keyModeSetting = 2;
					}
				}
				break;
				
			case 3: // Hint Setting
				// Any value other than 1, such as a saved 0, becomes 1, and 1 becomes 0.
				if (GameCanvas.isPressed(49152)) {
					// Toggle between Show and Hide
					if (hintSetting == 1) {
						hintSetting = 0;
					} else {
						hintSetting = 1;
					}
				}
				break;
		}
	}

	public final void paint(Graphics g) {
		// Fill screen with blue background
		GameCanvas.fillScreenClipped(0xFF0000FF);
		
		// Draw option labels and values
		for (int i = 0; i < labels.length; i++) {
			// Draw option label
			TextRenderer.drawText(GameCanvas.graphics, 
				labels[i], 
				x + 8, 
				y + 8 + (TextRenderer.fontHeight + 2) * i, 
				0xFF00FF00, 
				0xFF000000, 
				0x0003DE10);
			
			// Update and draw option value
			switch (i) {
				case 0:
					// Each entry is refreshed here before it is drawn, and the arrows below read
					// the same entry for the selected row.
					values[i] = String.valueOf(volumeSetting);
					break;
				case 1:
					values[i] = String.valueOf(speedSetting);
					break;
				case 2:
					values[i] = (keyModeSetting == 3 || keyModeSetting == 2) ? "三键模式" : "五键模式";
					break;
				case 3:
					values[i] = hintSetting == 1 ? "不显示" : "显示";
					break;
			}
			
			// Values start 32 pixels past the label's width, leaving a gap for the left arrow.
			TextRenderer.drawText(GameCanvas.graphics, 
				values[i], 
				x + 32 + TextRenderer.stringPixelWidth(labels[i]), 
				y + 8 + (TextRenderer.fontHeight + 2) * i, 
				0xFF00FF00, 
				0xFF000000, 
				0x0003DE10);
		}

		// Draw selection arrows
		TextRenderer.drawText(GameCanvas.graphics, 
			"<", 
			x + 24 + TextRenderer.stringPixelWidth(labels[selectedRow]) - MathUtil.sin(GameCanvas.frameCount * 11) / 64, 
			y + 8 + (TextRenderer.fontHeight + 2) * selectedRow, 
			0xFF00FF00, 
			0xFF000000, 
			0x0003DE10);
		
		// The left arrow starts at x + 24 plus the label width, 8 pixels before the value's x +
		// 32. This right arrow starts 10 pixels past x + 24 plus the combined label and value
		// width. Both sway by the same sine term in opposite directions.
		TextRenderer.drawText(GameCanvas.graphics, 
			">", 
			x + 24 + TextRenderer.stringPixelWidth(labels[selectedRow] + values[selectedRow]) + 10 + MathUtil.sin(GameCanvas.frameCount * 11) / 64, 
			y + 8 + (TextRenderer.fontHeight + 2) * selectedRow, 
			0xFF00FF00, 
			0xFF000000, 
			0x0003DE10);
		
		// Draw confirm prompt (left side)
		TextRenderer.drawText(GameCanvas.graphics, 
			"确定", 
			x, 
			y + height - TextRenderer.fontHeight, 
			0xFFFFFFFF, 
			0xFF000000, 
			0x0003DE10);
		
		// Draw cancel prompt (right side)
		TextRenderer.drawText(GameCanvas.graphics, 
			"取消", 
			x + width - TextRenderer.stringPixelWidth("取消"), 
			y + height - TextRenderer.fontHeight, 
			0xFFFFFFFF, 
			0xFF000000, 
			0x0003DE10);
	}
}
