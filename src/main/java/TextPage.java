import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * A text screen of the game.
 */
public class TextPage extends FullCanvas {
  private Tarot tarot;

  public TextPage(Tarot midlet) {
    tarot = midlet;
  }

  protected void paint(Graphics g) {
  }

  /**
   * Draws the two soft key labels in the bottom corners.
   */
  static void drawSoftKeys(Graphics g,int color,String leftLabel,String rightLabel,int width
      ,int height) {
    g.setColor(color);
    g.drawString(leftLabel,2,height - 2,Graphics.BOTTOM | Graphics.LEFT);
    g.drawString(rightLabel,width - 2,height - 2,Graphics.BOTTOM | Graphics.RIGHT);
  }
}
