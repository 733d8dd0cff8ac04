/**
 * Holds one high-score table entry: name, score, streak and level.
 */
class hiScore {

    String name;
    long score;
    long time;
    String best;
    int level;
    int streak;
    float accuracy;
    float wpm;

    public hiScore() {}
} // end class hiScore
