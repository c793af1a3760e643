/*
 * Drives the menu with key presses on one MIDlet shared by both tests. It checks each page by the
 * text page's title field, that its right soft key returns to where it was opened from, and that
 * the settings page toggles and saves the music.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuPagesTest {
  private static Tarot tarot;

  @BeforeClass
  public static void startGame() throws Exception {
    tarot = Emulator.start();
  }

  @Test
  public void eachPageOpensFromTheMenuAndGoesBack() throws Exception {
    // These are items 1 to 4 in menu order, and each DOWN moves one further from where the last
    // page returned.
    String[] titles = {"游戏帮助","游戏设置","更多下载","关于我们"};
    for (int i = 0;i < titles.length;i++) {
      Emulator.press(Emulator.DOWN);
      Emulator.press(Emulator.FIRE);
      assertSame(tarot.textPage,Emulator.current(tarot));
      assertEquals(titles[i],Emulator.field(tarot.textPage,"title"));
      Emulator.press(Emulator.RIGHT_SOFT);
      assertSame(tarot.menu,Emulator.current(tarot));
    }
    // Back at 开始占卜, then a page from the pause overlay goes back to the paused reading.
    Emulator.press(Emulator.DOWN);
    Emulator.press(Emulator.DOWN);
    Emulator.press(Emulator.FIRE);
    // The left soft key pauses the reading, and FIRE on the overlay's first item opens help.
    Emulator.press(Emulator.LEFT_SOFT);
    Emulator.press(Emulator.FIRE);
    assertEquals("游戏帮助",Emulator.field(tarot.textPage,"title"));
    Emulator.press(Emulator.RIGHT_SOFT);
    assertSame(tarot.canvas,Emulator.current(tarot));
    assertTrue(Emulator.field(tarot.canvas,"overlayShown"));
  }

  @Test
  public void musicSettingTogglesThePlayerAndIsKept() throws Exception {
    tarot.menu.selectMenuItem(2);
    Emulator.press(Emulator.FIRE);
    // The toggle is read back through a new SaveData, so it was stored and not only held.
    assertFalse(new SaveData().isMusicOn());
    assertNotEquals(Player.STARTED,tarot.music.player.getState());
    Emulator.press(Emulator.FIRE);
    assertTrue(new SaveData().isMusicOn());
    assertEquals(Player.STARTED,tarot.music.player.getState());
    Emulator.press(Emulator.RIGHT_SOFT);
  }
}
