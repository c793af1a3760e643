/*
 * Keeps a string and draws it into a clipped rectangle as lines of charsPerLine characters,
 * scrolling one line at a time. setBounds derives characters per line and lines per page from the
 * font, and drawText paints from line pageOffset onward. drawText records in overflowed whether
 * text remains below the area, and nextPage only advances while that flag is set, so paging
 * depends on the most recent drawText.
 */
import javax.microedition.lcdui.Graphics;

public class PagedText {
  /**
   * 描述文字区域上面x，y坐标，区域的宽度和高度
   */
  private int boundsWidth = 0;
  private int boundsHeight = 0;
  private int originX = 4;
  private int originY = 100;
  /**
   * 每行字数和一个页面最大显示的行数
   */
  private int charsPerLine = 16;
  private int maxLines = 16;
  /**
   * 翻页偏移量
   */
  protected int pageOffset = 0;
  /**
   * 判断是否还有下一页
   */
  private boolean overflowed = false;
  /**
   * 屏幕宽度，屏幕高度和要显示的字符串
   */
  private final int viewWidth;
  private final int viewHeight;
  private String text = "";

  /**
   * 以屏幕宽度和高度创建文字区域
   */
  public PagedText(int screenWidth,int screenHeight) {
    viewWidth = screenWidth;
    viewHeight = screenHeight;
  }

  public boolean isOverflowed() {
    return this.overflowed;
  }

  /**
   * 画出文字
   */
  public void drawText(Graphics g) {
    g.setFont(TarotResources.plainFont);
    g.setColor(0x0);
    g.setClip(originX,originY,boundsWidth,boundsHeight);

    //临时变量
    int line = 0;
    int offset = 0;
    int lineHeight = TarotResources.plainFont.getHeight();

    //设定超出标志
    overflowed = false;

    int lineX = originX;
    int lineY = originY;

    //当前字符串长度，逐个显示到结尾
    int chars = text.length();

    // Draw lines until all text has been drawn
    while (offset < chars) {
      ++line;

      // Draw if not offset
      if (line > pageOffset) {
        // Full line or the rest of the text
        if (offset + charsPerLine < chars) {
          g.drawSubstring(text,offset,charsPerLine,lineX,lineY,Graphics.TOP
              | Graphics.LEFT);
        } else {
          g.drawSubstring(text,offset,chars - offset,lineX,lineY,
              Graphics.TOP | Graphics.LEFT);
        }
        // Move to the next line
        lineY += lineHeight;
      }

      offset += charsPerLine;

      // If too many lines drawn, then overflowed
      if ((line - pageOffset) > maxLines) {
        overflowed = true;
        break;
      }
    }

    g.setClip(0,0,viewWidth,viewHeight);
  }

  public void nextPage() {
    if (overflowed) {
      pageOffset++;
    }
  }

  public void previousPage() {
    if (pageOffset > 0) {
      pageOffset--;
    }
  }

  /**
   * 设置文字区域左上角x，y坐标，区域的宽度和高度
   */
  public void setBounds(int x,int y,int width,int height) {
    boundsWidth = width;
    boundsHeight = height;
    originX = x;
    originY = y;

    // Character width is measured on one sample character and falls back to 12 if the font reports
    // zero. For example, a width of 114 with 12-pixel characters gives 114 / 12 = 9 characters per
    // line.
    int charWidth =
        TarotResources.plainFont.stringWidth("\u4eba");
    if (charWidth == 0) {
      charWidth = 12;
    }
    int lineHeight = TarotResources.plainFont.getHeight();
    charsPerLine = width / charWidth;
    maxLines = height / lineHeight;
  }

  /**
   * 设置要显示的字符串
   */
  public void setText(String newText) {
    if (newText != null) {
      text = newText;
    }
    // Paging restarts at the first line even when a null argument leaves the previous text in
    // place.
    pageOffset = 0;
  }
}
