import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the Tarot MIDlet in MicroEmulator's headless host, presses its keys and reads the
 * screens' state.
 */
class Emulator {
  static final int UP = -1;
  static final int DOWN = -2;
  static final int LEFT = -3;
  static final int RIGHT = -4;
  static final int FIRE = -5;
  static final int LEFT_SOFT = -6;
  static final int RIGHT_SOFT = -7;

  static Tarot start() throws Exception {
    Headless.main(new String[] {"--rms","memory","--appclassloader","system","Tarot"});
    final Tarot tarot = (Tarot) MIDletBridge.getCurrentMIDlet();
    waitUntil("the first screen",() -> current(tarot) != null);
    return tarot;
  }

  static Displayable current(Tarot tarot) {
    return Display.getDisplay(tarot).getCurrent();
  }

  /**
   * Presses and releases a key, then waits until the MIDlet has handled it and the screen it set
   * current, which the event queue shows in a later event, is shown.
   */
  static void press(int keyCode) throws InterruptedException {
    DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
    access.keyPressed(keyCode);
    access.keyReleased(keyCode);
    for (int round = 0;round < 2;round++) {
      CountDownLatch handled = new CountDownLatch(1);
      access.getDisplay().callSerially(handled::countDown);
      handled.await(2,TimeUnit.SECONDS);
    }
  }

  static void waitUntil(String what,Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) {
        Assert.fail("timed out waiting for " + what);
      }
      Thread.sleep(20);
    }
  }

  /** Reads a private field, such as TarotCanvas's state. */
  @SuppressWarnings("unchecked")
  static <T> T field(Object owner,String name) throws Exception {
    Field field = owner.getClass().getDeclaredField(name);
    field.setAccessible(true);
    return (T) field.get(owner);
  }
}
