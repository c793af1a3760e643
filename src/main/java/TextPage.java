import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A text screen of the game: a title and its text, which UP/DOWN scroll. The settings page shows
 * the music setting, which select toggles. The right soft key goes back to where the page was
 * opened.
 */
public class TextPage extends FullCanvas {
  private Tarot tarot;
  private String title = "";
  private PagedText textBox;
  private boolean settings = false;

  public TextPage(Tarot midlet) {
    tarot = midlet;
    textBox = new PagedText(getWidth(),getHeight());
    textBox.setBounds(8,24,getWidth() - 16,getHeight() - 44);
  }

  /**
   * Shows a page with its title and text.
   */
  public void showPage(String pageTitle,String text) {
    title = pageTitle;
    settings = false;
    textBox.setText(text);
    tarot.display.setCurrent(this);
  }

  /**
   * Shows the music setting with its current value.
   */
  public void showSettings() {
    showPage("游戏设置",musicText());
    settings = true;
  }

  private static String musicText() {
    return GameCanvas.storage.isMusicOn() ? "音乐：开" : "音乐：关";
  }

  protected void paint(Graphics g) {
    g.setColor(0xf0e8d0);
    g.fillRect(0,0,getWidth(),getHeight());
    g.setFont(TarotResources.plainFont);
    g.setColor(255);
    g.drawString(title,getWidth() / 2,4,Graphics.TOP | Graphics.HCENTER);
    textBox.drawText(g);
    drawSoftKeys(g,8421631,settings ? "更改" : "","返回",getWidth(),getHeight());
  }

  public void keyPressed(int keyCode) {
    int gameAction = tarot.canvas.mapKey(keyCode);
    if (gameAction == TarotCanvas.KEY_BACK) {
      tarot.navigator.show();
      return;
    }
    if (gameAction == Canvas.UP) {
      textBox.previousPage();
    } else if (gameAction == Canvas.DOWN) {
      textBox.nextPage();
    } else if (settings
        && ((gameAction == Canvas.FIRE) || (gameAction == TarotCanvas.KEY_SELECT))) {
      // The music starts or stops at once, and the next start reads the saved value.
      boolean on = !GameCanvas.storage.isMusicOn();
      GameCanvas.storage.setMusicOn(on);
      if (on) {
        tarot.music.startLoop();
      } else {
        tarot.music.stopPlayer();
      }
      textBox.setText(musicText());
    }
    repaint();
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
