import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The main menu. After 开始占卜 its items are those of the pause overlay, in the same order, so
 * selectMenuItem serves both screens.
 */
public class GameCanvas extends FullCanvas {
  /**
   * The trial and pay flags, kept with SaveData.writeRecordInt: bitMasks[0] and bitMasks[1] mark
   * the two free readings, bitMasks[3] the payment.
   */
  static int screenFlags = 0;
  static final int[] bitMasks = {1,2,4,8};
  static SaveData storage = null;
  private Tarot tarot;
  private int menuSelection = 0;

  public GameCanvas(Tarot midlet) {
    tarot = midlet;
  }

  protected void paint(Graphics g) {
    g.setColor(0xf0e8d0);
    g.fillRect(0,0,getWidth(),getHeight());
    g.setFont(TarotResources.plainFont);
    drawMenuItems(g,"开始占卜&游戏帮助&游戏设置&更多下载&关于我们&退出游戏&",8421631,255
        ,getWidth(),getHeight(),menuSelection);
    TextPage.drawSoftKeys(g,8421631,"选择","",getWidth(),getHeight());
  }

  public void keyPressed(int keyCode) {
    int gameAction = tarot.canvas.mapKey(keyCode);
    if (gameAction == Canvas.UP) {
      // Six items wrap around, so moving up from 0 gives 5.
      menuSelection = (menuSelection + 5) % 6;
    } else if (gameAction == Canvas.DOWN) {
      menuSelection = (menuSelection + 1) % 6;
    } else if ((gameAction == Canvas.FIRE) || (gameAction == TarotCanvas.KEY_SELECT)) {
      selectMenuItem(menuSelection);
    }
    repaint();
  }

  /**
   * Opens menu item n: 0 starts a reading, 1 help, 2 settings, 3 more downloads, 4 about and 5
   * exits.
   */
  public void selectMenuItem(int n) {
    switch (n) {
      case 0:
        int trial = (screenFlags & bitMasks[0]) == 0 ? bitMasks[0] : bitMasks[1];
        if ((screenFlags & bitMasks[3]) != 0) {
          tarot.canvas.startReading();
        } else if ((screenFlags & trial) == 0) {
          // Unpaid: the first two readings are marked and saved, then the pay prompt shows.
          screenFlags |= trial;
          storage.writeRecordInt(screenFlags);
          tarot.canvas.startReading();
        } else {
          tarot.canvas.showPayPrompt();
        }
        tarot.display.setCurrent(tarot.canvas);
        break;
      case 1:
        tarot.textPage.showPage("游戏帮助","开始占卜后先阅读说明，按上下键滚动文字，按中间键继续。选牌时按左右键"
            + "移动，按中间键选中一张，共选七张。每张牌翻开后显示牌义，按上下键滚动，按中间键看下一张。"
            + "占卜中按软键暂停，可以查看帮助、设置等，按右软键继续占卜。");
        break;
      case 2:
        tarot.textPage.showSettings();
        break;
      case 3:
        tarot.textPage.showPage("更多下载","更多好玩的游戏，敬请关注示例工作室的新作品。");
        break;
      case 4:
        tarot.textPage.showPage("关于我们","塔罗占卜由示例工作室制作。欢迎加入示例工作室玩家群：12345678。");
        break;
      case 5:
        tarot.destroyApp(true);
        tarot.notifyDestroyed();
        break;
    }
  }

  /**
   * Draws the items, each ending with '&', one a line around the middle of the screen, the
   * selected one in selectedColor.
   */
  static void drawMenuItems(Graphics g,String items,int color,int selectedColor,int width
      ,int height,int selection) {
    int lineHeight = g.getFont().getHeight() + 4;
    int count = 0;
    for (int i = 0;i < items.length();i++) {
      if (items.charAt(i) == '&') {
        count++;
      }
    }
    int y = (height - count * lineHeight) / 2;
    int start = 0;
    for (int index = 0;index < count;index++) {
      int end = items.indexOf('&',start);
      g.setColor(index == selection ? selectedColor : color);
      g.drawString(items.substring(start,end),width / 2,y,Graphics.TOP | Graphics.HCENTER);
      start = end + 1;
      y += lineHeight;
    }
  }
}
