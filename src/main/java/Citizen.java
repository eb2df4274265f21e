/**
 * Models a walker confined to a rectangle. move steps one direction at a time and clamps the
 * position into the box from originX,originY to originX+rangeX,originY+rangeY. All citizens share
 * that box through static fields. draw turns world coordinates into screen ones by subtracting a
 * camera position and passes them to drawSprite.
 */
public final class Citizen {
  public int                 x, y;
  public byte                speed, direction;

  public byte                frame;
  public byte                stepLength;
  public byte                animFrame;
  public byte                variant;
  public byte                health, energy;

  public boolean mirrored, visible;
 
  public boolean walking = false;
 

  public byte mood;

  public static int originX, originY;

  public static int rangeX, rangeY;

  public Citizen() {
 x = 50; y = 50;
 reset();
  }

  public final void reset() {
 energy = 100;
 health = 0;

 speed = 1;
 mirrored = GameView.randomUpTo(2) == 0;
 direction = (byte) GameView.randomUpTo(4);
 visible = true;
 frame = 2;
 stepLength = 20;
 animFrame = 0;
 variant = (byte) GameView.randomUpTo(4);
  }

  public final void move(byte direction) {
 // Codes 0 to 3 mean up, right, down and left, and 4 or more keeps the current heading. Example: y
 // 3, speed 1, originY 3 and code 0 leave y at 3.
 if (direction < 4) this.direction = direction;

 switch (this.direction) {
 case 0:
  // Do not allow the citizen to go above the top of its area
  if (y - speed < originY) y = originY;
  else y -= speed;
  break;
 case 1:
  if (x + speed > originX + rangeX) x = originX + rangeX;
  else x += speed;
  break;
 case 2:
  if (y + speed > originY + rangeY) y = originY + rangeY;
  else y += speed;
  break;
 case 3:
  if (x - speed < originX) x = originX;
  else x -= speed;
  break;
 }
  }

  public final void draw(Renderer r, int camX, int camY) {
 int screenX = x - camX;
 int screenY = y - camY;

 // The draw is skipped when the world or screen position is negative; the right and bottom edges
 // are not checked here.
 if (x < 0 || y < 0 || screenX < 0 || screenY < 0) return;
 drawSprite(r, screenX, screenY, mirrored);
  }

  public static final void drawSprite(Renderer r, int x, int y,
    boolean horizontalFlip) {
 if (horizontalFlip)
  r.drawClipped(18, x, y, 2, 7, 0, 0);
 else
  r.drawClipped(18, x, y, 2, 7, -2, 0);
  }
}
