/**
 * Holds one player's state (position, velocity, eye offsets, rope, score, streak and credits) plus
 * a mode built from the MODE_ constants, which works as a small state machine driven by
 * powerClock. Pickups, hits and the set methods change mode, store a duration in powerUpDuration
 * and start a new clock, and return integer codes that tell the caller what happened. The caller
 * then polls handlePowerUpTimer to move expired timed modes back to active or to inactive.
 * Movement is either fixed-direction (the go methods set vel to walkSpeed along one axis) or
 * angular (turning plus goForward), and move() adds vel to pos.
 */
class player {
    static final int MODE_INACTIVE     = 0;
    static final int MODE_APPEARING    = 1;
    static final int MODE_ACTIVE       = 2;
    static final int MODE_INVINCIBLE   = 3;
    static final int MODE_SLOW         = 4;
    static final int MODE_FAST         = 5;
    static final int MODE_PAINT        = 6;
    static final int MODE_DEAD         = 7;

    /**
     * A sixteenth of pi radians per step, so 32 calls to turnLeft or turnRight make a full turn.
     */
    static final float DEFAULT_ROTATE_SPEED  = 0.0625f*(float)Math.PI;
    static final float DEFAULT_ACCEL_SPEED   = 0.05F;
    static final float DEFAULT_DECCEL_SPEED  = 0.075F;
    static final float DEFAULT_WALK_SPEED     = 1.0F;
    static final int DEFAULT_EYE_SIZE        = 3;
    static final float DEFAULT_ROPE_LENGTH   = 25;
    static final float DEFAULT_ROPE_SPEED    = 6;
    static final int DEFAULT_COMBO_TIME      = 10;
    static final int DEFAULT_SPEED_PARTICLE_TIME = 25;
    static final long EXTRA_CREDIT_SCORE     = 20000;
    /**
     * addCredit stops at this limit; credits start at 3.
     */
    static final int MAX_CREDITS             = 6;

    String name = null;
    /**
     * Holds one of the MODE_ constants; powerupTimerActive, handlePowerUpTimer and the is methods
     * all branch on it.
     */
    int mode;

    vertex pos, vel;
    /**
     * Eye offsets relative to the player, replaced by the go methods and stop, and rotated in
     * place by the turn methods.
     */
    vertex eyePos[] = new vertex[2];

    float angle, gunAngle;
    float rotSpeed, accel, deccel, walkSpeed;

    int color;
    int w, h;
    int eyeW, eyeH;
    int dir;

    int ropeActive;
    float ropeSpeed;
    vertex ropePos;
    vertex ropeVel;
    float ropeLength;
    float ropeAngle;
    int credits = 3;

    long score = 0;
    int curNumItems = 0;
    /**
     * Stays null until a mode setter, kill or a pickup creates it, so the timer methods, including
     * setActive, need one of those to have run first.
     */
    clock powerClock;
    int powerUpDuration;
    int curStreak = 0;
    int bestStreak = 0;
    int comboTimer = 0;
    int particleTimer = 0;


  /**
   * Only one axis is changed, tested in order: negative x, positive x, negative y, positive y. For
   * example (-1,0) becomes (-2,0). A stopped player keeps zero velocity, but walkSpeed is still
   * raised, so the next go call moves at 2.
   */
  public void setDoubleSpeed() {
    if (vel.x < 0) vel. x = -2;
    else if (vel.x > 0) vel.x = 2;
    else if (vel.y < 0) vel.y = -2;
    else if (vel.y > 0) vel.y = 2;
    walkSpeed = 2;
  }

  public void setNormalSpeed() {
    if (vel.x < 0) vel. x = -1;
    else if (vel.x > 0) vel.x = 1;
    else if (vel.y < 0) vel.y = -1;
    else if (vel.y > 0) vel.y = 1;
    walkSpeed = 1;
  }

  public void setSlow(int e) { powerUpDuration = e; powerClock = new clock(); mode = MODE_SLOW; }

