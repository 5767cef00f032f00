/*
 * Walks through the screens before the game in one shared MIDlet, so each test relies on the state
 * left by the one before.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The screens before the game, in the order the MIDlet shows them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

  @Test
  public void a_splashThenSoundQuestion() throws Exception {
    GameMIDlet midlet = Phone.start();
    ((SplashScreen) Phone.shown(SplashScreen.class)).keyPressed(Canvas.KEY_NUM5);
    Phone.shown(MenuCanvas.class);
    assertTrue(midlet.isInited());
  }

  @Test
  public void b_soundQuestionOff() throws Exception {
    // RIGHT selects 1 and LEFT selects 0; confirming 1 leaves sound off.
    MenuCanvas menu = (MenuCanvas) Phone.shown(MenuCanvas.class);
    Phone.press(menu, Canvas.RIGHT);
    assertEquals(1, MenuCanvas.selectsound);
    Phone.press(menu, Canvas.LEFT);
    assertEquals(0, MenuCanvas.selectsound);
    Phone.press(menu, Canvas.RIGHT);
    Phone.press(menu, Canvas.FIRE);
    assertEquals(0, MenuCanvas.soundon);
  }

  @Test
  public void c_menuMovesWrapsAndTogglesSound() throws Exception {
    MenuCanvas menu = (MenuCanvas) Phone.shown(MenuCanvas.class);
    // The third item toggles sound; four more DOWN presses wrap back to it, and so do four UP
    // presses.
    Phone.press(menu, Canvas.DOWN);
    Phone.press(menu, Canvas.DOWN);
    Phone.press(menu, Canvas.FIRE);
    assertEquals(1, MenuCanvas.soundon);
    for (int i = 0; i < 4; i++) {
      Phone.press(menu, Canvas.DOWN);
    }
    Phone.press(menu, Canvas.FIRE);
    assertEquals(0, MenuCanvas.soundon);
    for (int i = 0; i < 4; i++) {
      Phone.press(menu, Canvas.UP);
    }
    Phone.press(menu, Canvas.FIRE);
    assertEquals(1, MenuCanvas.soundon);
    Phone.press(menu, Canvas.UP);
    Phone.press(menu, Canvas.UP);
  }

  @Test
  public void d_helpFormAndBack() throws Exception {
    GameMIDlet midlet = Phone.start();
    MenuCanvas menu = (MenuCanvas) Phone.shown(MenuCanvas.class);
    // The second item opens help, marked as started from the menu.
    Phone.press(menu, Canvas.DOWN);
    Phone.press(menu, Canvas.FIRE);
    Form help = (Form) Phone.shown(Form.class);
    assertEquals("Nápověda", help.getTitle());
    assertEquals(1, MenuCanvas.helpFromMenu);
    midlet.commandAction(GameMIDlet.backCmd, help);
    Phone.shown(MenuCanvas.class);
  }
}
