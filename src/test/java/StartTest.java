/*
 * Starts the MIDlet and checks that the menu shows with the music playing, then exits through the
 * menu's last item.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
  @Test
  public void startShowsTheMenuWithMusicAndExitEndsTheMidlet() throws Exception {
    Tarot tarot = Emulator.start();
    assertSame(tarot.menu,Emulator.current(tarot));
    assertEquals(Player.STARTED,tarot.music.player.getState());

    // Up from 开始占卜 wraps around to 退出游戏.
    Emulator.press(Emulator.UP);
    Emulator.press(Emulator.FIRE);
    // After exit the emulator no longer reports this MIDlet as current, and the player is closed.
    assertNotSame(tarot,MIDletBridge.getCurrentMIDlet());
    assertEquals(Player.CLOSED,tarot.music.player.getState());
  }
}
