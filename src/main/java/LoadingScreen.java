/*
 * Runs the start-up sequence: stages 0 to 2 each show one centred logo image, and stage 3 shows a
 * six-piece picture that fills in while song assets load in nine steps. The static stage outlives
 * each instance, and the constructor loads only the current stage's images, so stage must be set
 * before a screen is built. update advances it and starts transition 1. In stage 3 one progress
 * counter picks which asset batch to load, ends the sequence with transition 2 and drives what
 * paint draws.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen implements Screen {
	// Current loading stage
	public static int stage = 1;
	
	private Image logo;
	
	public TileImageSet frames;
	
	// Loading progress (0-100)
	private int progress = 0;
	
	// Track which thresholds have been reached
	private boolean[] thresholdReached = new boolean[9];

	public Random random;

	public LoadingScreen() {
		this.random = new Random();
		
		GameMIDlet.frameDelay = 50;
		GameCanvas.inputEnabled = true;
		GameCanvas.updateEnabled = true;
		GameCanvas.renderEnabled = true;
		GameCanvas.frameCount = 0;
		
		TextRenderer.setFontSize(Font.SIZE_SMALL);
		
		try {
			switch ( stage ) {
			case 0:
				logo = Image.createImage( "/splogo0.png" );
				break;
			case 1:
				logo = Image.createImage( "/splogo1.png" );
				break;
			case 2:
				logo = Image.createImage( "/cslogo.png" );
				break;
			case 3:
				frames = new TileImageSet( null, 6 );
				
				frames.addTile( Image.createImage( "/p1.png" ) );
				frames.addTile( Image.createImage( "/p2.png" ) );
				frames.addTile( Image.createImage( "/p3.png" ) );
				frames.addTile( Image.createImage( "/p4.png" ) );
				frames.addTile( Image.createImage( "/p5.png" ) );
				frames.addTile( Image.createImage( "/p6.png" ) );
				
				frames.release();
			}
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}
	@Override
	public final void update() {
		switch ( stage ) {
		case 0:
		case 1:
		case 2:
			// A logo stays up for more than 60 frames unless isPressed(-1) reports a press
			// earlier.
			if ( GameCanvas.frameCount > 60 || GameCanvas.isPressed( -1 ) ) {
				stage++;
				GameCanvas.startTransition( 1 );
			}
			return;
		case 3:
			// Nothing changes during the first ten frames of stage 3, so progress stays at 0 and
			// only the base tile is drawn.
			if ( GameCanvas.frameCount > 10 ) {

				
				try {
					// The chain tests the highest step first and runs at most one load per update.
					// Progress rises by at most 9 per update, and each band such as 11 to 20 is 10
					// wide, so progress lands in every band at least once. The batches therefore
					// load in the order 8, 7, ..., 0, and all nine finish before progress can
					// exceed 99.
					if ( progress > 99 ) {
						GameCanvas.startTransition( 2 );
					} else if ( thresholdReached[0] == false && progress > 90 ) {
						// Each flag index is also the argument passed to
						// SongPlayScreen.loadAssets: index 0 belongs to the step past 90 and index
						// 8 to the step past 10.
						thresholdReached[0] = true;
						SongPlayScreen.loadAssets( 0 );
					} else if ( thresholdReached[1] == false && progress > 80 ) {
						thresholdReached[1] = true;
						SongPlayScreen.loadAssets( 1 );
					} else if ( thresholdReached[2] == false && progress > 70 ) {
						thresholdReached[2] = true;
						SongPlayScreen.loadAssets( 2 );
					} else if ( thresholdReached[3] == false && progress > 60 ) {
						thresholdReached[3] = true;
						SongPlayScreen.loadAssets( 3 );
					} else if ( thresholdReached[4] == false && progress > 50 ) {
						thresholdReached[4] = true;
						SongPlayScreen.loadAssets( 4 );
					} else if ( thresholdReached[5] == false && progress > 40 ) {
						thresholdReached[5] = true;
						SongPlayScreen.loadAssets( 5 );
					} else if ( thresholdReached[6] == false && progress > 30 ) {
						thresholdReached[6] = true;
						SongPlayScreen.loadAssets( 6 );
					} else if ( thresholdReached[7] == false && progress > 20 ) {
						thresholdReached[7] = true;
						SongPlayScreen.loadAssets( 7 );
					} else if ( thresholdReached[8] == false && progress > 10 ) {
						thresholdReached[8] = true;
						SongPlayScreen.loadAssets( 8 );
					}
				
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// nextInt can be negative, so the remainder is taken before Math.abs, giving a
					// step from 0 to 9; a step of 0 leaves progress unchanged for that frame.
					int delta = Math.abs( random.nextInt() % 10 );
					
					progress += delta;
									
					if (progress > 100) {
						progress = 100;
					}
									
				} catch ( RuntimeException exception ) {
					exception.printStackTrace();
					// Any runtime failure during a load or a step prints its trace and starts
					// transition 1 instead of finishing the sequence.
					GameCanvas.startTransition( 1 );
				}
			}
		}
	}
	@Override
	public final void paint(Graphics g) {
		GameCanvas.fillScreenClipped(0xFFFFFFFF);
		
		switch ( stage ) {
		case 0:
		case 1:
		case 2:
			GameCanvas.fillScreenClipped(0xFFFFFFFF);
			GameCanvas.graphics.drawImage(logo, GameCanvas.halfWidth, GameCanvas.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
			return;
		case 3:
			GameCanvas.fillScreenClipped(0);
			
			// Falls through so each step also draws the pieces of the lower steps
			switch ( progress / 20 ) {
			// progress / 20 runs from 0 to 5: 45 gives case 2, which draws tiles 4, 3 and 2, and
			// 100 gives case 5, which draws all six.
			case 5:
				frames.drawTile( g, 1, GameCanvas.offsetX + 84, GameCanvas.offsetY + 60 );
			case 4:
				frames.drawTile( g, 0, GameCanvas.offsetX + 44, GameCanvas.offsetY + 60 );
			case 3:
				frames.drawTile( g, 5, GameCanvas.offsetX + 33, GameCanvas.offsetY + 83 );
			case 2:
				frames.drawTile( g, 4, GameCanvas.offsetX + 39, GameCanvas.offsetY + 111 );
			case 1:
				frames.drawTile( g, 3, GameCanvas.offsetX + 76, GameCanvas.offsetY + 111 );
			case 0:
				frames.drawTile( g, 2, GameCanvas.offsetX + 83, GameCanvas.offsetY + 89 );
			}
			
			
			TextRenderer.drawText(g, (progress) + "%", 
					GameCanvas.halfWidth - TextRenderer.stringPixelWidth(progress + "%") / 2, GameCanvas.halfHeight + 70, 0xFFFFFFFF, 0xFFFFFFFF, 16);	

			TextRenderer.drawText(g, "读取数据", GameCanvas.halfWidth - TextRenderer.stringPixelWidth("读取数据") / 2, GameCanvas.originX + 32, 0xFFFFFFFF, 0xFFFFFFFF, 16);	
		}
		
		
	}
	
}
