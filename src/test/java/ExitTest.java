import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** UKONČIT ends the MIDlet, so it runs in a JVM of its own. */
public class ExitTest {

  @Test
  public void exitReturnsToLauncher() throws Exception {
    MenuCanvas menu = Phone.menu();
    // From the first item, UP wraps to the last, which ends the MIDlet.
    Phone.press(menu, Canvas.UP);
    Phone.press(menu, Canvas.FIRE);
    // Allows up to five seconds for the launcher to take over.
    for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == Phone.midlet; i++) {
      Thread.sleep(50);
    }
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof org.microemu.app.launcher.Launcher);
  }
}
