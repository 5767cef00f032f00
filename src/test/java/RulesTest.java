/*
 * Checks the game rules on canvases that are started but never shown, so their threads skip every
 * turn and each test calls turn itself. Keys go straight to keyPressed or through Phone.press, and
 * Phone.buy places a building and steps the cursor one tile right.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules, on games started as playAction() starts them but not shown, so that their threads take no turn. */
public class RulesTest {

  private GameCanvas game() throws Exception {
    // A new canvas per test starts at START_MONEY, while startGame zeroes the shared static
    // counters.
    GameCanvas game = new GameCanvas(Phone.start());
    game.startGame();
    return game;
  }

  @Test
  public void cursorMovesAndStopsAtTheEdges() throws Exception {
    GameCanvas game = game();
    // Left and up from the origin are clamped, so the cursor stays at (0, TOP).
    game.keyPressed(Canvas.KEY_NUM4);
    Phone.press(game, Canvas.UP);
    assertEquals(0, game.cursor.getX());
    assertEquals(GameCanvas.TOP, game.cursor.getY());
    game.keyPressed(Canvas.KEY_NUM6);
    game.keyPressed(Canvas.KEY_NUM8);
    // Right, down and the diagonal 1 each move one tile, which ends two tiles across and two tiles
    // down.
    game.keyPressed(Canvas.KEY_NUM1);
    assertEquals(2 * GameCanvas.TILE, game.cursor.getX());
    assertEquals(GameCanvas.TOP + 2 * GameCanvas.TILE, game.cursor.getY());
    // Twenty diagonal steps are clamped at the last column and row.
    for (int i = 0; i < 20; i++) {
      game.keyPressed(Canvas.KEY_NUM1);
    }
    assertEquals((GameCanvas.COLS - 1) * GameCanvas.TILE, game.cursor.getX());
    assertEquals(GameCanvas.TOP + (GameCanvas.ROWS - 1) * GameCanvas.TILE, game.cursor.getY());
    Phone.press(game, Canvas.LEFT);
    assertEquals((GameCanvas.COLS - 2) * GameCanvas.TILE, game.cursor.getX());
  }

  @Test
  public void purchaseCostsItsPriceAndNotOnATakenTile() throws Exception {
    GameCanvas game = game();
    Phone.press(game, Canvas.FIRE);
    // The menu opens with choice 0, a house: 20000-1000 = 19000 and 10 workers.
    game.keyPressed(Canvas.KEY_NUM1);
    int money = GameCanvas.START_MONEY - GameCanvas.PRICES[0];
    assertEquals(money, game.money);
    assertEquals(GameCanvas.PRICES[0], GameCanvas.expenses);
    assertEquals(1, GameCanvas.buildingCount);
    assertEquals(10, GameCanvas.people);
    // RIGHT inside the build menu only changes the choice to kind 1; the cursor stays on the taken
    // tile, so the purchase is refused.
    Phone.press(game, Canvas.RIGHT);
    game.keyPressed(Canvas.KEY_NUM1);
    assertEquals(money, game.money);
    assertEquals(1, GameCanvas.buildingCount);
    assertEquals(0, GameCanvas.peoplepos);
    Phone.press(game, Canvas.FIRE);
    // With the menu closed, 6 moves the cursor; the reopened menu keeps choice 1, and the
    // warehouse costs 2000.
    game.keyPressed(Canvas.KEY_NUM6);
    Phone.press(game, Canvas.FIRE);
    game.keyPressed(Canvas.KEY_NUM1);
    assertEquals(money - GameCanvas.PRICES[1], game.money);
    assertEquals(2, GameCanvas.buildingCount);
    assertEquals(10, GameCanvas.peoplepos);
  }

  @Test
  public void turnPaysWagesAndProducesOnlyWithAllFiveBuildings() throws Exception {
    GameCanvas game = game();
    // Kinds 0 to 3 give 10 people and 30 places; one turn costs 10*12 = 120 and yields nothing
    // without kind 4.
    for (int kind = 0; kind < 4; kind++) {
      Phone.buy(game, kind);
    }
    int money = game.money;
    int expenses = GameCanvas.expenses;
    game.turn();
    assertEquals(money - 10 * GameCanvas.WAGE, game.money);
    assertEquals(expenses + 10 * GameCanvas.WAGE, GameCanvas.expenses);
    assertEquals(0, game.bottles);
    Phone.buy(game, 4);
    game.turn();
    // Kind 4 brings places to 40, so 10*100/40 = 25 percent and 50*25/100 = 12 bottles.
    assertEquals(25, GameCanvas.product);
    assertEquals(GameCanvas.BASE_BOTTLES * 25 / 100, game.bottles);
  }

