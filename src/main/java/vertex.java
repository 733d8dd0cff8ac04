/**
 * Mutable point or vector with four float components, used for positions, velocities and polar
 * pairs. Most operations use only x and y. rotate, add, normalize, set and the bounds methods
 * change this vertex in place, while offset, cross and lineMidpoint return new ones. The polar
 * helpers treat x as radius and y as angle.
 */
public class vertex { 
  float x, y, z, w;


    public vertex() { x = y = z = w = 0; }

    /**
     * Components not passed stay at Java's default of 0.
     */
    public vertex(float fx, float fy) { x = fx; y = fy; }

    public vertex(float fx, float fy, float fz) { x = fx; y = fy; z = fz; }

    public vertex(float fx, float fy, float fz, float fw) { x = fx; y = fy; z = fz; w = fw; }

    public void rotate(double ang) {
        // The old x is saved so that y is computed from the unrotated values. For example, (1,0)
        // rotated by π/2 becomes about (0,1).
        float xx = x; float yy = y;

        x = (float)(xx*Math.cos(ang)-yy*Math.sin(ang));
        y = (float)(xx*Math.sin(ang)+yy*Math.cos(ang));
    }

    /**
     * Treats y as an angle and wraps it into 0..2π, which holds for steps smaller than a full
     * turn.
     */
    public void rotatePolar(double ang) {
        y += (float)ang;
        if (y < 0) y += 2*(float)Math.PI;
        if (y >= 2*(float)Math.PI) y -= 2*(float)Math.PI;
    }


    public vertex offset(vertex v) { return new vertex(x+v.x, y+v.y, z+v.z); }

    /**
     * Gives the angle of the vector from v2 to this vertex, in 0..2π.
     */
    public double angleBetween(vertex v2) { return angleMod(Math.atan2(y - v2.y, x - v2.x)); }

    public double angleMod(double ang) {
        if (ang < 0) return ang + 2*Math.PI;
        if (ang >= 2*Math.PI) return ang - 2*Math.PI;
        return ang;
    }

    public void add(vertex v) { x += v.x; y += v.y; z += v.z; w += v.w; }

    public void subtract(vertex v) { x -= v.x; y -= v.y; z -= v.z; w -= v.w; }

    public float distance(vertex v) { return (float)Math.sqrt(((v.x-x)*(v.x-x))+((v.y-y)*(v.y-y))); }

    public double dot(vertex v) {
        return ((x*v.x) + (y*v.y));
    }

    /**
     * Uses x, y and z; the result's w is 0.
     */
    public vertex cross(vertex v2) {
        return new vertex((y*v2.z) - (v2.y*z),
                          (z*v2.x) - (v2.z*x),
                          (x*v2.y) - (v2.x*y));
    }

    public double magnitude() { return Math.sqrt(x*x + y*y); }

//sets the magnitude of this vertex to 1, returns original size
    public float normalize() {
        double magn = magnitude();
        // A zero-length vertex stays unchanged and the method returns 0, so no division by zero
        // occurs.
        if (magn != 0) { x /= magn; y /= magn; } else { return 0; }
        return (float)magn;
    }

    public void zero() { x = 0; y = 0; z = 0; w = 0; }

    public vertex lineMidpoint(vertex v) {
        vertex midpoint = new vertex((x+v.x)/2, (y+v.y)/2);
        return midpoint;
    }

    public void set(float fx, float fy) { x = fx; y = fy; }

    public void set(float fx, float fy, float fz) { x = fx; y = fy; z = fz; }

    public void set(float fx, float fy, float fz, float fw) { x = fx; y = fy; z = fz; w = fw; }


    public boolean circleCollision(vertex pos, float r1, float r2) {
        // Squared distances avoid a square root. The test is strict, so touching circles don't
        // count: r1=r2=2 at distance 4 gives 16>16, which is false.
        if (((r1+r2)*(r1+r2)) > ((pos.x-x)*(pos.x-x) + (pos.y-y)*(pos.y-y))) return true;
        else return false;
    }

    public boolean rectCollision(vertex pos, float wd1, float ht1, float wd2, float ht2) {
        // Treats this vertex and pos as box centers with half-sizes, and returns true when any of
        // this box's four corners lies inside the other box, edges included.
        if (x-wd1>=pos.x-wd2 && y-ht1>=pos.y-ht2 && x-wd1<=pos.x+wd2 && y-ht1<=pos.y+ht2) return true;
        if (x+wd1>=pos.x-wd2 && y-ht1>=pos.y-ht2 && x+wd1<=pos.x+wd2 && y-ht1<=pos.y+ht2) return true;
        if (x-wd1>=pos.x-wd2 && y+ht1>=pos.y-ht2 && x-wd1<=pos.x+wd2 && y+ht1<=pos.y+ht2) return true;
        if (x+wd1>=pos.x-wd2 && y+ht1>=pos.y-ht2 && x+wd1<=pos.x+wd2 && y+ht1<=pos.y+ht2) return true;
        return false;
    }

    /**
     * Reads p.x as radius and p.y as angle in radians; z and w are left as they were.
     */
    public void fromPolar(vertex p) {
        float r = p.x;
        float a = p.y;
        x = r*(float)Math.cos(a);
        y = r*(float)Math.sin(a);
    }

    public void wrapWithinBounds(vertex topLeft, vertex bottomRight) {
//if position hits bounds, lock it back on the other side
//set to define the rectangle given it's top left and bottom right bounds
        if (x<topLeft.x) x = bottomRight.x;
        else if (x>bottomRight.x) x = topLeft.x;
        if (y<topLeft.y) y = bottomRight.y;
        else if (y>bottomRight.y) y = topLeft.y;
    }

    /**
     * This vertex is a velocity. A component is negated only while it moves toward an edge and the
     * position, extended by radius, has crossed that edge. A zero component is never changed.
     */
    public void keepVelocityWithinBounds(vertex topLeft, float radius, vertex min, vertex max) {
//set to check if within sides of your boundary rectangle
        if (x<0) { if (topLeft.x-radius < min.x) x = -x; }
        else if (x>0) { if (topLeft.x+radius > max.x) x = -x; }

        if (y<0) { if (topLeft.y-radius < min.y) y = -y; }
        else if (y>0) { if (topLeft.y+radius > max.y) y = -y; }
    }
}
