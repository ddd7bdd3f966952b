import javax.microedition.lcdui.Graphics;

/**
 * One page of the game. GameCanvas calls update and then paint once per frame on the current
 * screen.
 */
public interface Screen {
    void update();

    void paint(Graphics g);
}
