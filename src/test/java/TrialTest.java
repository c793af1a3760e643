/*
 * Checks the trial: two readings start free and set the record to 1, then 3. A third shows the pay
 * prompt, state 7, until a sender that answers paid adds 8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrialTest {
  @Test
  public void twoFreeReadingsThenThePayPromptUntilPaid() throws Exception {
    Tarot tarot = Emulator.start();
    TarotCanvas canvas = tarot.canvas;
    int[] marked = {1,3};
    for (int i = 0;i < marked.length;i++) {
      tarot.menu.selectMenuItem(0);
      assertEquals(0,(int) Emulator.field(canvas,"state"));
      assertEquals(marked[i],new SaveData().readRecordInt());
      // Each reading is stopped before the next menu pick.
      canvas.stopGame();
      Thread.sleep(400);
    }

    tarot.menu.selectMenuItem(0);
    assertEquals(7,(int) Emulator.field(canvas,"state"));
    Emulator.press(Emulator.LEFT_SOFT);
    // The stub sender answers unpaid, so the left soft key leaves the prompt up.
    assertEquals(7,(int) Emulator.field(canvas,"state"));
    Emulator.press(Emulator.RIGHT_SOFT);
    assertSame(tarot.menu,Emulator.current(tarot));
    assertEquals(3,new SaveData().readRecordInt());

    // Only a sender among the tests answers paid.
    canvas.progress = new SmsSender() {
      public int send() {
        return 0;
      }
    };
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.LEFT_SOFT);
    // 11 is 3 | 8: paying adds bitMasks[3] and the reading starts.
    assertEquals(11,new SaveData().readRecordInt());
    assertEquals(0,(int) Emulator.field(canvas,"state"));
    assertTrue(Emulator.field(canvas,"running"));
  }
}
