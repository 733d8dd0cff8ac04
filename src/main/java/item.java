/**
 * Represents a moving game object, a ball or a powerup, with position, velocity and active state;
 * move adds vel to pos once per call, and the bounce methods negate one velocity component. stop
 * saves the velocity in oldVel before zeroing it, so resume restores motion after a stop, or the
 * starting velocity seeded by the full constructor.
 */
class item {
    static final int MODE_INACTIVE = 0;
    static final int MODE_ACTIVE = 1;
    static final int TYPE_BALL = 0;
    static final int TYPE_POWERUP_SPEED = 1;
    static final int TYPE_POWERUP_SLOW = 2;
    static final int TYPE_POWERUP_SUPER = 3;
    static final int TYPE_POWERUP_PAINT = 4;
    static final int NUM_POWERUP_TYPES = 3;
    static final int COLOR_BAD = 10;

    vertex pos;
    vertex vel;
    vertex oldVel;
    int h;
    int w;
    int mode;
    int type;
    int color;
    int points;

    public boolean isInactive() {
        return(mode == MODE_INACTIVE);
    }

    public boolean isBad() {
        return(color == COLOR_BAD);
    }

    public boolean isStopped() {
        if (vel.x == 0.0f && vel.y == 0.0f) return(true);
        return(false);
    }

    public void bounceHorizontal() {
        vel.x *= -1;
    }

    public void bounceVertical() {
        vel.y *= -1;
    }

    public void stop() {
        oldVel.set(vel.x,vel.y,vel.z);
        vel.zero();
    }

    public void resume() {
        vel.set(oldVel.x,oldVel.y,oldVel.z);
    }

    public void move() {
        pos.add(vel);
    }

    public void kill() {
        mode = MODE_INACTIVE;
    }
    
    vertex getCenterPos() {
        // Integer halving: a 16-wide item at x=10 centres at 18, and odd sizes round down.
        return(new vertex(pos.x + w/2, pos.y + h/2));
    }

    public boolean isPowerup() {
        // Types 1 to 4 count as powerups; TYPE_BALL does not.
        return((type >= TYPE_POWERUP_SPEED) && (type <= TYPE_POWERUP_PAINT));
    }

    public item() {
        mode = MODE_INACTIVE;
        pos = new vertex();
        vel = new vertex();
        oldVel = new vertex();
        color = 0;
        type = TYPE_BALL;
        h = 16;
        w = 16;
        points = 100;
    }

    /**
     * Copies the given vertices into new ones, so later changes to ps or vl do not move this item.
     */
    public item(vertex ps, vertex vl, int co, int t, int wi, int hi, int p) {
        mode = MODE_ACTIVE;
        pos = new vertex(ps.x,ps.y,ps.z);
        vel = new vertex(vl.x,vl.y,vl.z);
        oldVel = new vertex(vl.x,vl.y,vl.z);
        color = co;
        type = t;
        w = wi; h = hi;
        points = p;
    }
} // end class item
