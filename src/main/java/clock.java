/**
 * Counts elapsed wall-clock minutes and seconds: each update measures milliseconds since startMs,
 * and whenever a full second has passed it raises tick, advances secs and rolls 60 seconds into a
 * minute. tick stays set until unTick is called.
 */
class clock {

    static final int SYSTEM_TIME_GRANULARITY = 1000; // i.e., 1000 msecs / sec
    long msecs;
    int secs;
    int mins;
    long startMs; // time in msecs when clock was started
    boolean tick = false;

    public clock() {
        mins = secs = 0;
        msecs = 0;
        startMs = System.currentTimeMillis();
        tick = false;
    }

    public clock(int m, int s, int ms) {
        mins = m;
        secs = s;
        msecs = ms;
        startMs = System.currentTimeMillis();
        tick = false;
    }

    public void reset() {
        mins = secs =  0;
        msecs = 0;
        startMs = System.currentTimeMillis();
        tick = false;
    }

    public void unTick() {
        tick = false;
    }

    public void update() {
        long currMs = System.currentTimeMillis();
        msecs = currMs - startMs;
        if (msecs >= SYSTEM_TIME_GRANULARITY) {
            tick = true;
            msecs -= SYSTEM_TIME_GRANULARITY;
            // The next second is timed from this call, and the leftover kept in msecs is
            // overwritten by the next update.
            startMs = currMs;
            if (++secs >= 60) {
                secs = 0;
                mins++;
            }
        }
    }

} // end class clock
