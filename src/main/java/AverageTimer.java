/**
 * Smooths frame timing: a ring of the last six tick times gives, on each deltaT call, the average
 * step over those six frames, with any single long gap first capped at MAX_DT.
 */
class AverageTimer {

    static final int NUM_SAMPLES = 6;
    static final long INIT_MSPF = 30;
    static final long MAX_DT = 100;

    long[] m_tick = new long[NUM_SAMPLES];
    int m_index = 0;
    
    public AverageTimer(long tic0) {
        for (int i = NUM_SAMPLES-1; i>=0; i--)
            m_tick[i] = tic0 - (NUM_SAMPLES-i) * INIT_MSPF;
        m_index = 0;
    }

    public long deltaT(long toc) {

        long delta = 0;
        int lastNdx = m_index - 1;
        if (lastNdx < 0) lastNdx += NUM_SAMPLES;
        long lastDelta = toc - m_tick[lastNdx];
        if (lastDelta > MAX_DT) {
            long adjust = lastDelta - MAX_DT;
            for (int i = 0; i<NUM_SAMPLES; i++) {
                m_tick[i] += adjust;
            }
        }

        delta = toc - m_tick[m_index];
        m_tick[m_index] = toc;
        m_index = (m_index + 1) % NUM_SAMPLES;
        // Seeded from 1000, the oldest tick is 820 and the newest 970, so deltaT(1030) gives
        // (1030-820)/6 = 35.
        return (delta / NUM_SAMPLES);
    }

}
