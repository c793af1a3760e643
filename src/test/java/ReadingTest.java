/*
 * Plays a whole reading by keys: the scrolled intro, seven card picks, the seven meanings in pick
 * order and the return to the menu. It then starts a second reading from a fresh state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ReadingTest {
  @Test
  public void readingRunsFromTheIntroBackToTheMenuAndAgain() throws Exception {
    final Tarot tarot = Emulator.start();
    final TarotCanvas canvas = tarot.canvas;
    Emulator.press(Emulator.FIRE);
    assertSame(canvas,Emulator.current(tarot));
    final PagedText box = Emulator.field(canvas,"textBox");
    Emulator.waitUntil("the intro text",() -> box.isOverflowed());
    // The intro overflows the box, so DOWN scrolls one row and the second UP stops at 0.
    Emulator.press(Emulator.DOWN);
    assertEquals(1,box.pageOffset);
    Emulator.press(Emulator.UP);
    Emulator.press(Emulator.UP);
    assertEquals(0,box.pageOffset);

    Emulator.press(Emulator.FIRE);
    assertEquals(1,(int) Emulator.field(canvas,"state"));
    // The last card, then the one left of it. The cursor wraps within the cards still unpicked:
    // right from the last one to the first, left from the first one to the last.
    Emulator.press(Emulator.LEFT);
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.RIGHT);
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.LEFT);
    Emulator.press(Emulator.FIRE);
    Emulator.press(Emulator.RIGHT);
    for (int i = 0;i < 3;i++) {
      Emulator.press(Emulator.FIRE);
    }
    // By position in cardIds the picks were 21, 20, 0, 19, 1, 2 and 3, and the seventh pick moves
    // the canvas to state 2.
    int[] ids = Emulator.field(canvas,"cardIds");
    final int[] chosen = Emulator.field(canvas,"chosen");
    assertArrayEquals(new int[] {ids[21],ids[20],ids[0],ids[19],ids[1],ids[2],ids[3]},chosen);
    assertEquals(2,(int) Emulator.field(canvas,"state"));

    for (int i = 0;i < 7;i++) {
      final int pick = i;
      // Each meaning is waited for until pickIndex reaches that card and textStep reaches 6; the
      // box must then hold the very string from cardMeanings for the chosen id.
      Emulator.waitUntil("the meaning of card " + i,() -> (int) Emulator.field(canvas,"pickIndex")
          == pick && (int) Emulator.field(canvas,"textStep") == 6);
      assertSame(TarotResources.cardMeanings[chosen[i]],Emulator.field(box,"text"));
      Emulator.press(Emulator.FIRE);
    }
    assertEquals(5,(int) Emulator.field(canvas,"state"));
    // After the seventh meaning the canvas shows the menu by itself.
    Emulator.waitUntil("the menu",() -> Emulator.current(tarot) == tarot.menu);

    Emulator.press(Emulator.FIRE);
    assertSame(canvas,Emulator.current(tarot));
    assertEquals(0,(int) Emulator.field(canvas,"state"));
    assertEquals(0,(int) Emulator.field(canvas,"chosenCount"));
  }
}