  /**
   * Every pickup scores its points plus a streak bonus ((2*curStreak)/3)*4 using integer division;
   * for example curStreak 5 gives 10/3=3, so 12 extra. Super and paint only return a code (3 or 4)
   * and leave mode and clock unchanged, so the caller applies them. An unknown type restarts the
   * clock for 2 seconds and returns -1.
   */
  public int acquirePowerupItem(item it) {
    it.kill();
    addPoints(it.points + ((2*curStreak)/3)*4);
    switch(it.type) {
      case item.TYPE_POWERUP_SPEED:
        powerUpDuration = 8;
        powerClock = new clock();
        setDoubleSpeed();
        particleTimer = 0;
        mode = MODE_FAST;
        if (isSlow()) return 5;
        return 0;
      case item.TYPE_POWERUP_SLOW:
        powerUpDuration = 8;
        powerClock = new clock();
        // A slow pickup while already slow restarts the 8-second clock and returns -1 without
        // touching speed.
        if (isSlow()) return -1;
        mode = MODE_SLOW;
        setNormalSpeed();
        return 1;
      case item.TYPE_POWERUP_SUPER:
        return 3;
      case item.TYPE_POWERUP_PAINT:
        return 4;
      default:
        powerUpDuration = 2;
        powerClock = new clock();
        return -1;
    }
  }

  public void addPoints(long points) {
    score += points;
  }

  /**
   * Unlike acquirePowerupItem, this raises the item count and the streak, and bestStreak keeps the
   * highest streak reached.
   */
  public void absorbItem(item it) {
    it.kill();
    addPoints(it.points + ((2*curStreak)/3)*4);
    curNumItems++;
    curStreak++;
    if (curStreak > bestStreak) bestStreak = curStreak;
  }


//collision physics that makes the item bounce off elastically
  public void itemCollisionReaction(item it) {
//grab the normalized vector that goes from the center of the item to the center of the player
    vertex dn = new vertex(getCenterPos().x - it.getCenterPos().x,
                           getCenterPos().y - it.getCenterPos().y, 0);
    // If both centers coincide, leng is 0 and the float division gives NaN components, which then
    // spread into both velocities.
    float leng = (float)Math.sqrt(dn.x*dn.x + dn.y*dn.y);
    dn.x /= leng; dn.y /= leng;

//grab the velocities of both item and player
    float vela = vel.x*dn.x + vel.y*dn.y;
    // Each velocity is projected onto dn, so only the part along the line between centers is
    // exchanged.
    float velb = it.vel.x*dn.x + it.vel.y*dn.y;

//grab the mass of the item and player
    float massa = 1000;
    float massb = 1;
    // With massa 1000 the item's velocity along dn changes by about 2*(vela-velb), the player's by
    // only a thousandth of that.
    float force = 2*(vela-velb)/(1+massa);

//transform the velocities
    vertex newVela = new vertex(vel.x - force*massb*dn.x,
                                vel.y - force*massb*dn.y, 0);
    // The masses are applied crosswise: with vela 1 and velb -1, force is 4/1001, about 0.004. The
    // player loses about 0.004 along dn, and the item gains about 3.996.
    vertex newVelb = new vertex(it.vel.x + force*massa*dn.x,
                                it.vel.y + force*massa*dn.y, 0);

//set velocities
    vel.x = newVela.x;
    vel.y = newVela.y;

    it.vel.x = newVelb.x;
    it.vel.y = newVelb.y;

    // Both are stepped once right away, which moves them apart in the same frame.
    move();
    it.move();
  }


