/*
 * Drives the game through the shared emulated phone, so each test starts from the main menu and
 * reaches screens through the MIDlet as a player would.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The game as NOVÁ HRA shows it, with its own thread running. */
public class GameTest {

  @Test
  public void newGameFromMenuRuns() throws Exception {
    assertFalse(Phone.game().isOver());
  }

  @Test
  public void statisticsFormShowsFiguresAndReturns() throws Exception {
    // Phone.start returns the MIDlet already running in this JVM.
    GameMIDlet midlet = Phone.start();
    GameCanvas game = Phone.game();
    Phone.buy(game, 0);
    // Key 7 from BUILD gives (0+2)%3 = STATS, which opens the statistics form.
    game.keyPressed(Canvas.KEY_NUM7);
    Form stats = (Form) Phone.shown(Form.class);
    assertEquals("Statistika", stats.getTitle());
    String text = ((StringItem) stats.get(0)).getText();
    assertTrue(text, text.indexOf("Zaměstnanců: " + GameCanvas.people + "\n") > 0);
    assertTrue(text, text.indexOf("Budov v areálu: " + GameCanvas.buildingCount + "\n") > 0);
    midlet.commandAction(GameMIDlet.togame, stats);
    assertSame(game, Phone.shown(GameCanvas.class));
    // The mode stays STATS after returning, so RIGHT gives (2+1)%3 = BUILD.
    assertEquals(GameCanvas.STATS, game.mode);
    Phone.press(game, Canvas.RIGHT);
    assertEquals(GameCanvas.BUILD, game.mode);
  }

  @Test
  public void gameMenuHelpReturnsToGameThenBackToMenu() throws Exception {
    GameMIDlet midlet = Phone.start();
    GameCanvas game = Phone.game();
    game.keyPressed(Canvas.KEY_NUM3);
    // Item 1 of the game menu is help.
    game.keyPressed(Canvas.KEY_NUM8);
    Phone.press(game, Canvas.FIRE);
    Form help = (Form) Phone.shown(Form.class);
    assertEquals("Nápověda", help.getTitle());
    assertEquals(1, GameCanvas.helpFromGame);
    midlet.commandAction(GameMIDlet.backCmd, help);
    assertSame(game, Phone.shown(GameCanvas.class));
    // helpFromGame is cleared by showNotify once the canvas is shown again, which can come after
    // commandAction returns, so the test polls.
    for (int i = 0; i < 100 && GameCanvas.helpFromGame != 0; i++) {
      Thread.sleep(20);
    }
    assertEquals(0, GameCanvas.helpFromGame);
    // Back from the game canvas leads to the main menu.
    midlet.commandAction(GameMIDlet.backCmd, game);
    Phone.shown(MenuCanvas.class);
  }

  @Test
  public void lostGameReturnsToMenuAndNewGameIsFresh() throws Exception {
    GameCanvas game = Phone.game();
    // Ten houses leave 10000 and cost 100*12 = 1200 in wages a turn, so 17 turns bring money below
    // LOSE_MONEY.
    for (int i = 0; i < 10; i++) {
      Phone.buy(game, 0);
    }
    for (int i = 0; i < 1000 && !game.isOver(); i++) {
      game.turn();
    }
    assertTrue(game.isOver());
    assertTrue(game.money < GameCanvas.LOSE_MONEY);
    // Any key on a finished game returns to the menu.
    game.keyPressed(Canvas.KEY_NUM5);
    MenuCanvas menu = (MenuCanvas) Phone.shown(MenuCanvas.class);
    Phone.press(menu, Canvas.FIRE);
    GameCanvas fresh = (GameCanvas) Phone.shown(GameCanvas.class);
    // A fresh canvas must also reset the static counters, which the buildingCount check confirms.
    assertNotSame(game, fresh);
    assertFalse(fresh.isOver());
    assertEquals(GameCanvas.START_MONEY, fresh.money);
    assertEquals(0, GameCanvas.buildingCount);
  }
}
