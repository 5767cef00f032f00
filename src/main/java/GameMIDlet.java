/*
 * Starts the game application and switches the phone display between its screens. On the first
 * startApp it shows a splash screen whose own thread waits in the background. It then builds the
 * game canvas, creates the menu screen by reflection and builds the help form. Last it raises a
 * flag that the splash thread polls before handing over to the menu. A static instance lets the
 * menu and splash screens call playAction, helpAction and menuAction. commandAction sends back
 * presses from the help and statistics forms either to the game or to the menu, using static flags
 * set by GameCanvas and MenuCanvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet implements CommandListener {

  /**
   * Both back commands carry the same label but are separate objects. commandAction tells them
   * apart by identity: backCmd is attached to the help form and togame to the statistics form.
   */
  public static final Command backCmd = new Command("Zpět", Command.BACK, 1);
  public static final Command togame = new Command("Zpět", Command.BACK, 1);
  private GameCanvas gameCanvas;
  private Displayable menuCanvas;
  private Displayable helpForm;
  private Displayable statsForm;
  private boolean initialized = false;
  /**
   * Set in the constructor, so any screen can reach the one MIDlet through getInstance without
   * holding a reference to it.
   */
  private static GameMIDlet instance;

  public GameMIDlet() {
    instance = this;
  }
  public static GameMIDlet getInstance() {
    return instance;
  }

  public void startApp() throws MIDletStateChangeException {

    // startApp can be called again after a pause, and the null check makes the setup run only on
    // the first start.
    if (gameCanvas == null) {
      SplashScreen splashScreen = new SplashScreen();
      Display.getDisplay(this).setCurrent(splashScreen);
      // The splash runs on its own thread so its countdown goes on while the rest of this method
      // builds the game canvas, menu and help.
      new Thread(splashScreen).start();
      gameCanvas = new GameCanvas(this);

      // The menu class name comes from the application property "menu-class", with MenuCanvas as
      // the fallback. It is instantiated reflectively, so it needs a public no-argument
      // constructor.
      String className = getAppProperty("menu-class");
      if (className == null) {
        className = "MenuCanvas";
      }
      try {
        // Any failure while loading or instantiating the class is swallowed, and menuCanvas is
        // then not assigned.
        menuCanvas = (Displayable) Class.forName(className).newInstance();
      }
      catch (Exception e) {
      }
      buildHelp();


      // Set last, so SplashScreen, which polls isInited before calling menuAction, switches only
      // after the menu and help form exist.
      initialized = true;
    }
  }
  public boolean isInited() {
    return initialized;
  }

  public void pauseApp() {
  }

  /**
   * The unconditional flag is ignored; the platform is told the MIDlet has been destroyed in every
   * case.
   */
  public void destroyApp(final boolean unconditional) {
    notifyDestroyed();
  }

  /**
   * A finished game is replaced by a fresh canvas and started. An unfinished one is shown again as
   * it is, so play resumes where it stopped.
   */
  public void playAction() {
      if(gameCanvas.isOver()) {
          gameCanvas = new GameCanvas(this);
          gameCanvas.startGame();
      }

    Display.getDisplay(this).setCurrent(gameCanvas);
  }

  public void statAction() {
     // Shows whatever form the most recent buildStatistics call created.
     Display.getDisplay(this).setCurrent(statsForm);
  }

  /**
   * Takes a snapshot of the static GameCanvas counters at call time, and the form text does not
   * change later, so it must be rebuilt before statAction to show current values. For example, 4
   * people at a WAGE of 50 give a 200$ wage line, and product 70 plus productplus 15 gives 85%.
   */
  public final void buildStatistics() {
      String msg = "Výplaty: "+ (GameCanvas.people * GameCanvas.WAGE) + "$"
                        + "\nZaměstnanců: "+ GameCanvas.people
                        + "\nPracovních míst: "+ GameCanvas.peoplepos
                        + "\nBudov v areálu: "+ GameCanvas.buildingCount
                        + "\nCelkové výdaje: "+ GameCanvas.expenses + "$"
                        + "\nProduktivita: "+ (GameCanvas.product + GameCanvas.productplus) + "%"
                        + " ";

      Form statForm = new Form("Statistika");
      statForm.append(msg);
      statForm.addCommand(togame);
      // The togame command on this form leads commandAction into playAction, which returns to the
      // game.
      statForm.setCommandListener(this);
      statsForm = statForm;
  }

  public void menuAction() {
    Display.getDisplay(this).setCurrent(menuCanvas);
  }

  public void helpAction() {
    Display.getDisplay(this).setCurrent(helpForm);
  }

  /**
   * Built once from startApp. The same form serves help opened from the menu and help opened from
   * the game.
   */
  public final void buildHelp() {
     String msg =
            "Textová nápověda hry Becherovka Factories \n"
            + "1. Ovládání \n"
            + "2. Herní módy \n"
            + "3. Budovy \n"
            + "4. Pravidla hry \n"
            + " \n"
            + " \n"
            + " 1. OVLÁDÁNÍ \n"
            + "Stavební mód:\n"
            + "joystick nebo 2,4,6,8 - pohyb kursoru\n"
            + "1 - pohyb kursorem šikmo\n"
            + "střed - menu staveb\n"
            + "3 - herní menu\n"
            + " 7 a 9 - změna módu\n"
            + "Menu staveb:\n"
            + "joystick nebo 4,6 - výběr stavby\n"
            + "1 - koupit budovu\n"
            + "střed - opustit menu\n"
            + "Obchodní mód:\n"
            + "joystick nebo 4,6 - změna vybírané destinace\n"
            + "1 - odlet do destinace\n"
            + "střed - prodej\n"
            + "3 - herní menu\n"
            + "Statistický mód:\n"
            + " joystick nebo 7,9 - změna módu\n"
            + " 3 - herní menu\n"
            + " 2. HERNÍ MÓDY\n"
            + " Hra je rozdělena na tři módy - obchodní, stavební a statistický. Po"
            + " startu hry se ocitáte ve stavebním módu. Zde zaplňujete parcelu továrny stavbami."
            + " Pokud kliknete na 9, změní se mód na obchodní. Zde  můžete získávat peníze exportem zboží."
            + " Také zde cestujete ve 4 lokacích podle výhodnosti prodeje. Opakovaným stiskem 9 se ocitáte ve statistickém módu.\n"
            + "Zde vidíte přehledně informace o vaší továrně a výrobě.\n"
            + "3. BUDOVY\n"
            + " Vaše továrna se bude skládat z několika částí (budov).Důležité budovy pro výrobu jsou:"
            + " bytový dům, sklad surovin, mixážní hala, sudoviště a plnící linka\nV bytovém domě jsou ubytování"
            + " zaměstnanci továrny. Sklad surovin se stará o dostatek bylin a alkoholu. V mixážní hale se byliny mísí s"
            + " alkoholem. V sudovišti směs ulehává v dubových sudech a plnicí linka se postará o vložení do láhví."
            + " Tyto budovy jsou pro výrobu nutné. Nicméně v menu jsou i další budovy, které jsou také užitečné.\n"
            + "4. PRAVIDLA HRY\n"
            + "Stavební plocha je rozdělena na políčka, která můžete dle libosti zastavět."
            + " Na začátku hry dostáváte finanční částku. Pokud vaše finanční hotovost klesne pod - 10 000$, tak je hra prohraná."
            + " Peníze získáváte prodejem do jiných měst. Výhodnost prodeje poznáte dle panelu,"
            + " kde sledujete vývoj ceny Becherovky ve světových metropolích."
            + " Cílem hry je postavit fungující a prosperující továrnu."
            + " Konce hry se dočká ten, kdo dosáhne částky 60 000$ a 500 Becherovek na skladě.\n"
            + "\n"
            + " © 2007 Silver Anvil Games\n"
            + " \n"
            + "\n"
            + "\n"
            + " - BECHEROVKA GAME 2007 -";


      Form helpForm  = new Form("Nápověda");
      helpForm.append(msg);
      helpForm.addCommand(backCmd);
      helpForm.setCommandListener(this);
      this.helpForm = helpForm;
   }

  public void commandAction(Command command, Displayable d) {
     // This is a separate if, not part of the chain below, and togame is never equal to backCmd,
     // so a togame press goes only to the game.
     if(command==togame) {
          playAction();
     }
     if (d == helpForm &&
         command == backCmd) {
           // Returns to the game only when GameCanvas marks help as opened from the game and the
           // menu flag is not 1. For example, helpFromGame 1 with helpFromMenu 0 goes to the game,
           // while helpFromMenu 1 always goes to the menu.
           if(GameCanvas.helpFromGame!=0 && MenuCanvas.helpFromMenu!=1) {
            playAction();
          } else {
            menuAction();
          }

     } else if (d == gameCanvas &&
                command == backCmd) {
                   // The same rule applies to a back command on the game canvas itself.
                   if(GameCanvas.helpFromGame!=0 && MenuCanvas.helpFromMenu!=1) {
                      playAction();
                } else {
                  menuAction();
                }

     }
  }


}
