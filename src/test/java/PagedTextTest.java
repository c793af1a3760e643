/*
 * Checks that PagedText stops scrolling at its ends: text two rows longer than the box holds
 * scrolls to offset 2 at most and back to 0, and one character doesn't scroll.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PagedTextTest {
  @Test
  public void textBoxScrollsByRowsUntilTheLastRowShows() throws Exception {
    Emulator.start();
    PagedText box = new PagedText(176,220);
    box.setBounds(10,166,114,44);
    int rows = (int) Emulator.field(box,"maxLines") + 2;
    StringBuffer text = new StringBuffer();
    // For example, maxLines 3 gives 5 rows, so at least 5 × charsPerLine characters are added.
    while (text.length() < rows * (int) Emulator.field(box,"charsPerLine")) {
      text.append('人');
    }
    box.setText(text.toString());
    Graphics g = Image.createImage(176,220).getGraphics();
    for (int i = 0;i < 4;i++) {
      box.drawText(g);
      box.nextPage();
    }
    assertEquals(2,box.pageOffset);
    for (int i = 0;i < 3;i++) {
      box.previousPage();
    }
    assertEquals(0,box.pageOffset);

    box.setText("人");
    box.drawText(g);
    box.nextPage();
    assertEquals(0,box.pageOffset);
  }
}