  /**
   * While appearing, the player only bounces the item and returns 0. Otherwise it stops, resets
   * the streak and loses a credit. It returns 1 when credits fall below 0, 2 if the player was
   * slow, and 0 otherwise. All of these paths end in kill, so the death lasts powerUpDuration
   * seconds. That value is set to 2 only on a hit that is not final.
   */
  public int getHitByItem(item it) {
    if (!isAppearing()) {
      if (!it.isBad()) color = it.color; //if the item is not hurtful, change color
      stop();
      curStreak = 0;
      credits--;

      if (credits < 0) {
        kill();
        return 1;
      } else {
        powerUpDuration = 2;
        powerClock = new clock();
        // isSlow must be read before kill, because kill overwrites mode with MODE_DEAD.
        if (isSlow()) {
          kill();
          return 2;
        } else {
          kill();
          return 0;
        }
      }
    } else {
      itemCollisionReaction(it);
      return 0;
    }
  }

  public void kill() { mode = MODE_DEAD; powerClock = new clock(); }

  public void turnLeft() {
    angle -= rotSpeed;
    // A single correction keeps angle within 0..2π, because rotSpeed is far below a full turn.
    if (angle < 0) angle += 2*(float)Math.PI;
    // The eye offsets turn about the player origin by the same step, so the eyes follow the
    // heading.
    eyePos[0].rotate(-rotSpeed); eyePos[1].rotate(-rotSpeed);
  }

  public void turnRight() {
    angle += rotSpeed;
    if (angle > 2*(float)Math.PI) angle -=2*(float)Math.PI;
    eyePos[0].rotate(rotSpeed); eyePos[1].rotate(rotSpeed);
  }

  public void goForward() {
    vel.x += accel*(float)Math.cos(angle);
    vel.y += accel*(float)Math.sin(angle);
  }

  public void slowDown() {
  }

  /**
   * Each go method replaces vel with a new vertex, which drops any earlier velocity. The eye
   * offsets are fixed per direction.
   */
  public void goLeft() { vel = new vertex(-walkSpeed, 0); eyePos[0] = new vertex(-7,-1);
                         eyePos[1] = new vertex(-1,-1);}
  public void goRight() { vel = new vertex(walkSpeed, 0); eyePos[0] = new vertex(-1,-1);
                          eyePos[1] = new vertex(5,-1); }
  public void goUp() { vel = new vertex(0,-walkSpeed); eyePos[0] = new vertex(-4,-4);
                       eyePos[1] = new vertex(2,-4); }
  public void goDown() { vel = new vertex(0, walkSpeed); eyePos[0] = new vertex(-4,2);
                         eyePos[1] = new vertex(2,2); }
  public void stop() { vel = new vertex();eyePos[0] = new vertex(-4,-1);eyePos[1] = new vertex(2,-1); }

  /**
   * Launches the rope from the integer center toward (x,y) at ropeSpeed per moveRope call. For
   * example, center (8,8) and target (8,20) give a=π/2 and ropeVel of about (0,6).
   */
  public void fireRope(int x, int y) {
    ropePos = new vertex(pos.x + w/2, pos.y + h/2);
    float a = (float)Math.atan2(y - ropePos.y, x - ropePos.x);
    ropeVel = new vertex(ropeSpeed*(float)Math.cos(a), ropeSpeed*(float)Math.sin(a));
    ropeActive = 1;
    ropeAngle = a;
  }

  public void setDir(int v) { dir = v; }


  public void move() { pos.add(vel); }

  public void moveRope() { ropePos.add(ropeVel); }

    /**
     * Returns 0 when fast ends, 1 when slow ends, 3 when appearing ends (the player then walks
     * down), 2 when death ends (the player becomes inactive), and -1 otherwise. While fast and not
     * expired, it returns 4 once every 25 calls as a speed-particle signal.
     */
    int handlePowerUpTimer() {
      int timerResult = -1;
      powerClock.update();
      if (powerClock.secs >= powerUpDuration) {
        //the powerup has expired
        powerClock.secs = -1;  //for next powerup that will set new clock
        switch(mode) {
          case MODE_FAST:
            mode = MODE_ACTIVE;
            setNormalSpeed();
            timerResult = 0;
            break;
          case MODE_SLOW:
            mode = MODE_ACTIVE;
            timerResult = 1;
            break;
          case MODE_APPEARING:
            mode = MODE_ACTIVE;
            goDown();
            timerResult = 3;
            break;
          case MODE_DEAD:
            mode = MODE_INACTIVE;
            timerResult = 2;
            break;
          default:
            mode = MODE_ACTIVE;
            timerResult = -1; //nothing
        };

      } else if (isFast() && ++particleTimer >= DEFAULT_SPEED_PARTICLE_TIME) {

        particleTimer = 0;
        return 4;
      }

      return timerResult;
    }

