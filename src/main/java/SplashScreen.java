/*
 * Shows the startup image while GameMIDlet finishes setting up, then hands over to the menu. Run
 * waits up to 15 × 100 ms, or less after any key press. It then polls until the MIDlet reports it
 * is initialized. If the image failed to load, both waits are skipped.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

 public class SplashScreen extends Canvas implements Runnable {

    private Image splashImage;
    private int countdown = 0;
    private boolean skipRequested = false;

    public SplashScreen() {
       try {
          setFullScreenMode(true);
          splashImage = Image.createImage("/splash2.png");
      }  catch (Exception ex) {
         ex.printStackTrace();
      }
  }

  public void run() {
      try {
        if (splashImage != null) {
          countdown = 15;
          while (countdown > 0) {
            Thread.sleep(100);
            if (skipRequested) {
              break;
            }
            countdown--;
          }
          //wait for init to complete
          GameMIDlet midlet = GameMIDlet.getInstance();
          // Waits even after a skip, because menuAction needs the menu created in startApp.
          while (!midlet.isInited()) {
            Thread.sleep(100);
          }
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    // The image reference is dropped before switching to free memory. This runs even if the waits
    // threw an exception.
    splashImage = null;
    GameMIDlet.getInstance().menuAction();
  }

  public void paint(Graphics g) {
    if (splashImage != null){
      g.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }

  public void keyPressed(int keyCode) {
    skipRequested = true;
  }

}
