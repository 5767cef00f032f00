import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Starts GameMIDlet once per test JVM in MicroEmulator's headless mode and drives it. */
public class Phone {

  /**
   * Static, so all tests in one JVM drive the same MIDlet.
   */
  static GameMIDlet midlet;

  static GameMIDlet start() throws InterruptedException {
    if (midlet == null) {
      // Must be set before the emulator starts.
      System.setProperty("java.awt.headless", "true");
      org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
      // The instance appears from the emulator's own thread, so this waits up to five seconds.
      for (int i = 0; i < 100 && GameMIDlet.getInstance() == null; i++) {
        Thread.sleep(50);
      }
      midlet = GameMIDlet.getInstance();
    }
    return midlet;
  }

  /** Polls until a displayable of the type is shown. */
  static Displayable shown(Class type) throws InterruptedException {
    Displayable current = null;
    // Screen changes arrive asynchronously. This polls up to five seconds, then fails naming what
    // is shown.
    for (int i = 0; i < 100; i++) {
      current = Display.getDisplay(midlet).getCurrent();
      if (type.isInstance(current)) {
        return current;
      }
      Thread.sleep(50);
    }
    throw new AssertionError(type.getName() + " is not shown but " + current);
  }

  static void press(MenuCanvas menu, int gameAction) {
    // keyPressed takes key codes, so the game action is mapped to this device's code for it.
    menu.keyPressed(menu.getKeyCode(gameAction));
  }

  static void press(GameCanvas game, int gameAction) {
    game.keyPressed(game.getKeyCode(gameAction));
  }

  /** The main menu, reached at the first call by skipping the splash and choosing sound off. */
  static MenuCanvas menu() throws InterruptedException {
    if (midlet == null) {
      start();
      ((SplashScreen) shown(SplashScreen.class)).keyPressed(Canvas.KEY_NUM5);
      MenuCanvas menu = (MenuCanvas) shown(MenuCanvas.class);
      // Answers the sound question with off.
      press(menu, Canvas.RIGHT);
      press(menu, Canvas.FIRE);
    }
    // Returns to the main menu from whatever screen is current.
    midlet.menuAction();
    return (MenuCanvas) shown(MenuCanvas.class);
  }

  /** NOVÁ HRA from the main menu, whose selected item is the first. */
  static GameCanvas game() throws InterruptedException {
    press(menu(), Canvas.FIRE);
    return (GameCanvas) shown(GameCanvas.class);
  }

  /** Buys a building of the kind on the cursor's tile, then moves the cursor right. */
  static void buy(GameCanvas game, int kind) {
    // FIRE opens the build menu, and RIGHT cycles kinds. kind must be 0 to 5 or this never ends.
    press(game, Canvas.FIRE);
    while (game.choice != kind) {
      press(game, Canvas.RIGHT);
    }
    game.keyPressed(Canvas.KEY_NUM1);
    press(game, Canvas.FIRE);
    // Moves one tile right, so the next purchase lands on a free tile.
    game.keyPressed(Canvas.KEY_NUM6);
  }
}