    int getPowerTimeRemaining() {
        return powerUpDuration - powerClock.secs;
    }

    boolean powerupTimerActive() {
        return (mode == MODE_INVINCIBLE ||
                mode == MODE_DEAD || mode == MODE_SLOW || mode == MODE_PAINT || mode == MODE_FAST);
    }


    boolean powerupTimerTicked() { return powerClock.tick; }

    void unTickPowerupTimer() { powerClock.unTick(); }


    boolean isInvincible() { return (mode == MODE_INVINCIBLE); }
    boolean isDead() { return (mode == MODE_DEAD); }
    boolean isInactive() { return (mode == MODE_INACTIVE); }
    boolean isAppearing() { return (mode == MODE_APPEARING); }
    boolean isFast() { return (mode == MODE_FAST); }
    boolean isSlow() { return (mode == MODE_SLOW); }


    void setInvincible(int dura) {
        mode = MODE_INVINCIBLE;
        powerUpDuration = dura;
        powerClock = new clock();
    }

    /**
     * Appearing lasts 3 seconds, and hits during it only bounce items.
     */
    void setAppearing() {
        mode = MODE_APPEARING;
        powerUpDuration = 3;
        powerClock = new clock();
    }

    void setActive() { mode = MODE_ACTIVE; powerClock.secs = -1; }


    /**
     * Uses integer halves of w and h, so a 16x16 player's center is pos plus 8.
     */
    vertex getCenterPos() { return new vertex(pos.x + w/2, pos.y + h/2); }

  public void addCredit() { if (credits < MAX_CREDITS) credits++; }

    /**
     * Leaves pos, vel, score, credits and powerClock untouched; the constructors assign pos and
     * vel afterwards. An angle of π/2 makes goForward accelerate along +y, the direction goDown
     * walks.
     */
    void setDefaults() {
        mode = MODE_ACTIVE;
        angle = (float)Math.PI/2;
        gunAngle = 0.0F;
        color = 0;
        name = "Player 1";
        h = 16;
        w = 16;

        rotSpeed = DEFAULT_ROTATE_SPEED;
        accel = DEFAULT_ACCEL_SPEED;
        deccel = DEFAULT_DECCEL_SPEED;
        walkSpeed = DEFAULT_WALK_SPEED;

        eyeH = DEFAULT_EYE_SIZE;
        eyeW = DEFAULT_EYE_SIZE;
        dir = 0;
        eyePos[0] = new vertex(-4, -1); eyePos[1] = new vertex(2, -1);

        ropeActive = 0;
        ropeSpeed = DEFAULT_ROPE_SPEED;
        ropeLength = DEFAULT_ROPE_LENGTH;
        ropeAngle = 0;
        ropePos = new vertex();
        ropeVel = new vertex();

        curNumItems = 0;
        powerUpDuration = 0;

        comboTimer = 0;
        particleTimer = 0;

        bestStreak = 0;
        curStreak = 0;
    }

  //default constructor
    public player() { setDefaults(); pos = new vertex(); vel = new vertex();
  }

  /**
   * Copies the components of fpos and fvel into new vertices, so later moves don't change the
   * caller's objects.
   */
  public player(vertex fpos, vertex fvel, int col, int fw, int fh, String n) {
    setDefaults();

    color = col; name = n; pos = new vertex(fpos.x, fpos.y, fpos.z);
    vel = new vertex(fvel.x, fvel.y, fvel.z); w = fw; h = fh;
  }


}