  @Test
  public void tradeSellsWholeCratesAndFlies() throws Exception {
    GameCanvas game = game();
    for (int kind = 0; kind < 5; kind++) {
      Phone.buy(game, kind);
    }
    game.turn();
    // Key 9 switches from BUILD to TRADE.
    game.keyPressed(Canvas.KEY_NUM9);
    assertEquals(GameCanvas.TRADE, game.mode);
    int bottles = game.bottles;
    // The sale uses prices[0], the starting city's price after the turn has moved it.
    int money = game.money + GameCanvas.CRATE * game.prices[0];
    Phone.press(game, Canvas.FIRE);
    assertEquals(bottles - GameCanvas.CRATE, game.bottles);
    assertEquals(money, game.money);
    // The 2 bottles left are fewer than a crate, so nothing sells.
    Phone.press(game, Canvas.FIRE);
    assertEquals(bottles - GameCanvas.CRATE, game.bottles);
    assertEquals(money, game.money);
    // The destination is still the current city, so no ticket is charged.
    game.keyPressed(Canvas.KEY_NUM1);
    assertEquals(money, game.money);
    Phone.press(game, Canvas.RIGHT);
    game.keyPressed(Canvas.KEY_NUM1);
    assertEquals(1, game.city);
    assertEquals(money - GameCanvas.TICKET, game.money);
  }

  @Test
  public void gameIsWonWithMoneyAndBottles() throws Exception {
    GameCanvas game = game();
    // One of each kind and five houses give 50 people on 40 places, so production is capped at 100
    // percent: 50 bottles a turn for 600 in wages.
    for (int kind = 0; kind < 5; kind++) {
      Phone.buy(game, kind);
    }
    for (int i = 0; i < 4; i++) {
      Phone.buy(game, 0);
    }
    game.keyPressed(Canvas.KEY_NUM9);
    // Ten turns reach 500 bottles, but money is 5000 minus wages, far below WIN_MONEY.
    for (int i = 0; i < 20 && game.bottles < GameCanvas.WIN_BOTTLES; i++) {
      game.turn();
    }
    assertFalse(game.isOver());
    // turn only runs when fewer than a crate of bottles remain, so bottles never reach WIN_BOTTLES
    // during a turn and the game cannot end while money climbs past WIN_MONEY + 10000.
    for (int i = 0; i < 5000 && !game.isOver() && game.money < GameCanvas.WIN_MONEY + 10000; i++) {
      if (game.bottles >= GameCanvas.CRATE) {
        Phone.press(game, Canvas.FIRE);
      } else {
        game.turn();
      }
    }
    assertFalse(game.isOver());
    // Ten more turns refill 500 bottles while wages take only 6000 from the 10000 margin, so the
    // win triggers.
    for (int i = 0; i < 20 && !game.isOver(); i++) {
      game.turn();
    }
    assertTrue(game.isOver());
    assertTrue(game.money >= GameCanvas.WIN_MONEY && game.bottles >= GameCanvas.WIN_BOTTLES);
  }

  @Test
  public void spritesCollideOnlyWithTwoPixelsOverlap() throws Exception {
    Phone.start();
    // Two 16-pixel sprites overlapping by 2 pixels collide, while a 1-pixel overlap does not, in
    // either direction and on both axes.
    Image image = Image.createImage(16, 16);
    GameSprite a = new GameSprite(image);
    GameSprite b = new GameSprite(image);
    b.setPosition(14, 0);
    assertTrue(a.collidesWith(b, false));
    assertTrue(b.collidesWith(a, false));
    b.setPosition(15, 0);
    assertFalse(a.collidesWith(b, false));
    assertFalse(b.collidesWith(a, false));
    b.setPosition(0, 14);
    assertTrue(a.collidesWith(b, false));
    b.setPosition(0, 15);
    assertFalse(a.collidesWith(b, false));
  }
}
