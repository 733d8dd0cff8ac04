/*
 * Collects screen rectangles that drawing has touched, up to MAX_RECTS, and later repaints each of
 * them in a background color, as rectangles or as ovals, to erase what was drawn there. Both clear
 * methods empty the bank, so rectangles must be added again for each frame.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.ImageObserver;

class dirtyRectBank {

    static final int MAX_RECTS = 256;
    /**
     * Count of stored rectangles; slots at and beyond it are stale and ignored.
     */
    int numRects;
    int[] rectX = new int[MAX_RECTS];
    int[] rectY = new int[MAX_RECTS];
    int[] rectW = new int[MAX_RECTS];
    int[] rectH = new int[MAX_RECTS];
    boolean[] rectCleared = new boolean[MAX_RECTS];

    public void addRect(int x, int y, int w, int h) {
        // When full, the last slot is reused, so each extra rectangle replaces the one stored
        // there.
        if (numRects >= MAX_RECTS) numRects = MAX_RECTS-1;
        rectX[numRects] = x;
        rectY[numRects] = y;
        rectW[numRects] = w;
        rectH[numRects] = h;
        rectCleared[numRects] = false;
        numRects++;
    }

    public void clear(Graphics gfx,ImageObserver imObs,Color bgColor) {
        gfx.setColor(bgColor);
        for (int i = 0; i < numRects; i++) {
            gfx.fillRect(rectX[i], rectY[i], rectW[i], rectH[i]);
        }
        numRects = 0;
    }

    public void clearAsOval(Graphics gfx,ImageObserver imObs,Color bgColor) {
        gfx.setColor(bgColor);
        for (int i = 0; i < numRects; i++) {
            gfx.fillOval(rectX[i], rectY[i], rectW[i], rectH[i]);
        }
        numRects = 0;
    }

    public dirtyRectBank() {
        numRects = 0;
    }

} // end class dirtyRectBank
