/*
 * Keeps a separate high-score table of up to MAX_SCORES entries for each of MAX_MODES modes, and
 * moves those tables to and from a local file or through remoteStream in one text format of four
 * lines per entry: name, score, streak, level. Loading clears the mode's table and refills it by
 * addNewScore; a local file that cannot be opened or read falls back to generated placeholder
 * scores. Entries stay in insertion order, so sort must run before topScore or any display relies
 * on the best score being first.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

class hiScoreBank {

    static final int MAX_MODES = 20;
    static final int MAX_SCORES = 20;
    static final int SORT_BYSCORE = 0;
    /**
     * Indexed [mode][slot]; only the first numScores[mode] slots of a mode hold live entries.
     */
    hiScore[][] score = new hiScore[MAX_MODES][MAX_SCORES];
    int[] numScores = new int[MAX_MODES];

    public hiScoreBank() {
        for (int i = 0; i<MAX_MODES; i++) numScores[i] = 0;
    }

    public void sort(int mode, int sortType) {

        int i, j;

        if (numScores[mode] == 1 || numScores[mode] == 0) return;

        // With exactly two entries a single compare-and-swap puts the higher score first.
        if (numScores[mode] < 3) {
            if (sortType == SORT_BYSCORE) {
                if (score[mode][0].score < score[mode][1].score) {
                    hiScore tmp = score[mode][0];
                    score[mode][0] = score[mode][1];
                    score[mode][1] = tmp;
                }
            }
        }
        else { // insertion sort by score, highest first
            if (sortType == SORT_BYSCORE) {
                // Each pass lifts entry i and shifts lower-scoring predecessors right until it
                // sits below every score at least as high, so equal scores keep their order.
                // Example: 300, 500, 400 becomes 500, 300, 400, then 500, 400, 300. Any sortType
                // other than SORT_BYSCORE leaves the table unchanged.
                for (i=1; i<numScores[mode]; i++) {
                    hiScore tmp = score[mode][i];
                    for (j=i;(j>0) && score[mode][j-1].score < tmp.score;j--)
                        score[mode][j] = score[mode][j-1];
                    score[mode][j] = tmp;
                }
            }
        }
    }

    /**
     * Appends an entry at slot numScores[mode] without sorting.
     */
    public void addNewScore(int mode, int size,
        String name, long sc, int streak, int level) {

        // A full table drops its count by one so the new entry overwrites the last slot, which
        // after sort holds the lowest score.
        if (numScores[mode] >= MAX_SCORES)
            numScores[mode]--;

        score[mode][numScores[mode]] = new hiScore();

        score[mode][numScores[mode]].name = name;
        score[mode][numScores[mode]].streak = streak;
        score[mode][numScores[mode]].score = sc;
        // The post-increment on this last assignment is what commits the new entry to the count.
        score[mode][numScores[mode]++].level = level;
    }

    /**
     * Answers whether sc would earn a place in the mode's table.
     */
    public boolean isHiScoreScore(int mode, long sc) {
        int i;
        // Any score qualifies while a slot remains free.
        if (numScores[mode] < MAX_SCORES) return(true);

        // Once full, beating any one stored score is enough, so this scan does not depend on the
        // table being sorted.
        for (i=numScores[mode]-1; i >= 0; i--)
            if (sc > score[mode][i].score)
                return(true);
        return(false);
    }

    /**
     * Rebuilds the mode's table with 20 generated entries: two runs of ten scores, each descending
     * from topScore in steps of topScore/10. With 15000 that is 15000, 13500, ... 1500, twice.
     * Streaks are random in 5 to 19 and levels in 1 to 3.
     */
    public void initializeDummyScores(int mode, long topScore) {

        long temp = topScore;
        long increment = topScore / 10;

        // Resetting the count first discards any entries a failed load had already added.
        numScores[mode] = 0;

        System.out.println("Initializing dummy scores..");

        addNewScore(mode,0,"Alistair",temp,(int) (Math.random()*15) + 5,(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Johnson",temp,(int) (Math.random()*15) + 5,(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Brock",temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Walt",temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Donald",temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Dotter",temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Blacksmith",temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Greenberg",temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Buddy",temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Dane",temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));

        // The second run starts over at topScore, so the table fills exactly to MAX_SCORES with
        // paired scores that are not in descending order.
        temp = topScore;
        addNewScore(mode,0,"Greg",		temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Emilio",	temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Jeff",		temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Tarantula",temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Ludwig",	temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"J.S.", 	temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Amadeus",	temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Spurlock",	temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Benito", 	temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));
        temp -= increment;
        addNewScore(mode,0,"Barry", 	temp,(int)(Math.random()*15 + 5),(int)(Math.random()*3+1));

    } // end initializeDummyScores()

    /**
     * Reads up to MAX_SCORES entries from a local text file, four lines each, printing each line
     * as it is read.
     */
    public void loadGenericFile(int mode, String filename) {

        String line[] = new String[4*MAX_SCORES];
        int i, j;
        boolean fileExists = true;
        int nVals = 4;

        System.out.println("loading data from hiscore file " + filename +
            "...");

        // The table is cleared before reading, so a load replaces rather than merges.
        numScores[mode] = 0;

        FileReader rdr = null;
        try {
            BufferedReader buf = null;

            try {
                rdr = new FileReader(filename);
            }
            catch(Exception e) {
                // Any failure to open the file, not only a missing one, is treated as absent and
                // leads to placeholder scores.
                fileExists = false;
            }

            if (!fileExists) {
                System.out.println("Hiscore file doesn't exist, "+
                        "so setting initial hiscore board...");
                // 15000 becomes the highest generated score.
                initializeDummyScores(mode,15000);
            }
            else {
                System.out.println("Hiscore file exists, so loading file "+
                    "for data extraction..");
                buf = new BufferedReader(rdr);

                for (i=0;
                    (i<MAX_SCORES);	i++) {
                    // j counts the lines read for the current entry; a null from readLine stops
                    // early and leaves j below nVals.
                    for (j=0; j < nVals; j++) {
                        line[j] = buf.readLine();
                        if (line[j] == null) break;
                        System.out.println("Line #" + (i*nVals +
                            j)+": " + line[j]);
                    }
                    // End of file, or a last entry cut short, ends the table here.
                    if (j < nVals) break;
                    // Line order matches what saveGenericFile writes: name, score, streak, level.
                    addNewScore(mode,0,line[0],
                        Long.parseLong(line[1]),
                        Integer.parseInt(line[2]),
                        Integer.parseInt(line[3]));
                }
                buf.close();
            }
        }
        catch(FileNotFoundException ex) {
            System.out.println(
                "Unable to open file '" + filename + "'");
            // if we get here, there is no file
            initializeDummyScores(mode,15000);
        }
        catch(IOException ex) {
            System.out.println(
                "Error reading file '" + filename + "'");
            // A read error after some entries were added still ends with a full placeholder table,
            // since initializeDummyScores resets the count.
            initializeDummyScores(mode,15000);
        }
        finally {
            // Closing the underlying reader runs on every path; errors from close are ignored.
            try { if (rdr != null) rdr.close(); } catch (IOException ex) { }
        }
    } // end loadGenericFile()


    /**
     * Fetches the same four-line format through remoteStream as one array of lines, with record i
     * in slots 4i to 4i+3.
     */
    public void loadFile(int mode, String filename) {

        remoteStream rs = new remoteStream("www.hiscore-server.example","");

        int i, j;
        int nVals = 4;

        String line[];
        String val[] = new String[nVals];

        System.out.println("loading data from remote server..");

        line = rs.loadData(filename,MAX_SCORES*nVals);

        numScores[mode] = 0;

        i=0;
        // Stops at the first record that lacks a line, as after a read error, or after
        // MAX_SCORES records.
        while (i<MAX_SCORES && line[i*nVals+nVals-1] != null) {
            // Record 2, for instance, reads slots 8 to 11; the loop test checked slot 11 before
            // any of them is used.
            for (j = 0; j<nVals; j++) {
                val[j] = line[i*nVals+j];
                System.out.println(val[j]);
            }

            addNewScore(mode,0,val[0],Long.parseLong(val[1]),
                    Integer.parseInt(val[2]),Integer.parseInt(val[3]));

            i++;
        }
    } // end loadFile()

    /**
     * Writes the mode's table to a local file in the four-line format loadGenericFile reads,
     * replacing any existing content.
     */
    public void saveGenericFile(int mode, String filename) {

        String s;
        s = new String("");
        int i;
        PrintWriter out = null;

        for (i = 0; i < numScores[mode]; i++) {
            s += score[mode][i].name + "\n";
            s += score[mode][i].score + "\n";
            s += score[mode][i].streak + "\n";
            s += score[mode][i].level + "\n";
        }
        System.out.println("Saving score data to file...");

        try {
            out = new PrintWriter(filename);
        } catch (Exception e) {
            System.out.println("Error creating PrintWriter.");
        }
        // If the file could not be created, nothing is written and no error reaches the caller.
        if (out == null) return;
        out.print(s);
        out.close();
    } // end saveGenericFile()

    /**
     * Sends the same text as saveGenericFile through remoteStream instead of a file; any exception
     * from sending is printed and not passed on.
     */
    public void saveFile(int mode, String filename) {

        remoteStream rs = new remoteStream("www.hiscore-server.example",filename);

        String s;
        s = new String("");
        int i;

        for (i = 0; i < numScores[mode]; i++) {
            s += score[mode][i].name + "\n";
            s += score[mode][i].score + "\n";
            s += score[mode][i].streak + "\n";
            s += score[mode][i].level + "\n";
        }

        System.out.println("Sending data to remote server..");

        try {
            rs.sendData(s);
        } catch (Exception e) {
            System.out.println("an exception has occured:" + e.getMessage());
        }
    } // end saveFile()

    /**
     * Returns slot 0, the best score only after sort, or 0 for an empty table.
     */
    long topScore(int mode) {
        if (numScores[mode] > 0)
            return(score[mode][0].score);
        return(0);
    }

} // end class hiScoreBank
