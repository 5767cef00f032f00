import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

    /**
     * Minimal sprite: an image drawn with its top-left corner at (posX, posY), plus a visibility
     * flag.
     */
    public class GameSprite   {

    /**
     * The sprite's image.
     */
    public Image image;

    /**
     * The current x position of the sprite
     */
    public int posX = 0; // Sprite's X position

    /**
     * The current y position of the sprite
     */
    public int posY = 0; // Sprite's Y position

    /**
     * Determines whether the sprite is visible
     */
    public boolean visible = true; // Sprite's visibility status

    /**
     * Creates a new sprite object
     * @param _image  the Image object of the sprite
     */
    public GameSprite(Image _image)
            throws NullPointerException {

        // Rejecting null here lets getWidth, getHeight and paint use the image without checks.
        if (_image == null)
            throw new NullPointerException("Image cannot be null");

        image = _image;
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    /**
     * Determines whether the sprite is visible
     * @return the visibility status: true or false
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Relative move with no bounds checking.
     */
    public void move(int dx, int dy) {
        posX += dx;
        posY += dy;
    }

    public void paint(Graphics g) {
        // Visibility only affects drawing; collidesWith ignores it.
        if (visible)
            g.drawImage(image, posX, posY, Graphics.TOP | Graphics.LEFT);
    }

    public void setPosition(int newX, int newY) {
        posX = newX;
        posY = newY;
    }

    /**
     * Sets the visibility status of the sprite object
     * @param _visible
     *  use <code>true</code> to make the sprite visible, or <code>false</code> to make it invisible.
     */
    public void setVisible(boolean _visible) {
        visible = _visible;
    }

    //------------------------------------------ Collision Detection Code

    /**
     * Performs simple collision detection using the image rectangles of both
     * sprites. On each axis, the sprite that starts later must start at least
     * two pixels before the end of the other one.
     *
     * @param s
     *  The other sprite object used for collision checking
     * @param pixelLevel
     *  Not used.
     *
     * @return The value <code>true</code> if the collision occurred or <code>false</code> if not.
     */
    public boolean collidesWith(GameSprite s, boolean pixelLevel)  {
        // Rectangles run from the position to position plus image size on each axis.
        int tx1 = this.posX;
        int ty1 = this.posY;
        int tx2 = tx1 + this.getWidth();
        int ty2 = ty1 + this.getHeight();


        int sx1 = s.getX();
        int sy1 = s.getY();
        int sx2 = sx1 + s.getWidth();
        int sy2 = sy1 + s.getHeight();


        // Example: this sprite at x 0 with width 10 and the other at x 8 gives 8 + 2 <= 10, so
        // they overlap; at x 9, 11 <= 10 fails. A shared start position always passes.
        if (!((tx1 <= sx1 && sx1 + 2 <= tx2) || (sx1 <= tx1 && tx1 + 2 <= sx2)))
            return false;
        if (!((ty1 <= sy1 && sy1 + 2 <= ty2) || (sy1 <= ty1 && ty1 + 2 <= sy2))) {
            return false;
        } else {

            // Bounding rectangles overlap;

            return true;
        }
    }
}
