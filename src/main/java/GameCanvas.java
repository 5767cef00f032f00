/*
 * Runs the bottling-plant game on one canvas: startGame resets the shared counters and starts a
 * thread that calls turn every TURN_TIME milliseconds while the canvas is shown. keyPressed routes
 * each key by state, in this priority: game over, game menu, build menu, the mode keys 3, 7 and 9,
 * then the current mode. Building purchases feed people, peoplepos and productplus, which turn
 * converts into wages, a production percentage and bottles. Trade mode turns bottles into money at
 * city prices, which turn moves randomly. paint draws whichever state keyPressed and turn have
 * left.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

  public static final int START_MONEY = 20000;
  public static final int LOSE_MONEY = -10000;
  public static final int WIN_MONEY = 60000;
  public static final int WIN_BOTTLES = 500;
  public static final int WAGE = 12;
  public static final int BASE_BOTTLES = 50;
  public static final int CRATE = 10;
  public static final int TICKET = 300;
  public static final int TURN_TIME = 3000;
  public static final int TILE = 16;
  public static final int TOP = 16;
  public static final int COLS = 11;
  public static final int ROWS = 10;
  public static final int BUILD = 0;
  public static final int TRADE = 1;
  public static final int STATS = 2;
  public static final String[] MODES = {"stavební", "obchodní", "statistický"};
  public static final String[] NAMES = {"Bytový dům", "Sklad surovin", "Mixážní hala", "Sudoviště", "Plnící linka", "Jídelna"};
  public static final String[] IMAGES = {"/dum.png", "/sklad.png", "/mix.png", "/sudy.png", "/linka.png", "/jidelna.png"};
  public static final int[] PRICES = {1000, 2000, 3000, 2000, 3000, 1500};
  public static final String[] CITIES = {"Praha", "Londýn", "New York", "Tokio"};
  public static final String[] MENU = {"Pokračovat", "Nápověda", "Hlavní menu"};

  /**
   * Static, so every instance shares them and startGame must reset them; the statistics form reads
   * people and buildingCount from here.
   */
  public static int people, peoplepos, buildingCount, expenses, product, productplus, helpFromGame;

  private GameMIDlet midlet;
  private Random random = new Random();
  private Image[] images = new Image[IMAGES.length];
  private Vector buildings = new Vector();
  private int[] built = new int[NAMES.length];
  GameSprite cursor;
  int[] prices = {40, 50, 60, 45};
  int[] trend = new int[CITIES.length];
  int money = START_MONEY;
  int bottles = 0;
  int mode = BUILD;
  int city = 0;
  int dest = 0;
  int choice = 0;
  int menuItem = 0;
  boolean buildMenu = false;
  boolean gameMenu = false;
  /**
   * Starts true, so isOver reports a finished game until startGame runs and no turn happens before
   * then.
   */
  private boolean over = true;

  public GameCanvas(GameMIDlet midlet) {
    this.midlet = midlet;
    addCommand(GameMIDlet.backCmd);
    setCommandListener(midlet);
    try {
      cursor = new GameSprite(Image.createImage("/cursor.png"));
      cursor.setPosition(0, TOP);
      for (int i = 0; i < IMAGES.length; i++) {
        images[i] = Image.createImage(IMAGES[i]);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isOver() {
    return over;
  }

  public void startGame() {
    people = 0;
    peoplepos = 0;
    buildingCount = 0;
    expenses = 0;
    product = 0;
    productplus = 0;
    over = false;
    // Each call starts another thread, which ends once over becomes true.
    new Thread(this).start();
  }

  public void run() {
    while (!over) {
      try {
        Thread.sleep(TURN_TIME);
      } catch (InterruptedException e) {
      }
      // While another screen, such as the help or statistics form, is shown, the loop keeps
      // sleeping without taking turns.
      if (isShown() && !over) {
        turn();
        repaint();
      }
    }
  }

  void turn() {
    money -= people * WAGE;
    expenses += people * WAGE;
    // Staffing ratio as a percentage, capped at 100: 10 people over 40 production places gives
    // 10*100/40 = 25.
    product = peoplepos == 0 ? 0 : Math.min(100, people * 100 / peoplepos);
    boolean all = true;
    // Only kinds 0 to 4 are required, so production needs at least one of each, and the kind at
    // index 5 is optional.
    for (int i = 0; i < 5; i++) {
      if (built[i] == 0) {
        all = false;
      }
    }
    if (all) {
      // Integer division: at 25 percent with productplus 0, 50*25/100 adds 12 bottles.
      bottles += BASE_BOTTLES * (product + productplus) / 100;
    }
    for (int i = 0; i < CITIES.length; i++) {
      // A random step from -5 to +5, clamped to 20..90; the trend shows the step after clamping,
      // so a price held at 90 can show 0.
      int price = Math.max(20, Math.min(90, prices[i] + random.nextInt(11) - 5));
      trend[i] = price - prices[i];
      prices[i] = price;
    }
    // Losing is checked first in paint as well; winning needs both thresholds on the same turn, so
    // selling bottles below WIN_BOTTLES postpones a win.
    if (money < LOSE_MONEY || (money >= WIN_MONEY && bottles >= WIN_BOTTLES)) {
      over = true;
    }
  }

  protected void showNotify() {
    // Runs when the canvas is shown again, so a return from help started in the game clears the
    // flag.
    helpFromGame = 0;
  }

  private void setMode(int newMode) {
    mode = newMode;
    // Entering STATS hands control to the MIDlet's statistics screen, while mode stays STATS for
    // the return.
    if (mode == STATS) {
      midlet.buildStatistics();
      midlet.statAction();
    }
  }

  private void moveCursor(int dx, int dy) {
    // Steps of one tile, clamped to columns 0..10 and rows 0..9 below the TOP status line.
    int x = Math.max(0, Math.min((COLS - 1) * TILE, cursor.getX() + dx * TILE));
    int y = Math.max(TOP, Math.min(TOP + (ROWS - 1) * TILE, cursor.getY() + dy * TILE));
    cursor.setPosition(x, y);
  }

  private void buy() {
    // A tile that already holds a building blocks the purchase and leaves money and counters
    // unchanged.
    for (int i = 0; i < buildings.size(); i++) {
      if (cursor.collidesWith((GameSprite) buildings.elementAt(i), false)) {
        return;
      }
    }
    GameSprite building = new GameSprite(images[choice]);
    building.setPosition(cursor.getX(), cursor.getY());
    buildings.addElement(building);
    built[choice]++;
    buildingCount++;
    money -= PRICES[choice];
    expenses += PRICES[choice];
    // Index 0 adds 10 workers, index 5 adds 10 points to production, and every other kind adds 10
    // production places.
    if (choice == 0) {
      people += 10;
    } else if (choice == 5) {
      productplus += 10;
    } else {
      peoplepos += 10;
    }
  }

  public void keyPressed(int keyCode) {
    int action = getGameAction(keyCode);
    // Once the game is over, any key goes back to the main menu.
    if (over) {
      midlet.menuAction();
    } else if (gameMenu) {
      if (keyCode == KEY_NUM2 || action == UP) {
        // Adding MENU.length before subtracting keeps the index from going negative, so UP on item
        // 0 wraps to item 2.
        menuItem = (menuItem + MENU.length - 1) % MENU.length;
      } else if (keyCode == KEY_NUM8 || action == DOWN) {
        menuItem = (menuItem + 1) % MENU.length;
      } else if (action == FIRE) {
        gameMenu = false;
        if (menuItem == 1) {
          helpFromGame = 1;
          midlet.helpAction();
        } else if (menuItem == 2) {
          midlet.menuAction();
        }
      }
    } else if (buildMenu) {
      if (keyCode == KEY_NUM4 || action == LEFT) {
        choice = (choice + NAMES.length - 1) % NAMES.length;
      } else if (keyCode == KEY_NUM6 || action == RIGHT) {
        choice = (choice + 1) % NAMES.length;
      } else if (keyCode == KEY_NUM1) {
        buy();
      } else if (action == FIRE) {
        buildMenu = false;
      }
    } else if (keyCode == KEY_NUM3) {
      gameMenu = true;
      menuItem = 0;
    } else if (keyCode == KEY_NUM9) {
      setMode((mode + 1) % MODES.length);
    } else if (keyCode == KEY_NUM7) {
      // Adding 2 modulo 3 steps back one mode, so 7 from BUILD opens STATS.
      setMode((mode + 2) % MODES.length);
    } else if (mode == BUILD) {
      if (keyCode == KEY_NUM2 || action == UP) {
        moveCursor(0, -1);
      } else if (keyCode == KEY_NUM8 || action == DOWN) {
        moveCursor(0, 1);
      } else if (keyCode == KEY_NUM4 || action == LEFT) {
        moveCursor(-1, 0);
      } else if (keyCode == KEY_NUM6 || action == RIGHT) {
        moveCursor(1, 0);
      } else if (keyCode == KEY_NUM1) {
        // Outside the build menu, 1 moves the cursor one tile down and right; inside the menu it
        // buys.
        moveCursor(1, 1);
      } else if (action == FIRE) {
        buildMenu = true;
      }
    } else if (mode == TRADE) {
      if (keyCode == KEY_NUM4 || action == LEFT) {
        dest = (dest + CITIES.length - 1) % CITIES.length;
      } else if (keyCode == KEY_NUM6 || action == RIGHT) {
        dest = (dest + 1) % CITIES.length;
      } else if (keyCode == KEY_NUM1 && dest != city) {
        money -= TICKET;
        expenses += TICKET;
        city = dest;
      } else if (action == FIRE && bottles >= CRATE) {
        bottles -= CRATE;
        money += CRATE * prices[city];
      }
    } else if (action == LEFT) {
      setMode((mode + 2) % MODES.length);
    } else if (action == RIGHT) {
      setMode((mode + 1) % MODES.length);
    }
    repaint();
  }

  protected void paint(Graphics g) {
    g.setColor(0, 80, 0);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setFont(MenuCanvas.SMALL_FONT);
    g.setColor(255, 255, 255);
    if (over) {
      // Any finished game that was not lost is shown as a win.
      g.drawString(money < LOSE_MONEY ? "PROHRA" : "VÍTĚZSTVÍ", 10, 40, 0);
      g.drawString("Peníze: " + money + "$", 10, 60, 0);
      g.drawString("Lahve: " + bottles, 10, 75, 0);
      return;
    }
    g.drawString(money + "$  " + bottles + " lahví  " + MODES[mode], 2, 1, 0);
    if (mode == BUILD) {
      // The cursor image is drawn first, buildings over it, and the outline rectangle last so the
      // selected tile stays visible.
      cursor.paint(g);
      for (int i = 0; i < buildings.size(); i++) {
        ((GameSprite) buildings.elementAt(i)).paint(g);
      }
      g.drawRect(cursor.getX(), cursor.getY(), TILE - 1, TILE - 1);
      if (buildMenu) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 136, getWidth(), 40);
        g.setColor(255, 255, 255);
        g.drawString("< " + NAMES[choice] + " >", 4, 140, 0);
        g.drawString(PRICES[choice] + "$   1 - koupit", 4, 156, 0);
      }
    } else if (mode == TRADE) {
      for (int i = 0; i < CITIES.length; i++) {
        g.drawString((i == dest ? "> " : "  ") + CITIES[i] + "  " + prices[i] + "$ "
            + (trend[i] > 0 ? "+" : "") + trend[i] + (i == city ? "  (zde)" : ""), 4, 24 + i * 18, 0);
      }
      g.drawString("1 - odlet, střed - prodej " + CRATE + " lahví", 4, 100, 0);
    } else {
      g.drawString("7, 9 - změna módu", 4, 24, 0);
    }
    // Drawn last as an overlay in every mode; the selected item is yellow because its blue
    // component is 0.
    if (gameMenu) {
      g.setColor(0, 0, 0);
      g.fillRect(30, 50, 116, 60);
      for (int i = 0; i < MENU.length; i++) {
        g.setColor(255, 255, i == menuItem ? 0 : 255);
        g.drawString(MENU[i], 40, 55 + i * 18, 0);
      }
    }
  }
}
