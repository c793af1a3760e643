/*
 * Runs a reading, pauses it with the left soft key and checks that textStep stands still while the
 * overlay shows and that the overlay cursor wraps over five items. It then checks that the right
 * soft key resumes the reading and that the overlay's last item ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseOverlayTest {
  @Test
  public void overlayPausesTheReadingAndItsLastItemExits() throws Exception {
    final Tarot tarot = Emulator.start();
    final TarotCanvas canvas = tarot.canvas;
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.LEFT_SOFT);
    assertTrue(Emulator.field(canvas,"overlayShown"));
    int step = Emulator.field(canvas,"textStep");
    Thread.sleep(400);
    assertEquals(step,(int) Emulator.field(canvas,"textStep"));
    // Down, then up twice wraps around to the last item.
    Emulator.press(Emulator.DOWN);
    assertEquals(1,(int) Emulator.field(canvas,"menuSelection"));
    Emulator.press(Emulator.UP);
    Emulator.press(Emulator.UP);
    assertEquals(4,(int) Emulator.field(canvas,"menuSelection"));

    Emulator.press(Emulator.RIGHT_SOFT);
    assertFalse(Emulator.field(canvas,"overlayShown"));
    Emulator.waitUntil("the reading going on",() -> (int) Emulator.field(canvas,"textStep") == 6);

    // A soft key during the reading shows the overlay again, still on item 4, and FIRE there runs
    // the menu's exit item.
    Emulator.press(Emulator.RIGHT_SOFT);
    Emulator.press(Emulator.FIRE);
    assertNotSame(tarot,MIDletBridge.getCurrentMIDlet());
    assertFalse(Emulator.field(canvas,"running"));
    assertEquals(Player.CLOSED,tarot.music.player.getState());
  }
}
