import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.ImageObserver;

/**
 * Short-lived animated shape or text that grows by sizeStep and fades by alphaStep each logic()
 * step until it reaches endSize or alpha leaves 0 to 255.
 */
class particle {

    static final int SHAPE_CIRCLE = 0;
    static final int SHAPE_RECT = 1;
    static final int SHAPE_CIRCLE_FILLED = 2;
    static final int SHAPE_RECT_FILLED = 3;
    static final int SHAPE_BOMB = 4;
    static final int SHAPE_TEXT = 5;

    static final int MODE_INACTIVE = 0;
    static final int MODE_ACTIVE = 1;

    vertex pos;
    vertex vel;
    float hRad, vRad;
    Color color;
    Font font;
    int iColor;
    int shape;
    int sizeStep, endSize;
    int alphaStep, startAlpha;
    int alpha;
    int mode;
    String txt = null;

    void setDefaults() {
        hRad = vRad = 0.0f;
        color = new Color(255,255,255,255);
        alpha = 0xff;
        shape = SHAPE_CIRCLE;
        sizeStep = endSize = alphaStep = startAlpha = 0;
        mode = MODE_ACTIVE;
        iColor = 10;
        txt = null;
    }

    public void setFont(Font fnt) {
        font = fnt;
    }

    public void kill() {
        mode = MODE_INACTIVE;
    }

    public void logic() {

        pos.add(vel);
        hRad += sizeStep;
        vRad += sizeStep;
        alpha += alphaStep;
        // Growing particles (sizeStep >= 0) end once hRad reaches endSize; shrinking ones end once
        // it falls to endSize.
        if (((sizeStep>=0) ? (hRad >= endSize ) : (hRad <= endSize)) || alpha < 0 || alpha > 255) {
            alpha = 0;
            kill();
        }
        // Rebuilt every step because Color is immutable; alpha is already limited to 0 to 255
        // here, as Color requires.
        color = new Color(color.getRed(), color.getGreen(),
            color.getBlue(), alpha);
    }

    public boolean isActive() {
        return(mode == MODE_ACTIVE);
    }

    public boolean isInactive() {
        return(mode == MODE_INACTIVE);
    }

    public boolean isHittable() {
        return(shape == SHAPE_BOMB);
    }

    public particle(vertex ps, vertex vl, Color col,
        float hr, float vr, int shp, int add_h, int end_h,
        int add_alpha, int alph) {

        setDefaults();
        pos = new vertex(ps.x,ps.y,ps.z);
        vel = new vertex(vl.x,vl.y,vl.z);
        hRad = hr; vRad = vr;
        // startAlpha keeps the starting alpha while alpha changes.
        sizeStep = add_h; endSize = end_h; alphaStep = add_alpha; startAlpha = alpha = alph;
        shape = shp;
        // Only the RGB of col is used; its alpha is replaced by alph.
        color = new Color(col.getRed(), col.getGreen(), col.getBlue(), alpha);
        iColor = 0;
    }

    public particle(vertex ps, vertex vl, Color col, int collisn,
        float hr, float vr, int shp, int add_h ,int end_h,
        int add_alpha, int alph) {

        setDefaults();
        pos = new vertex(ps.x,ps.y,ps.z);
        vel = new vertex(vl.x,vl.y,vl.z);
        hRad = hr; vRad = vr;
        sizeStep = add_h; endSize = end_h; alphaStep = add_alpha; startAlpha = alpha = alph;
        shape = shp;
        color = new Color(col.getRed(), col.getGreen(), col.getBlue(), alpha);
        iColor = collisn;
    }

    /**
     *
     * @param ps base position
     * @param vl initial velocity
     * @param t text
     * @param fnt font
     * @param col color
     * @param hr horizontal radius
     * @param vr vertical radius
     * @param shp shape
     * @param add_h add to horizontal radius
     * @param end_h size at which to end, i.e. when hRad == end_h
     * @param add_alpha add to alpha
     * @param alph initial alpha
     */
    public particle(vertex ps, vertex vl, String t, Font fnt, Color col,
        float hr, float vr, int shp, int add_h ,int end_h,
        int add_alpha, int alph) {

        setDefaults();
        pos = new vertex(ps.x,ps.y,ps.z);
        vel = new vertex(vl.x,vl.y,vl.z);
        hRad = hr; vRad = vr;
        sizeStep = add_h; endSize = end_h; alphaStep = add_alpha; startAlpha = alpha = alph;
        shape = shp;
        color = new Color(col.getRed(), col.getGreen(), col.getBlue(), alpha);
        // A null t makes new String(t) throw NullPointerException.
        txt = new String(t);
        setFont(fnt);
    }

    public particle() {
        setDefaults();
        pos = new vertex();
        vel = new vertex();
    }

    public void draw(Graphics gfx,ImageObserver imObs,dirtyRectBank dB) {

        gfx.setColor(color);
        switch (shape) {
            // Casting hRad before doubling truncates first, so a radius of 2.7 draws width 4.
            case SHAPE_CIRCLE: { gfx.drawOval((int)(pos.x-hRad),(int)(pos.y-vRad),(int)hRad*2,(int)vRad*2); break; }
            case SHAPE_RECT: { gfx.drawRect((int)(pos.x-hRad),(int)(pos.y-vRad),(int)hRad*2,(int)vRad*2); break; }
            case SHAPE_CIRCLE_FILLED: { gfx.fillOval((int)(pos.x-hRad),(int)(pos.y-vRad),(int)hRad*2,(int)vRad*2); break; }
            case SHAPE_RECT_FILLED: { gfx.fillRect((int)(pos.x-hRad),(int)(pos.y-vRad),(int)hRad*2,(int)vRad*2); break; }
            case SHAPE_BOMB: { gfx.fillOval((int)(pos.x-hRad),(int)(pos.y-vRad),(int)hRad*2,(int)vRad*2); break; }
            case SHAPE_TEXT: { gfx.setFont(font); gfx.drawString(txt,(int)pos.x,(int)pos.y); break; }
            default:
                break;
        }
        // dirty area padded by one pixel on each side
        dB.addRect((int)(pos.x-(hRad+1)),(int)(pos.y-(vRad+1)),(int)(hRad+1)*2,(int)(vRad+1)*2);
    }

} // end class particle
