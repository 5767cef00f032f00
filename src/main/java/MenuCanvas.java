/*
 * Draws the start menu and handles its keys. The menu has two screens: first a sound choice
 * between two speaker icons, then the main list of new game, help, sound toggle and exit. A timer
 * task fires every 80 ms, slides three flask images left and down, wraps each one back to its
 * start and forces a repaint. Key presses change the highlighted entry or sound choice, and FIRE
 * either commits the sound choice or calls GameMIDlet to start the game, show help or exit. Music
 * playback lives in static fields and methods, so the player and the soundon flag are shared with
 * other screens.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MenuCanvas extends Canvas {

 public final static Font LARGE_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
 public final static Font SMALL_FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
 public final static Font SYSTEM_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
 /**
  * Set to 1 only during the one synchronous repaint that shows the loading banner when a new game
  * starts.
  */
 private int loading=0;
 /**
  * 0 is the sound selection screen and 1 is the main menu. Nothing sets it back to 0.
  */
 private int screen=0;
 /**
  * Index 0 to 3 in drawing order: new game, help, sound toggle, exit.
  */
 private int selectedItem = 0;
 /**
  * 0 highlights the speaker-on icon and 1 the speaker-off icon.
  */
 public static int selectsound=0;
 public static int soundon = 1;
 private Timer timer;
 private TimerTask animationTask;
 private Image menuImage;
 private Image logoImage;
 private Image flaskImage;
 private Image speakerImage;
 private Image menuFlaskImage;
 private Image speakerOffImage;
 /**
  * The three flasks start 60 px apart in x and 12 px apart in y, which matches the 5:1 step of
  * each tick, so they move along one diagonal.
  */
 private int flaskOneX = 175;
 private int flaskOneY = -24;
 private int flaskTwoX = 115;
 private int flaskTwoY = -12;
 private int flaskThreeX = 55;
 private int flaskThreeY = 0;
 public static Player player;
 public static final String[] mimeTypes = {"audio/midi", "audio/x-wav"};
 public static int helpFromMenu = 0;

       public MenuCanvas() {
        try {
         animationTask = new TimerTask() {
            public void run() {
              MenuCanvas.this.setFullScreenMode(true);
              MenuCanvas.this.shiftFlaskOneX(5);
              MenuCanvas.this.shiftFlaskOneY(1);
              MenuCanvas.this.shiftFlaskTwoX(5);
              MenuCanvas.this.shiftFlaskTwoY(1);
              MenuCanvas.this.shiftFlaskThreeX(5);
              MenuCanvas.this.shiftFlaskThreeY(1);
              // Each tick moves a flask 5 left and 1 down. Flask one goes from 175,-24 to 0,11
              // after 35 ticks, falls below 2 and jumps back to 175,-24. Flasks two and three
              // reach that point after 23 and 11 ticks, then share the same 35-tick cycle.
              if(MenuCanvas.this.getFlaskOneX() < 2) {
                MenuCanvas.this.setFlaskOneX(175);
                MenuCanvas.this.setFlaskOneY(-24);
              }
              if(MenuCanvas.this.getFlaskTwoX() < 2) {
                MenuCanvas.this.setFlaskTwoX(175);
                MenuCanvas.this.setFlaskTwoY(-24);
              }
              if(MenuCanvas.this.getFlaskThreeX() < 2) {
                MenuCanvas.this.setFlaskThreeX(175);
                MenuCanvas.this.setFlaskThreeY(-24);
              }
              MenuCanvas.this.repaint();
              // serviceRepaints waits until the pending paint has finished before the next tick
              // changes positions.
              MenuCanvas.this.serviceRepaints();
              System.gc();
            }
         };
         timer = new Timer();
         // Scheduled before the images load, so early ticks can paint with null images. paint
         // reloads the images when flaskImage is null.
         timer.schedule(animationTask, 1L, 80L);
         logoImage = Image.createImage("/logo.png");
         flaskImage = Image.createImage("/flask.png");
         speakerImage = Image.createImage("/speaker.png");
         speakerOffImage = Image.createImage("/speakerno.png");
         menuFlaskImage= Image.createImage("/menu_flask.gif");
         menuImage = Image.createImage("/menu.png");
        } catch (Exception e) {
        }
    }

  private static boolean loadMusic() {
    try {
      try {
        // The absolute resource path is resolved from the root of the application's resources. A
        // creation failure is only printed, and true is still returned.
        player = Manager.createPlayer(
                    (new Object()).getClass().getResourceAsStream("/menu.mid"),
                    mimeTypes[0]);
      } catch (Exception e) {
        System.out.println("Exception while loading file '" + "/menu.mid" + "': " + e.getClass().getName());
      }
      return true;
    } catch (Exception e) {
      player = null;
      return false;
    }
  }

  private static void playMusic(int time) {
    // Releases any earlier player first, so at most one menu tune plays at a time.
    stopSound();

    if (!loadMusic()) { //If loading failed...
      return; //Do nothing
    }

    try {
      player.realize(); //Sound has to be realized to change any values in it (like time etc.)
      // The menu passes 5, so the tune plays five times before it stops.
      player.setLoopCount(time); //Number of times to play the sound
      player.start();
    } catch (Exception e) {
      System.out.println("Exception while playng sound." + e.getClass().getName()); //Some kind of problem
      try {
        player.deallocate();
        player.close();
      } catch (Exception ignored) { //In case sound is already closed and it's not possible to deallocate or close it
      }
      player = null; //Opened file didn't work, close it
    }
  }

  /**
   * stop, deallocate and close run in separate try blocks, so a failing stop still lets the player
   * be released. Clearing the field makes repeated calls return early.
   */
  public static void stopSound() {
    if (player == null) {
      return;
    }
    try {
      player.stop();
    } catch (Exception e) {
    }
    try {
      player.deallocate();
      player.close();
    } catch (Exception e) {
    }
    player = null;
  }

 public void paint(Graphics g) {
   // flaskImage is null after a new game has released the images, or after a failed load in the
   // constructor. Only the four main menu images are reloaded here.
   if(flaskImage == null) {
    try{
     System.gc();
     flaskImage= Image.createImage("/flask.png");
     logoImage= Image.createImage("/logo.png");
     menuFlaskImage= Image.createImage("/menu_flask.gif");
     menuImage= Image.createImage("/menu.png");
    } catch(Exception e) {
       System.out.println("Fatal SNOD detection!");
    }
   }
   if(screen==1) {
    g.setColor(0xffffff);
    g.drawImage(menuImage,0,0,g.TOP|g.LEFT);
    g.drawImage(flaskImage,this.getFlaskOneX(),this.getFlaskOneY(),g.TOP|g.LEFT);
    g.drawImage(flaskImage,this.getFlaskTwoX(),this.getFlaskTwoY(),g.TOP|g.LEFT);
    g.drawImage(flaskImage,this.getFlaskThreeX(),this.getFlaskThreeY(),g.TOP|g.LEFT);
    g.setColor(255, 255, 255);
    if(selectedItem==0) {
        // The highlight bar is 20 px tall at y = 109 + 20 × selectedItem. For example, item 2 (the
        // sound toggle) fills rows 149 to 168 behind the text drawn at 150.
        g.fillRect(0,109,176,20);
    }
    if(selectedItem==1) {
        g.fillRect(0,129,176,20);
    }
    if(selectedItem==2) {
        g.fillRect(0,149,176,20);
    }
    if(selectedItem==3) {
        g.fillRect(0,169,176,20);
    }
    // Each label is drawn in grey 2 px to the right, then in black on top, which gives a drop
    // shadow. The sound label x positions shift to centre the shorter text.
    g.setColor(95, 95, 95);
    g.setFont(LARGE_FONT);
    g.drawString("NOVÁ HRA", 80, 110, 0);
    g.drawString("JAK HRÁT", 80, 130, 0);
    if(soundon==1) {
      g.drawString("ZVUK ANO", 79, 150, 0);
    } else {
       g.drawString("ZVUK NE", 83, 150, 0);
    }
    g.drawString("UKONČIT", 84, 170, 0);
    g.setColor(0,0,0);
    g.drawString("NOVÁ HRA", 78, 110, 0);
    g.drawString("JAK HRÁT", 78, 130, 0);
    if(soundon==1) {
      g.drawString("ZVUK ANO", 77, 150, 0);
    } else {
       g.drawString("ZVUK NE", 81, 150, 0);
    }
    g.drawString("UKONČIT", 82, 170, 0);
    g.drawImage(menuFlaskImage,0,0,g.TOP|g.LEFT);
    g.drawImage(logoImage,0,0,0);
    // Visible only during the forced repaint in the new game branch of keyPressed.
    if(loading==1) {
      g.setColor(255,0,0);
      g.fillRect(0,92,176,22);
      g.setColor(0,0,0);
      g.drawString("NAČÍTÁM", 55, 94, 0);
    }
   // Sound selection screen
   } else {
       g.setColor(0,80,180);
       g.fillRect(0,0,this.getWidth(),this.getHeight());
       g.setColor(255,255,255);
       g.setFont(SMALL_FONT);
       g.setColor(255, 255, 255);
       // The white box sits behind the left icon (sound on) or the right icon (sound off), 75 px
       // apart.
       if(selectsound==0) {
         g.fillRect(32,90,40,35);
       }
       if(selectsound==1) {
         g.fillRect(107,90,40,35);
       }
       g.drawImage(speakerImage,37,90,0);
       g.drawImage(speakerOffImage,112,90,0);
   }
 }

 public void keyPressed(int keyCode) {

 // Key codes are mapped to game actions, so both the joystick and the number keys reach the cases
 // below.
 int key = getGameAction(keyCode);


      switch (key) {
          case Canvas.UP:
            // UP cycles 1→0→3→2→1, so moving up from the first entry wraps to exit.
            if(selectedItem==1) {
               selectedItem=0;
            } else
            if(selectedItem==0) {
               selectedItem=3;
            }else
             if(selectedItem==3) {
               selectedItem=2;
             }else
              if(selectedItem==2) {
                 selectedItem=1;
              }

         break;
         case Canvas.RIGHT:
          // LEFT and RIGHT toggle the same way and act on any screen, but only the sound screen
          // shows their effect.
          if(selectsound==0) {
              selectsound=1;
          } else {
           selectsound=0;
          }
         break;
         case Canvas.DOWN:
          if(selectedItem==0) {
              selectedItem=1;
          } else
          if(selectedItem==1) {
             selectedItem=2;
          }else
           if(selectedItem==2) {
              selectedItem=3;
           }else
            if(selectedItem==3) {
               selectedItem=0;
            }
         break;
         case Canvas.LEFT:
          if(selectsound==0) {
              selectsound=1;
          } else {
           selectsound=0;
          }
         break;
         case Canvas.FIRE:
          if(screen==0) {
              // On the sound screen, FIRE commits the choice: 0 starts the music and turns sound
              // on, 1 turns it off. Either choice moves to the main menu.
              if(selectsound==0) {
               playMusic(5);
               soundon=1;
               screen=1;
              } else
               if(selectsound==1) {
                soundon=0;
                screen=1;
              }
          } else {
            if(selectedItem==0) {
                stopSound();
                // The banner is set, painted synchronously by serviceRepaints and cleared again,
                // so it shows while the heavier work below runs.
                loading=1;
                this.repaint();
                this.serviceRepaints();
                loading=0;
               // The menu images are dropped and garbage collection is requested to free memory
               // before the game screen loads.
               flaskImage = null;
               menuFlaskImage = null;
               logoImage = null;
               menuImage = null;
               // Clearing the flag lets a back press in help opened from the game return to the
               // game. This is the only place it is reset.
               helpFromMenu=0;
               System.gc();
               GameMIDlet.getInstance().playAction();
            } else
             if(selectedItem==1) {
               // Tells GameMIDlet.commandAction to return to this menu when help is closed.
               helpFromMenu=1;
               GameMIDlet.getInstance().helpAction();
            } else
              if(selectedItem==2) {
                  if(soundon==1) {
                    soundon=0;
                    this.stopSound();
                  } else {
                    soundon=1;
                    this.playMusic(5);
                  }
            } else
               if(selectedItem==3) {
                 System.gc();
                 // destroyApp calls notifyDestroyed, which ends the application.
                 GameMIDlet.getInstance().destroyApp(true);
            }
         }
         break;
       }
  }

    /**
     * The shift methods move x left and y down, and they return the new value, as the setters
     * return the assigned one. The timer task ignores both return values.
     */
    private int shiftFlaskOneX(int shift) {
         return flaskOneX = flaskOneX - shift;
    }

    private int shiftFlaskOneY(int shift) {
         return flaskOneY = flaskOneY + shift;
    }

    private int shiftFlaskTwoX(int shift) {
         return flaskTwoX = flaskTwoX - shift;
    }

    private int shiftFlaskTwoY(int shift) {
         return flaskTwoY = flaskTwoY + shift;
    }

    private int shiftFlaskThreeX(int shift) {
         return flaskThreeX = flaskThreeX - shift;
    }

    private int shiftFlaskThreeY(int shift) {
         return flaskThreeY = flaskThreeY + shift;
    }

    private int getFlaskOneX() {
         return flaskOneX;
    }

    private int getFlaskOneY() {
         return flaskOneY;
    }

    private int setFlaskOneX(int pos) {
         return flaskOneX = pos;
    }

    private int setFlaskOneY(int pos) {
         return flaskOneY = pos;
    }

    private int getFlaskTwoX() {
         return flaskTwoX;
    }

    private int getFlaskTwoY() {
         return flaskTwoY;
    }

    private int setFlaskTwoX(int pos) {
         return flaskTwoX = pos;
    }

    private int setFlaskTwoY(int pos) {
         return flaskTwoY = pos;
    }

    private int getFlaskThreeX() {
         return flaskThreeX;
    }

    private int getFlaskThreeY() {
         return flaskThreeY;
    }

    private int setFlaskThreeX(int pos) {
         return flaskThreeX = pos;
    }

    private int setFlaskThreeY(int pos) {
         return flaskThreeY = pos;
    }
}
