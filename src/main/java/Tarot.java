/*
 * Builds the storage, the screens and the music player on the first startApp and makes the menu
 * current; later startApp calls, as after pauseApp, only restart the music when the saved setting
 * is on. destroyApp, which the menu's exit item calls before notifyDestroyed, stops the reading,
 * closes the player and releases the card images.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The first startApp creates the screens and the music and joins them.
 */
public class Tarot extends MIDlet {
  Display display;
  GameCanvas menu;
  TextPage textPage;
  TarotCanvas canvas;
  ScreenSwitcher navigator;
  MidiPlayer music;

  protected void startApp() {
    if (menu == null) {
      display = Display.getDisplay(this);
      // Storage comes first, since the screens read it.
      GameCanvas.storage = new SaveData();
      GameCanvas.screenFlags = GameCanvas.storage.readRecordInt();
      // -1 means no record yet, so nothing is marked.
      if (GameCanvas.screenFlags == -1) {
        GameCanvas.screenFlags = 0;
      }
      menu = new GameCanvas(this);
      textPage = new TextPage(this);
      canvas = new TarotCanvas(menu,textPage,null);
      canvas.loadImages();
      navigator = new ScreenSwitcher(display,menu);
      canvas.setNavigator(navigator);
      music = new MidiPlayer(this);
      display.setCurrent(menu);
    }
    if (GameCanvas.storage.isMusicOn()) {
      music.startLoop();
    }
  }

  protected void pauseApp() {
    music.stopPlayer();
  }

  protected void destroyApp(boolean unconditional) {
    canvas.stopGame();
    music.closePlayer();
    TarotCanvas.releaseImages();
  }
}
