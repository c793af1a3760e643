import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Holds a display and one displayable. show() makes that displayable current.
 */
public class ScreenSwitcher {

  /** The display to switch on */
  protected Display display = null;
  /** The displayable to show */
  private Displayable displayable = null;

  /**
   * Creates an instance of this class
   * @param d the display instance
   * @param dis the displayable to show
   */
  public ScreenSwitcher(Display d,Displayable dis) {
    display = d;
    displayable = dis;
  }

  public void show() {
    display.setCurrent(displayable);
  }

  /**
   * Only records the target. The screen does not change until show() is called.
   */
  public void setDisplayable(Displayable dis) {
    displayable = dis;
  }
}
