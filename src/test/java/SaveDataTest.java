/*
 * Checks SaveData against the emulator's in-memory record store: settings of each type, the pay
 * flag record, the score table and the saved game state. Each is read back through a new SaveData
 * where the test needs the stored value.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveDataTest {
  @BeforeClass
  public static void startEmulator() throws Exception {
    Emulator.start();
  }

  @Test
  public void settingsKeepStringsIntsAndBooleans() {
    SaveData.setSetting("name","塔罗");
    SaveData.setIntSetting("count",3);
    SaveData.setIntSetting("count",4);
    assertEquals("塔罗",SaveData.getSetting("name"));
    assertEquals(4,SaveData.getIntSetting("count"));
    // An unset int reads 0 and an unset boolean reads true.
    assertEquals(0,SaveData.getIntSetting("unset"));
    assertTrue(SaveData.getBooleanSetting("flag"));
    SaveData.setBooleanSetting("flag",false);
    assertFalse(SaveData.getBooleanSetting("flag"));
  }

  @Test
  public void payFlagRecordHoldsTheLastInt() {
    SaveData storage = new SaveData();
    // -1 means no record yet; later writes replace it, so the last value is read.
    assertEquals(-1,storage.readRecordInt());
    storage.writeRecordInt(3);
    storage.writeRecordInt(11);
    assertEquals(11,new SaveData().readRecordInt());
  }

  @Test
  public void scoresKeepTheTopFiveInOrder() {
    SaveData storage = new SaveData();
    int[] played = {50,90,70,70,30,20};
    for (int i = 0;i < played.length;i++) {
      storage.insertScore(played[i]);
    }
    SaveData reloaded = new SaveData();
    // Only the five highest stay, highest first, with both 70s kept and 20 dropped.
    assertArrayEquals(new int[] {90,70,70,50,30},reloaded.scores);
    assertEquals(5,reloaded.historyCount);
  }

  @Test
  public void gameStateKeepsItsModeAndTexts() {
    SaveData storage = new SaveData();
    storage.texts[0] = "第一";
    storage.texts[1] = "第二";
    storage.saveData();
    SaveData reloaded = new SaveData();
    reloaded.loadData();
    // mode reloads as 1 though the test never sets it.
    assertEquals(1,reloaded.mode);
    assertArrayEquals(new String[] {"第一","第二"},reloaded.texts);
  }
}
