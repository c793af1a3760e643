/*
 * Runs a tarot reading: an intro text, picking seven of 22 shuffled cards, a sparkle phase, then
 * for each card a flying-card animation and a sliding reveal of its image and meaning, and finally
 * an end image. The int state selects the phase (0 intro, 1 picking, 2 sparkle, 3 flight, 4
 * reveal, 5 end, 7 pay prompt). keyPressed and advanceState change phases on input, and
 * updateAnimation changes them on timing. A thread started by startReading calls updateAnimation
 * and repaint in a loop, and each frame is composed offscreen. loadImages must run before
 * startReading, since it creates the text box.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TarotCanvas extends FullCanvas implements Runnable {
  /**
   * Number of cards picked per reading and of slots in cardX and cardY.
   */
  private static final int CARD_COUNT = 7;
  /**
   * Final value of textStep, when the sliding panels are fully in place and the description text
   * is drawn.
   */
  private static final int MAX_STAGE = 6;
  /** target frame time in milliseconds during the card animations */
  private static final int ANIMATION_DELAY_MS = 280;
  private int screenWidth;
  private int screenHeight;
  /** The loop running indicator. */
  private boolean running = false;
  /** The current stage of the reading. */
  private int state = 4;
  private Random random;
  private PagedText textBox;
  /**
   * The positions of the seven card slots.
   */
  private static final int[] cardX = {78,17,141,78,17,141,78};
  /**
   * Slot coordinates, indexed by pick order; slot 0 is the lowest on the screen.
   */
  private static final int[] cardY = {145,107,107,76,42,42,13};
  /**
   * The images to be drawn when the loop is running.
   */
  private static Image endImage = null;

  private static Image background = null;

  private static Image[] cardImages = null;

  private static Image cardBack = null;

  private static Image cardMotion = null;

  private static Image enchantress = null;

  private static Image curtain = null;

  private static Image descBox = null;

  private static Image star = null;

  /**
   * Scroll state for layoutText: the index of the first wrapped line drawn, the wrapped lines,
   * their count and how many fit in the area.
   */
  int scrollOffset;
  String[] lines;
  int lineCount;
  int visibleLines;
  boolean finished;
  /**
   * Last padded text laid out; an equal string skips re-wrapping and keeps the scroll offset.
   */
  String lastText = "";
  boolean textFits;
  private boolean overlayShown = false;
  private GameCanvas menuScreen;
  private int chosenCount = 0;
  /**
   * Position among the cards not yet picked, from 0 to 21 - chosenCount.
   */
  private int cursor = 0;
  /**
   * Slot of the card being revealed; it starts at -1, so the first flight targets slot 0.
   */
  private int pickIndex = -1;
  /**
   * cardUsed is indexed by deck position, cardIds holds the shuffled card ids at those positions,
   * and chosen holds picked ids in pick order.
   */
  private boolean[] cardUsed = new boolean[22];
  private int[] cardIds = new int[22];
  private int[] chosen = new int[CARD_COUNT];
  /**
   * Frame counters: motionFrame runs 0..4 for the flight strip and shuffleFrame runs 0..3 for the
   * sparkle strip.
   */
  private int motionFrame = 0;
  private int shuffleFrame = 0;
  private int pendingCount = 0;
  private int menuSelection = 0;
  /**
   * Slide-in progress, from 0 to MAX_STAGE, for the intro and reveal panels.
   */
  private int textStep = 0;
  /**
   * Full sparkle cycles counted in state 2.
   */
  private int phaseTicks = 0;
  /**
   * Far outside the small game action constants of Canvas, so a mapped soft key never equals a
   * game action.
   */
  static final int KEY_SELECT = 90000001;

  static final int KEY_BACK = 90000002;

  private TextPage softKeyBar = null;

  private Image offscreen = null;
  private Graphics offscreenGraphics = null;

  private static Image pauseIcon = null;

  /**
   * Soft key names inserted into the pay prompt text.
   */
  static String softKeyLabels[] = {"左","右"};
  private ScreenSwitcher navigator = null;
  /**
   * Its send result decides whether the pay prompt unlocks play.
   */
  SmsSender progress;

  /**
   * Maps the soft keys, each known by several key codes, to KEY_SELECT and KEY_BACK, and every
   * other key to its game action.
   */
  public int mapKey(int keyCode) {
    if ((keyCode == 22) || (keyCode == -22) || (keyCode == -6)) {
      return KEY_SELECT;
    }
    if ((keyCode == 21) || (keyCode == -21) || (keyCode == -7)) {
      return KEY_BACK;
    }
    return this.getGameAction(keyCode);
  }

  /**
   * Called when a key is pressed. The key is handled by the pay prompt,
   * the pause overlay or the reading, in that order.
   * @param keyCode the code of the key pressed
   */
  public void keyPressed(int keyCode) {
    int gameAction = mapKey(keyCode);

    // In the pay prompt, select pays, back leaves, and up and down scroll the prompt text. Any
    // other key falls through to the normal handling below.
    if (state == 7) {
      if (gameAction == KEY_SELECT) {
        // 按“左”软键发短信
        if (progress.send() == 0) {
          GameCanvas.screenFlags =
              (GameCanvas.screenFlags) + GameCanvas.bitMasks[3];
          GameCanvas.storage
              .writeRecordInt(GameCanvas.screenFlags);
          startReading();
        }
        return;
      } else if (gameAction == KEY_BACK) {
        // 如果不付费，重新回到主菜单
        navigator.display.setCurrent(menuScreen);
        repaint();
        return;
      } else if (gameAction == Canvas.UP) {
        scrollUp();
        repaint();
        return;
      } else if (gameAction == Canvas.DOWN) {
        scrollDown();
        repaint();
        return;
      }
    }

    // With the overlay open, every key goes to the menu; otherwise either soft key opens it.
    if (this.overlayShown == true) {
      this.handleKey(gameAction);
    } else {
      if ((gameAction == KEY_SELECT) || (gameAction == KEY_BACK)) {
        showPauseOverlay();
      } else {
        switch (gameAction) {
          case Canvas.LEFT:
            if ((state == 1) || (state == 0)) {
              // Steps left with wraparound over the cards not yet picked, so 0 becomes the last one.
              cursor = (cursor + 21 - chosenCount) % (22 - chosenCount);
            }
            break;
          case Canvas.RIGHT:
            if (state == 1) {
              cursor = (cursor + 1) % (22 - chosenCount);
            }
            break;
          case Canvas.UP:
            if ((state == 4) || (state == 0)) {
              textBox.previousPage();
            }
            break;
          case Canvas.DOWN:
            if ((state == 4) || (state == 0)) {
              textBox.nextPage();
            }
            break;
          case Canvas.FIRE:
            // Fire confirms the current phase; the allowed transitions are in advanceState.
            advanceState();
            break;
        }
      }
    }
  }

  /**
   * Handles a key while the pause overlay is shown.
   * @param gameAction the mapped key
   */
  public void handleKey(int gameAction) {
    // Back closes the overlay; the loop thread polls overlayShown and resumes animating.
    if (gameAction == KEY_BACK) {
      hidePauseOverlay();
      return;
    }
    if (gameAction == KEY_SELECT) {
      navigator.setDisplayable(this);
      // Menu items are passed 1-based, so the first of the five entries drawn by drawMenu is 1.
      menuScreen.selectMenuItem(menuSelection + 1);
      return;
    }
    switch (gameAction) {
      case Canvas.UP:
        // Adding 4 modulo 5 steps up with wraparound, so item 0 goes to item 4.
        menuSelection = (menuSelection + 4) % 5;
        repaint(0,0,screenWidth,screenHeight);
        break;
      case Canvas.DOWN:
        menuSelection = (menuSelection + 1) % 5;
        repaint(0,0,screenWidth,screenHeight);
        break;
      case Canvas.FIRE:
        navigator.setDisplayable(this);
        menuScreen.selectMenuItem(menuSelection + 1);
        break;
    }
  }

  /**
   * Drops every shared image, including the card images; loadImages must run again before this
   * canvas paints.
   */
  public static void releaseImages() {
    if (cardImages != null) {
      for (int i = 0;i < cardImages.length;i++) {
        cardImages[i] = null;
      }
    }
    cardImages = null;
    background = null;
    cardBack = null;
    cardMotion = null;
    enchantress = null;
    descBox = null;
    curtain = null;
    star = null;
    endImage = null;
    pauseIcon = null;
  }

  public void resetScroll() {
    finished = true;
    lineCount = 0;
    scrollOffset = 0;
  }

  /** Shows the pay prompt. */
  public void showPayPrompt() {
    state = 7;
  }

  public void layoutText(Graphics g,String str,int x,int y,int width,int height) {
    visibleLines = height / (g.getFont().getHeight() + 2);
    // Two spaces are appended, and the final character is left off when the last line is cut, so
    // only padding is lost. An unchanged string returns early, keeping the lines and the scroll
    // offset.
    str = str == null ? "  " : str + "  ";
    if (lastText != null) {
      if (lastText.compareTo(str) == 0) {
        return;
      }
      resetScroll();
      lastText = str;
    } else {
      lastText = str;
    }
    int lineStart = 0;
    int currLines = 0;
    String[] tmplines = new String[100];
    int index = 0;
    // The cap keeps the line count within the 100-entry temporary array. A '^' forces a break and
    // is itself dropped.
    while (index < str.length() && currLines <= 98) {
      String l;
      if (str.charAt(index) == '^') {
        l = str.substring(lineStart,index);
        lineStart = index + 1;
        tmplines[currLines++] = l;
      } else if (index == str.length() - 1) {
        tmplines[currLines++] = str.substring(lineStart,index);
        break;
      } else {
        String prefix = str.substring(lineStart,index);
        int prefixWidth = g.getFont().stringWidth(prefix);
        // Once the text from lineStart up to index reaches width pixels, the line ends before
        // index - 1 and the next line starts there, so the character that overflowed leads the
        // next line.
        if (prefixWidth >= width) {
          l = str.substring(lineStart,index - 1);
          lineStart = index - 1;
          tmplines[currLines++] = l;
        }
      }
      index++;
    }
    if (lines != null) {
      index = 0;
      while (index < lines.length) {
        lines[index] = null;
        index++;
      }
      lines = null;
    }
    if (lines == null) {
      // Copies into an array of exactly lineCount entries, which canScrollDown compares against.
      lines = new String[currLines];
      index = 0;
      while (index < lines.length) {
        lines[index] = tmplines[index];
        index++;
      }
    }
    lineCount = currLines;
    if (tmplines != null) {
      index = 0;
      while (index < tmplines.length) {
        tmplines[index] = null;
        index++;
      }
      tmplines = null;
    }
    return;
  }

  /**
   * 绘制提示信息。
   */
  public void drawWrappedText(Graphics g,String text
      ,int x,int y,int width,int height) {
    //设置可视行数。
    this.layoutText(g,text,x,y,width,height);
    //按区域裁剪。
    if (textFits == false) {
      g.setClip(x,y,width,height);
    }
    // Draws one line beyond visibleLines, so a partly visible line appears at the bottom. The line
    // step of font height plus 1 is one pixel tighter than the step used to count visible lines.
    for (int i = scrollOffset;(i < lines.length)
        && (i < scrollOffset + visibleLines + 1);i++) {
      //水平向左靠齐，垂直向上靠齐。
      g.drawString(lines[i],x,y,Graphics.TOP | Graphics.LEFT);
      y += g.getFont().getHeight() + 1;
    }
    //重置绘图裁剪区域。
    g.setClip(0,0,208,208);
  }

  /**
   * 居中绘制提示信息。
   */
  public void drawCenteredText(Graphics g,String text,int x
      ,int y,int width,int height) {
    this.layoutText(g,text,x,y,width,height);
    g.setClip(x,y,width,height);
    for (int i = scrollOffset;(i < lines.length)
        && (i < scrollOffset + visibleLines + 1);i++) {
      // Anchored at the centre of the area, so each line is centred horizontally.
      g.drawString(lines[i],x + width / 2,y,Graphics.TOP
          | Graphics.HCENTER);
      y += g.getFont().getHeight() + 1;
    }
    g.setClip(0,0,208,208);
  }

  public void scrollDownIfMore() {
    if (canScrollDown()) {
      scrollDown();
    }
  }

  public boolean canScrollDown() {
    if (lines == null) {
      return false;
    }
    if ((scrollOffset + visibleLines) < lines.length) {
      return true;
    }
    return false;
  }

  public boolean canScrollUp() {
    if (lines == null) {
      return false;
    }
    if (scrollOffset > 0) {
      return true;
    }
    return false;
  }

  public void scrollDown() {
    if ((scrollOffset + visibleLines) < lines.length) {
      scrollOffset++;
    }
  }

  public void scrollUp() {
    if (scrollOffset > 0) {
      scrollOffset--;
    }
  }

  /**
   * Updates the animation for this screen.
   */
  public void updateAnimation() {
    // In the flight phase, each cycle of 5 frames ends with the next card revealed and a 400 ms
    // pause on this thread.
    if (state == 3) {
      // 飞牌动画只包含 5 帧
      motionFrame = (motionFrame + 1) % 5;
      if (motionFrame == 0) {
        pickNextCard();
        try {
          Thread.sleep(400L);
        } catch (Exception e) {
        }
      }
    } else if (state == 2) {
      // In the sparkle phase, three full cycles of 4 frames (12 frames at about 280 ms each) lead
      // to the first flight.
      shuffleFrame = (shuffleFrame + 1) % 4;
      if (shuffleFrame == 0) {
        phaseTicks += 1;
        if (phaseTicks >= 3) {
          phaseTicks = 0;
          state = 3;
        }
      }
    } else {
      if ((state == 0) || (state == 4)) {
        // textStep rises by one per frame and stops at MAX_STAGE; the modulo never wraps, because
        // it is applied only below that value.
        if (textStep < MAX_STAGE) {
          textStep = (textStep + 1) % (MAX_STAGE + 1);
        }
      }
    }
  }

  /**
   * Loads images for the loop.
   */
  public void loadImages() {
    // Loading stops at the first failing image, leaving that image and the rest null.
    try {
      background = TarotResources.loadImage("background.png");
      cardImages = TarotResources.loadImages("",22);
      cardBack = TarotResources.loadImage("card.png");
      cardMotion = TarotResources.loadImage("cardmotion.png");
      enchantress = TarotResources.loadImage("enchantress.png");
      descBox = TarotResources.loadImage("descbox.png");
      curtain = TarotResources.loadImage("curtain.png");
      star = TarotResources.loadImage("star.png");
      endImage = TarotResources.loadImage("end.png");
      pauseIcon = TarotResources.loadImage("pause.png");
    } catch (Exception e) {
      System.out.println("error loading the scene images");
    }
    // The text box and the identity order of cardIds are set up only here, before any shuffle.
    textBox = new PagedText(screenWidth,screenHeight);
    int index = 0;
    while (index < 22) {
      cardIds[index] = index;
      index += 1;
    }
  }

  /**
   * Called to paint this FullCanvas (really glorified gaming canvas).
   */
  protected void paint(Graphics g) {
    // The frame is built in the offscreen image and copied to g at the end of drawScene, so the
    // screen never shows a partial frame.
    offscreenGraphics.setColor(0x8080ff);
    offscreenGraphics.fillRect(0,0,screenWidth,screenHeight);
    drawScene(g);
  }

  /**
   * 绘制主画面。
   */
  private void drawScene(Graphics g) {
    offscreenGraphics.drawImage(background,0,0,Graphics.TOP | Graphics.LEFT);
    if (state == 7) {
      drawConfirmDialog(offscreenGraphics);
    } else if ((state == 0) || (state == 4)) {
      drawSpread(offscreenGraphics);
    } else if (state == 2) {
      drawChosenCards(offscreenGraphics);
    } else if (state == 3) {
      drawShuffleAnimation(offscreenGraphics);
    } else if (state == 1) {
      // Picking phase: unpicked cards are fanned 6 pixels apart along the bottom, and the one at
      // the cursor is lifted 4 pixels and outlined in blue. cursorX = 6 + cursor * 6 matches the x
      // of the cursor-th unpicked card.
      int x = 6;
      int y = screenHeight - 8;
      int index = 0;
      int card = 0;
      while (card < 22) {
        if (!cardUsed[card]) {
          if (index != cursor) {
            offscreenGraphics.drawImage(cardBack,x,y,Graphics.BOTTOM
                 | Graphics.LEFT);
          }
          x += 6;
          index += 1;
        }
        card += 1;
      }
      int drawn = 0;
      // Cards already picked fill the spread slots in pick order.
      while (drawn < chosenCount) {
        offscreenGraphics.drawImage(cardBack,cardX[drawn],cardY[drawn]
             ,Graphics.TOP | Graphics.LEFT);
        drawn += 1;
      }
      int cursorX = 6 + cursor * 6;
      offscreenGraphics.drawImage(cardBack,cursorX,y - 4,Graphics.BOTTOM
           | Graphics.LEFT);
      offscreenGraphics.setColor(0xff);
      offscreenGraphics.drawRect(cursorX,y - cardBack.getHeight() - 4
          ,cardBack.getWidth(),cardBack.getHeight());
    } else if (state == 5) {
      int endX = (screenWidth - endImage.getWidth()) / 2;
      int endY = (screenHeight - endImage.getHeight()) / 2;
      offscreenGraphics.drawImage(endImage,endX,endY,Graphics.TOP | Graphics.LEFT);
    }
    // The pause icon is drawn in every state except the pay prompt.
    if (state != 7) {
      offscreenGraphics.drawImage(pauseIcon,screenWidth - 27,screenHeight - 15
          ,Graphics.TOP | Graphics.LEFT);
    }
    if (this.overlayShown) {
      drawMenu(offscreenGraphics);
    }
    g.drawImage(offscreen,0,0,Graphics.TOP | Graphics.LEFT);
  }

  private void drawShuffleAnimation(Graphics g) {
    // The target is the slot after the last revealed card. Slots beyond it are drawn face down,
    // and earlier slots are not drawn.
    int targetIndex = (pickIndex + 1);
    int dx = cardX[targetIndex];
    int dy = cardY[targetIndex];
    int index = targetIndex + 1;
    while (index < CARD_COUNT) {
      g.drawImage(cardBack,cardX[index],cardY[index],Graphics.TOP | Graphics.LEFT);
      index += 1;
    }
    // cardMotion holds 5 frames side by side. Clipping to one frame and shifting the strip left by
    // motionFrame frame widths shows only the current frame; with 40-pixel frames, frame 2 is
    // drawn at dx - 80.
    int frameWidth = cardMotion.getWidth() / 5;
    g.setClip(dx,dy,frameWidth,cardMotion.getHeight());
    g.drawImage(cardMotion,dx - (motionFrame * frameWidth),dy
        ,Graphics.TOP | Graphics.LEFT);
    g.setClip(0,0,screenWidth,screenHeight);
  }

  private void drawChosenCards(Graphics g) {
    for (int i = 0;i < CARD_COUNT;i++) {
      g.drawImage(cardBack,cardX[i],cardY[i],Graphics.TOP | Graphics.LEFT);
    }
    // star is a strip of 4 frames. Each card gets the shuffleFrame-th frame centred on it, shown
    // through a clip the size of one frame.
    int sparkleWidth = star.getWidth() / 4;
    int sparkleHeight = star.getHeight();
    int offsetX = (cardBack.getWidth() - sparkleWidth) / 2;
    int offsetY = (cardBack.getHeight() - sparkleHeight) / 2;
    for (int i = 0; i < CARD_COUNT; i++) {
      int spriteX = cardX[i] + offsetX;
      int spriteY = cardY[i] + offsetY;
      g.setClip(spriteX,spriteY,sparkleWidth,sparkleHeight);
      g.drawImage(star,spriteX - (shuffleFrame * sparkleWidth),spriteY
          ,Graphics.TOP | Graphics.LEFT);
    }
    g.setClip(0,0,screenWidth,screenHeight);
  }

  public void drawMenu(Graphics g) {
    g.setFont(TarotResources.plainFont);
    TextPage.drawSoftKeys(g,8421631,"选择","继续",screenWidth,screenHeight);
    // The label string holds five items separated by '&', matching the five values of
    // menuSelection.
    GameCanvas.drawMenuItems(g,"游戏帮助&游戏设置&更多下载&关于我们&退出游戏&",8421631,
        255,screenWidth,screenHeight,menuSelection);
  }

  private void drawConfirmDialog(Graphics g) {
    TextPage.drawSoftKeys(g,8421631,"确定","取消",screenWidth,screenHeight);
    g.setColor(16711680);

    // The same text is drawn in red at one-pixel offsets left, right, up and down, then in white
    // at the centre, giving an outline. Because the string is identical each time, layoutText
    // wraps it once, and all five draws share the scroll offset moved by up and down.
    drawWrappedText(g,"您已试玩两次,想继续游戏请按"
        + softKeyLabels[0]
        + "软键发送短信永久开通(收费一元)。按"
        + softKeyLabels[1]
        + "软键回到主菜单.^欢迎加入示例工作室玩家群：12345678。"
     ,23,30,128,138);
    drawWrappedText(g,"您已试玩两次,想继续游戏请按"
        + softKeyLabels[0]
        + "软键发送短信永久开通(收费一元)。按"
        + softKeyLabels[1]
        + "软键回到主菜单.^欢迎加入示例工作室玩家群：12345678。"
     ,25,30,128,138);
    drawWrappedText(g,"您已试玩两次,想继续游戏请按"
        + softKeyLabels[0]
        + "软键发送短信永久开通(收费一元)。按"
        + softKeyLabels[1]
        + "软键回到主菜单.^欢迎加入示例工作室玩家群：12345678。"
     ,24,29,128,138);
    drawWrappedText(g,"您已试玩两次,想继续游戏请按"
        + softKeyLabels[0]
        + "软键发送短信永久开通(收费一元)。按"
        + softKeyLabels[1]
        + "软键回到主菜单.^欢迎加入示例工作室玩家群：12345678。"
     ,24,31,128,138);
    g.setColor(16777215);
    drawWrappedText(g,"您已试玩两次,想继续游戏请按"
        + softKeyLabels[0]
        + "软键发送短信永久开通(收费一元)。按"
        + softKeyLabels[1]
        + "软键回到主菜单.^欢迎加入示例工作室玩家群：12345678。"
     ,24,30,128,138);
  }

  private void drawSpread(Graphics g) {
    offscreenGraphics.drawImage(curtain,0,0,Graphics.TOP | Graphics.LEFT);
    // As textStep rises, the description box slides in from the right and the figure slides down
    // from above. With a 176-pixel screen, textStep 3 puts the box at x = 3 * 176 / 6 = 88, and
    // textStep 6 puts it at 0.
    offscreenGraphics.drawImage(descBox,(MAX_STAGE - textStep) * screenWidth / MAX_STAGE
        ,screenHeight - descBox.getHeight(),Graphics.TOP | Graphics.LEFT);
    offscreenGraphics.drawImage(enchantress,0
        ,10 - (MAX_STAGE - textStep) * enchantress.getHeight() / MAX_STAGE
        ,Graphics.TOP | Graphics.LEFT);
    if (state == 4) {
      int offsetX = 82;
      int offsetY = 20;
      // The card is shown through a clip that widens from its centre by one twelfth of the card
      // width per side per step. The clip is 3 pixels wide at textStep 0, and at MAX_STAGE it
      // starts at offsetX and spans the full width plus 3.
      int cardFrameWidth = cardImages[0].getWidth() / 12;
      int cardFrameHeight = cardImages[0].getHeight();
      offscreenGraphics.setClip(offsetX + (MAX_STAGE - textStep) * cardFrameWidth
          ,offsetY,2 * textStep * cardFrameWidth + 3,cardFrameHeight);
      offscreenGraphics.drawImage(cardImages[chosen[pickIndex]],offsetX
          ,offsetY,Graphics.TOP | Graphics.LEFT);
      offscreenGraphics.setClip(0,0,screenWidth,screenHeight);
    }
    if (textStep == MAX_STAGE) {
      // Draw the description text.
      textBox.setBounds(10,screenHeight - descBox.getHeight() + 10,114,44);
      textBox.drawText(offscreenGraphics);
    }
  }

  private void advanceState() {
    if (state == 1) {
      // Takes the (cursor + 1)-th unused position in deck order, marks it used and records the
      // card id stored there.
      if (chosenCount < CARD_COUNT) {
        int seen = 0;
        int card = 0;
        while (card < 22) {
          if (!cardUsed[card]) {
            seen += 1;
            if (seen == (cursor + 1)) {
              cardUsed[card] = true;
              chosen[chosenCount] = cardIds[card];
              // When the cursor is on the last remaining card, it moves back one because one fewer
              // card remains; with none picked, cursor 21 becomes 20 while 21 cards remain.
              if (cursor == (21 - chosenCount)) {
                cursor -= 1;
              }
              chosenCount += 1;
              if (chosenCount == CARD_COUNT) {
                state = 2;
              }
              return;
            }
          }
          card += 1;
        }
      }
    } else if (state == 4) {
      // A reveal can be dismissed only once its text is shown; the last card leads to the end
      // state.
      if (textStep == MAX_STAGE) {
        if ((pickIndex + 1) < CARD_COUNT) {
          state = 3;
        } else {
          state = 5;
        }
      }
    } else if (state == 0 && (textStep == MAX_STAGE)) {
      state = 1;
    }
  }

  /** Shows the pause overlay */
  public synchronized void showPauseOverlay() {
    this.overlayShown = true;
    this.repaint(0,0,this.screenWidth,this.screenHeight);
  }

  /**
   * Implements the Runnable.run method. Runs the reading loop until it is
   * stopped, then returns to the menu.
   */
  public void run() {
    long skipTicks = 0L;
    int firstPause = 1;
    long startTicks = System.currentTimeMillis();
    int loopFinished = 0;
    int sleepTime;
    long frameTicks;
    try {
      while (this.running) {
        if (!this.overlayShown) {
          long t = System.currentTimeMillis();
          // process the animation.
          this.updateAnimation();
          this.repaint(0,0,this.screenWidth,this.screenHeight);
          // serviceRepaints paints the frame before the time is measured, so the sleep below
          // covers only the rest of the frame period.
          this.serviceRepaints();

          // Stop the loop once the reading has ended.
          if (state == 5) {
            loopFinished = 1;
            this.stopLoop();
          }

          sleepTime = 130;
          if (state == 3 || state == 2) sleepTime = ANIMATION_DELAY_MS;
          // Example: a frame that took 50 ms in a 280 ms phase sleeps 230 ms; a frame that takes
          // longer only yields.
          frameTicks = System.currentTimeMillis() - t;
          if (frameTicks < sleepTime) {
            // Wait a while before drawing the next frame
            Thread.sleep(sleepTime - frameTicks);
          } else {
            // The frame took too long, just yield.
            Thread.yield();
          }

        } else {
          if (firstPause == 1) {
            skipTicks = System.currentTimeMillis() - startTicks;
            firstPause = 0;
          }
          // Paused: wait until the overlay is closed.
          startTicks = System.currentTimeMillis() - skipTicks;
          // While the overlay is open, the loop only polls every 50 ms, so the animation stays
          // frozen.
          Thread.sleep(50);
        }
      }
      // After the loop, the menu becomes the navigator's displayable. Only when the reading ended
      // is the end image kept for 1.5 s before the menu is shown.
      navigator.setDisplayable(this.menuScreen);
      if (loopFinished == 1) {
        // get the finished screen to paint.
        this.repaint(0,0,this.screenWidth,this.screenHeight);
        // allow some time for the last result to be seen...
        Thread.sleep(1500);
        navigator.display.setCurrent(this.menuScreen);
      }
    }

    catch (InterruptedException e) {
    }
  }

  public synchronized void hidePauseOverlay() {
    this.overlayShown = false;
    this.repaint(0,0,this.screenWidth,this.screenHeight);
  }

  /**
   * Constructs this object.
   * @param menu the menu screen to return to
   * @param softKeyBar the soft key bar
   * @param backimage the offscreen image, may be null
   */
  public TarotCanvas(GameCanvas menu,TextPage softKeyBar,Image backimage) {
    screenWidth = this.getWidth();
    screenHeight = this.getHeight();
    // The random generator is seeded from the clock.
    random = new Random(System.currentTimeMillis());
    menuScreen = menu;
    progress = new SmsSender();
    this.softKeyBar = softKeyBar;
    offscreen = backimage;
    // Without a supplied buffer, one of screen size is created. Its Graphics is fetched once and
    // reused for every frame.
    if (offscreen == null) {
      offscreen = Image.createImage(screenWidth,screenHeight);
    }
    offscreenGraphics = offscreen.getGraphics();
  }

  /** Stops the loop */
  public void stopGame() {
    this.stopLoop();
  }

  /**
   * Starts a new reading.
   */
  public void startReading() {
    // A reading already running keeps its thread. resetState sets running before the new thread
    // starts, so the new loop begins at once.
    if (running == true) return;

    //将相关参数初始化。
    resetState();
    // textBox must already exist, so loadImages has to have run.
    state = 0;
    // set the introduction text.
    textBox.setText("塔罗牌是一种相当古老的占卜方式，你可以用它来占卜你的爱情、事业和最近的运势等……先对你所想要知道的事情提出问题。记住！短时间内同样的问题只能问一遍，而且问题愈明确，占卜就会越准哦！想好问题了马？集中精神，静下心来……凭你的直觉，请从二十二张塔罗牌中挑选出其中的七张，开始进入冥想阶段……”");
    // Create a new thread to run the game loop.
    new Thread(this).start();
  }

  /** Implements stopLoop */
  public void stopLoop() {
    running = false;
  }

  public void setNavigator(ScreenSwitcher nav) {
    navigator = nav;
  }

  private void resetState() {
    running = true;
    overlayShown = false;
    textStep = 0;
    chosenCount = 0;
    cursor = 0;
    shuffleFrame = 0;
    pickIndex = -1;
    motionFrame = 0;
    phaseTicks = 0;
    // shuffleCards permutes cardIds from its current order, so each reading starts from the
    // previous shuffle.
    shuffleCards();
  }

  private void pickNextCard() {
    if ((pickIndex + 1) < CARD_COUNT) {
      pickIndex += 1;
      // The meaning text is looked up by card id, and textStep restarts so the panels slide in
      // again.
      String text = TarotResources.cardMeanings[chosen[pickIndex]];
      textBox.setText(text);
      textStep = 0;
      state = 4;
    }
  }

  private void shuffleCards() {
    int index = 0;
    while (index < 22) {
      cardUsed[index] = false;
      index += 1;
    }
    int pass = 0;
    // Each of 8 passes swaps every position with a random one.
    while (pass < 8) {
      int slot = 0;
      while (slot < 22) {
        // Java's % keeps the sign of the dividend, so the remainder lies in -21..21 and its
        // absolute value in 0..21.
        int swap = Math.abs(random.nextInt() % 22);
        int tmp = cardIds[slot];
        cardIds[slot] = cardIds[swap];
        cardIds[swap] = tmp;
        slot += 1;
      }
      pass += 1;
    }
  }

}
