/*
 * Runs a full-screen MIDP game loop: it holds the active Screen, turns key events into bit flags,
 * and wipes between screens with a grid of black squares. Each advanceFrame call first swaps in
 * any requested screen through loadScreen, then repaint and serviceRepaints make paint run before
 * it returns, so one call is one whole frame. startTransition only records the next screen id and,
 * if a screen is showing, starts a closing wipe; loadScreen waits for that wipe to end, builds the
 * new screen and starts an opening wipe. All state is static, so screens read keys and flags
 * through the class itself.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Screen {
    // lifecycle handlers
    public static LifecycleHandler primaryHandler;
    /**
     * Each handler present gets pause from hideNotify and resume from showNotify; either may be
     * left null.
     */
    public static LifecycleHandler secondaryHandler;

    // input state
    private static int heldKeys = 0;
    /**
     * Key events between frames OR bits into heldKeys and pressedKeys; latchKeys copies them into
     * the prev fields once per frame, and isPressed and isHeld read only those copies, so a screen
     * sees one stable key set for its whole update.
     */
    private static int pressedKeys = 0;
    private static int releasedKeys = 0;
    private static int prevHeldKeys = 0;
    private static int prevPressedKeys = 0;

    // screen state
    private static Screen currentScreen = null;
    /**
     * Set by startTransition and consumed by loadScreen, which acts on it only once no wipe is
     * running.
     */
    private static boolean transitionPending = false;
    private static int nextScreenId = 0;

    // rendering state
    public static Graphics graphics = null;
    /**
     * These three flags gate the steps of paint; wipe types 4, 6, 8 and 10 turn all three off.
     */
    public static boolean inputEnabled = true;
    public static boolean updateEnabled = true;
    public static boolean renderEnabled = true;

    // transition state
    public static boolean transitioning = false;
    /**
     * Odd types are opening wipes with shrinking squares, even types closing wipes with growing
     * squares; transitionStep counts frames since the wipe began and sets the square size.
     */
    public static int transitionType = 0;
    public static int transitionStep = 0;
    public static String transitionMessage = null;
    public static int frameCount = 0;
    public static boolean paused = false;

    // screen dimension state
    public static int originX;
    /**
     * Filled once by the constructor from the canvas size, after full-screen mode is set.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    public static int offsetX;
    public static int offsetY;
    public static int gameWidth;
    public static int gameHeight;

    public GameCanvas() {
        // Full-screen mode is set before getWidth and getHeight are read, since those report the
        // area available in the current mode.
        this.setFullScreenMode(true);
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        halfWidth = screenWidth >> 1;
        halfHeight = screenHeight >> 1;
        // 游戏画面最大为176*208
        gameWidth = screenWidth >= 176 ? 176 : screenWidth;
        gameHeight = screenHeight >= 208 ? 208 : screenHeight;
        originX = 0;
        // Centres the game area: a 240x320 screen gives gameWidth 176 and offsetX (240 - 176) >> 1
        // = 32, gameHeight 208 and offsetY (320 - 208) >> 1 = 56; a screen narrower than 176 gives
        // gameWidth equal to screenWidth and offset 0.
        offsetX = screenWidth >= gameWidth ? ((screenWidth - gameWidth) >> 1) : (screenWidth - gameWidth);
        offsetY = screenHeight >= gameHeight ? ((screenHeight - gameHeight) >> 1) : (screenHeight - gameHeight);
        System.gc();
        // Queues screen id 1; with no current screen no closing wipe starts, so the first
        // advanceFrame builds it straight away.
        startTransition(1);
    }

    public final void update() {
    }

    /**
     * Each key maps to its own bit, and unknown codes give 0, so OR-ing them has no effect. Each
     * negative device code shares its bit with the paired positive code.
     */
    private static final int keyCodeToFlag(int keyCode) {
        // Digit keys map to 1 << digit, e.g. KEY_NUM5 gives 32; star and pound use 2048 and 1024,
        // the directions 4096 to 32768, the soft keys 65536 and 131072, and select 262144, so
        // callers can test several keys with one OR-ed mask.
        switch (keyCode) {
            case Canvas.KEY_NUM1: // 1
                return 2;

            case Canvas.KEY_NUM3: // 3
                return 8;

            case Canvas.KEY_NUM7: // 7
                return 128;

            case Canvas.KEY_NUM9: // 9
                return 512;

            case Canvas.KEY_NUM4: // 4
                return 16;

            case Canvas.KEY_NUM6: // 6
                return 64;

            case Canvas.KEY_NUM2: // 2
                return 4;

            case Canvas.KEY_NUM8: // 8
                return 256;

            case Canvas.KEY_NUM5: // 5
                return 32;

            case Canvas.KEY_NUM0: // 0
                return 1;


            case Canvas.KEY_STAR: // *
                return 2048;

            case Canvas.KEY_POUND: // #
                return 1024;

            case -6: // left soft key
            case 21:
                return 65536;

            case -7: // right soft key
            case 22:
                return 131072;

            case -4: // right
            case 5:
                return 32768;

            case -3: // left
            case 2:
                return 16384;

            case -1: // up
            case 1:
                return 4096;

            case -2: // down
            case 6:
                return 8192;

            case -5: // select
            case 20:
                return 262144;
        }
        return 0;
    }

    public final void keyPressed(int keyCode) {
        // While input is off every key bit, the latched copies included, is dropped, so a key
        // pressed then is not seen once input returns.
        if (!inputEnabled) {
            clearKeys();
            return;
        } else {
            int keyFlag = keyCodeToFlag(keyCode);
            // pressedKeys marks a press seen this frame and is cleared by latchKeys, while
            // heldKeys stays set until the release arrives.
            pressedKeys |= keyFlag;
            heldKeys |= keyFlag;
            return;
        }
    }

    public final void keyReleased(int keyCode) {
        if (!inputEnabled) {
            clearKeys();
            return;
        } else {
            int keyFlag = keyCodeToFlag(keyCode);
            releasedKeys |= keyFlag;
            // pressedKeys keeps its bit, so a press and release inside one frame still reads as
            // pressed on the next latch.
            heldKeys &= ~keyFlag;
            return;
        }
    }

    private static final void clearKeys() {
        // Unlike latchKeys this also resets heldKeys and the latched copies, so a key still down
        // counts as up until pressed again.
        prevPressedKeys = prevHeldKeys = heldKeys = pressedKeys = releasedKeys = 0;
    }

    private static final void latchKeys() {
        // Called once per frame from paint before the screen updates; held bits carry over while
        // press bits start fresh for the next frame.
        prevPressedKeys = pressedKeys;
        prevHeldKeys = heldKeys;
        pressedKeys = releasedKeys = 0;
    }

    public static final boolean isPressed(int flags) {
        // True if any bit of flags was pressed in the last latched frame; e.g. isPressed(4096 | 4)
        // matches the up key or key 2.
        return (prevPressedKeys & flags) != 0;
    }

    public static final boolean isHeld(int flags) {
        return (prevHeldKeys & flags) != 0;
    }

    private static final void loadScreen() {
        // Waits for any closing wipe from startTransition to finish, so the old screen stays
        // covered until it is dropped.
        if (transitionPending && !transitioning) {
            inputEnabled = false;
            clearKeys();
            transitionPending = false;
            // The old screen is released and collected before the new one is built, so both are
            // not held at once.
            currentScreen = null;
            System.gc();
            // Mode 1 picks an opening wipe of type 5, 7 or 9.
            beginTransition(1);

            // An id with no case, such as 4 or 6, leaves currentScreen null, and paint then draws
            // nothing.
            switch (nextScreenId) {
                case 1:
                    currentScreen = new LoadingScreen();
                    break;
                case 2:
                    currentScreen = new MenuScreen();
                    break;
				case 3:
                    currentScreen = new HelpScreen();
                    break;
                case 5:
                    currentScreen = new CreditsScreen();
                    break;
                case 7:
                    currentScreen = new ResultScreen();
                    break;
                case 8:
                    currentScreen = new OptionsScreen();
                    break;
                case 9:
                    currentScreen = new ScoreScreen();
                    break;
                case 10:
                    currentScreen = new HelpScreen2();
                    break;
                case 128:
                    currentScreen = new SongPlayScreen();
                    break;
				case 129:
                    currentScreen = new MenuScreen2();
                    break;
				case 130:
                    currentScreen = new ResultScreen2();
                    break;
            }

            System.gc();

            try {
                Thread.sleep(1);
            }catch (Exception e) {
            }
        }
    }

    public static final void startTransition(int screenId) {
        inputEnabled = false;
        clearKeys();
        // Only records the request; the new screen is built by loadScreen on the next
        // advanceFrame.
        transitionPending = true;
        nextScreenId = screenId;

        if (currentScreen != null) {
            // Mode 2 becomes closing wipe type 4, which freezes the old screen and shows this
            // default message once the squares cover it; with no screen showing there is nothing
            // to wipe.
            beginTransitionWithMessage(2, "\u8bfb\u53d6\u6570\u636e\u4e2d!\u8bf7\u7a0d\u5019...");
        }
    }

    /**
     * Same as startTransition, but the caller's message is shown when the closing wipe completes.
     */
    public static final void startTransitionWithMessage(int screenId, String message) {
        inputEnabled = false;
        clearKeys();
        transitionPending = true;
        nextScreenId = screenId;

        if (currentScreen != null) {
            beginTransitionWithMessage(2, message);
        }
    }

    /**
     * Callers pass 1 for an opening wipe and 2 for a closing one; the mode becomes the type that
     * paint switches on.
     */
    private static final void beginTransition(int mode) {
        transitioning = true;
        transitionType = mode;
        transitionStep = 0;
        transitionMessage = null;

        if (transitionType == 2) {
            transitionType = 4;
        } else if (transitionType <= 2) {
            // Because + binds tighter than <<, this adds (2 + r) << 1 with r from 0 to 2, i.e. 4,
            // 6 or 8, so mode 1 becomes type 5, 7 or 9.
            transitionType += 2 + (Math.abs((new Random()).nextInt()) % 3) << 1;
        }

        // Type 3 starts one step in; the even types stop input, update and render, so the old
        // screen is neither updated nor redrawn while the squares grow.
        if (transitionType == 3) {
            transitionStep = 1;
        } else if (transitionType == 4 || transitionType == 6 || transitionType == 8 || transitionType == 10) {
            inputEnabled = false;
            updateEnabled = false;
            renderEnabled = false;
        }
    }

    private static final void beginTransitionWithMessage(int mode, String message) {
        beginTransition(mode);
        // Set after beginTransition, which clears the message.
        transitionMessage = message;
    }

    public final void render(Graphics g) {
    }

    public final void paint(Graphics g) {
        try {
            // Kept in a static field so fillScreen, fillScreenClipped and resetClip draw on the
            // same Graphics during this paint.
            graphics = g;
            boolean transitionComplete;

            // Until loadScreen builds a screen nothing is drawn and no frames are counted.
            if (currentScreen != null) {
                if (inputEnabled) {
                    latchKeys();
                } else {
                    // Input off also clears the latched copies, so screens see no keys while input
                    // is disabled.
                    clearKeys();
                }

                if (updateEnabled) {
                    currentScreen.update();
                }

                if (renderEnabled) {
                    currentScreen.paint(g);
                }

                ++frameCount;

                if (transitioning) {
                    transitionComplete = false;
                    // The screen may have left a smaller clip; the squares must reach the whole
                    // display.
                    resetClip();
                    graphics.setColor(0);
                    switch (transitionType) {
                        default:
                            break;

                        case 2:
                        case 4:
                        case 6:
                        case 8:
                        case 10:
                            // One square per 16-pixel cell, with inclusive loops so a partial last
                            // row or column is covered; a 208-pixel height gives rows 0 to 13.
                            // Each square is centred on its cell and grows 2 pixels per frame.
                            for (int row = screenHeight / 16; row >= 0; --row) {
                                for (int col = screenWidth / 16; col >= 0; --col) {
                                    graphics.fillRect(col * 16 + 8 - transitionStep, row * 16 + 8 - transitionStep, transitionStep << 1, transitionStep << 1);
                                }
                            }

                            // Ends when the square reaches 18 pixels at step 9, covering its
                            // 16-pixel cell; only this frame sets transitionComplete for the
                            // message.
                            if (transitionStep << 1 > 16) {
                                transitionComplete = true;
                                transitioning = false;
                                inputEnabled = true;
                            }
                            break;

                        case 1:
                        case 3:
                        case 5:
                        case 7:
                        case 9:
                            for (int row = screenHeight / 16; row >= 0; --row) {
                                for (int col = screenWidth / 16; col >= 0; --col) {
                                    // Squares start as full 16-pixel cells and shrink by 2 pixels
                                    // a frame, each inset by transitionStep on every side,
                                    // uncovering what is drawn beneath.
                                    graphics.fillRect(col * 16 + transitionStep, row * 16 + transitionStep, 16 - (transitionStep << 1), 16 - (transitionStep << 1));
                                }
                            }
                            // At step 8 the size is 0 and the wipe ends; no message is drawn for
                            // these types.
                            if (transitionStep << 1 >= 16) {
                                transitioning = false;
                                inputEnabled = true;
                            }
                            break;
                    }

                    if (transitionComplete && transitionMessage != null) {
                        // Centres the message, since + and - bind tighter than >>: a 100-pixel
                        // text on a 240-pixel screen starts at x 70. Colours are white on black,
                        // and flag 16 draws the text once at the centre position with no shadow.
                        TextRenderer.drawText(graphics, transitionMessage, screenWidth - TextRenderer.stringPixelWidth(transitionMessage) >> 1, screenHeight - TextRenderer.fontHeight >> 1, 16777215, 0, 16);
                    }

                    // Advanced after drawing, so the first wipe frame uses the step set by
                    // beginTransition.
                    ++transitionStep;
                }
            }
        } catch (RuntimeException exception) {
            // A failing frame is logged and skipped rather than thrown out of paint.
            exception.printStackTrace();
        }
    }

    public final void advanceFrame() {
        loadScreen();
        // serviceRepaints blocks until the pending paint has run, so the frame is finished when
        // advanceFrame returns.
        repaint();
        serviceRepaints();
    }

    public final void hideNotify() {
        paused = true;

        if (primaryHandler != null) {
            primaryHandler.pause();
        }

        if (secondaryHandler != null) {
            secondaryHandler.pause();
        }
    }

    public final void showNotify() {
        if (primaryHandler != null) {
            primaryHandler.resume();
        }

        if (secondaryHandler != null) {
            secondaryHandler.resume();
        }
    }

    public final void sizeChanged(int w, int h) {
    }

    public final void pointerPressed(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void pointerDragged(int x, int y) {
    }

    private static void resetClip() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws within whatever clip is current, while fillScreenClipped resets the clip first to
     * cover the whole screen; both need graphics set by paint.
     */
    public static final void fillScreen(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static final void fillScreenClipped(int color) {
        resetClip();
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }
}
