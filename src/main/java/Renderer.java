/*
 * Draws through one MIDP Graphics context, adding a translation offset to every coordinate, and
 * loads images by numeric id on first use. Each image is first read as /id.png. If that fails, the
 * packed /image.dat archive is read and the image is cut out of it through an offset table.
 * setGraphics must be called before drawing.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Renderer {

	protected Image images[];
	private Graphics graphics;
	protected int offsetX;
	protected int offsetY;
	/**
	 * When false, the archive bytes are dropped after each fallback load, so the next fallback
	 * reads the file again.
	 */
	private boolean keepRaw;
	private byte rawData[];
	/**
	 * Image id spans offsets[id] up to offsets[id + 1]; for example, offsets {0, 300, 820} give
	 * image 1 as 520 bytes from 300.
	 */
	private int offsets[];

	protected Renderer(short imageCount) {
		images = new Image[imageCount];
	}

	public final void loadImage(int id) {
		try {
			images[id] = Image
			.createImage((new StringBuffer())
			.append("/")
			.append(id)
			.append(".png")
			.toString());
			return;
		} catch (Exception exception) {
			// Fall back to the packed image archive
			loadData();
			try {
				images[id] = Image.createImage(rawData, offsets[id],
				offsets[id + 1] - offsets[id]);
			} catch (Exception exception1) {

			}
			if (!keepRaw)
				rawData = null;
		}
	}

	private Image getImage(int id) {
		if (images[id] == null)
			loadImage(id);
		return images[id];
	}

	public final int getImageWidth(int id) {
		return getImage(id).getWidth();
	}

	public final int getImageHeight(int id) {
		return getImage(id).getHeight();
	}

	public final void unloadImage(int id) {
		images[id] = null;
	}

	public final void unloadAll() {
		for (int i = 0; i < images.length; i++)
			images[i] = null;

	}

	protected final void setGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public final void drawImage(int id, int x, int y) {
		graphics.drawImage(getImage(id), x + offsetX, y + offsetY, 0);
	}

	/**
	 * The clip window stays set after the call, and the image is shifted by xOffset and yOffset so
	 * that only the chosen part shows.
	 */
	public final void drawClipped(int id, int x, int y, int width, int height,
	int xOffset, int yOffset) {
		setClip(x, y, width, height);
		drawImage(id, x + xOffset, y + yOffset);
	}

	public final void drawRect(int x, int y, int width, int height) {
		graphics.drawRect(x + offsetX, y + offsetY, width, height);
	}

	public final void fillRect(int x, int y, int width, int height) {
		graphics.fillRect(x + offsetX, y + offsetY, width, height);
	}

	public final void setClip(int x, int y, int width, int height) {
		graphics.setClip(x + offsetX, y + offsetY, width, height);
	}

	public final void resetClip() {
		// Ignores the translation offset and opens a 1000×1000 area from the origin.
		graphics.setClip(0, 0, 1000, 1000);
	}

	public final void setColorRgb(int r, int g, int b) {
		graphics.setColor(r, g, b);
	}

	public final void setColor(int color) {
		graphics.setColor(color);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2
		+ offsetY);
	}

	public final void translate(int dx, int dy) {
		offsetX += dx;
		offsetY += dy;
	}

	// Fills the triangle with the given corners using vertical lines
	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		// These three swaps sort the corners by x, so x1 ≤ x2 ≤ x3.
		if (x1 > x2) {
			int t = x1;
			x1 = x2;
			x2 = t;
			int t1 = y1;
			y1 = y2;
			y2 = t1;
		}
		if (x2 > x3) {
			int t = x2;
			x2 = x3;
			x3 = t;
			int t1 = y2;
			y2 = y3;
			y3 = t1;
		}
		if (x1 > x2) {
			int t = x1;
			x1 = x2;
			x2 = t;
			int t1 = y1;
			y1 = y2;
			y2 = t1;
		}
		int half1 = (y2 - y1) * 2 + 1;
		int dx1 = (x2 - x1);
		int half2 = (y3 - y1) * 2 + 1;
		int dx2 = (x3 - x1);
		int half3 = (y3 - y2) * 2 + 1;
		int dx3 = (x3 - x2);
		// Draw Left
		if (dx1!= 0 && dx2 != 0) {
			// Columns from x1 run between the x1–x2 edge and the long x1–x3 edge; later columns
			// use i + dx1 as their distance from x1 on the long edge.
			for (int i = 0; i < dx1; i++) {
				drawLine(x1+i, y1 + half1 * i / dx1 / 2, x1+i,
						y1 +half2 * i / dx2 / 2);
			}
		}
		// Draw Right
		if (dx3!= 0 && dx2 != 0)
			for (int i = 0; i <= dx3; i++) {
				drawLine(x2+i, y2 + half3 * i / dx3 / 2,x2+i,
						y1 + half2 * (i + dx1) / dx2 / 2);
			}
	}

	private void loadData() {
		// The archive is read only once while rawData is held.
		if (rawData != null) {
			return;
		}
		try {
			DataInputStream in = RecordStoreUtil.openResource("/image.dat");
			// The layout is a count N, then N + 1 offsets, then the image bytes; the last offset
			// is the total byte length.
			int i = 1 + in.readInt();
			offsets = new int[i];
			for (int j = 0; j < i; j++) {
				offsets[j] = in.readInt();
			}
			rawData = new byte[offsets[i - 1]];
			in.read(rawData);
		} catch (Exception e) {
		}
	}

}
