/*
 * Checks hiScoreBank on its own: sorting by score, replacing the lowest entry of a full table, and
 * a save and load round trip through a temporary file. Each test uses a fresh bank, and modes 0
 * and 1 are separate tables.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class hiScoreBankTest {

    /**
     * Joins the names of a mode's first numScores entries, separated by spaces.
     */
    static String names(hiScoreBank bank, int mode) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bank.numScores[mode]; i++) s.append(bank.score[mode][i].name).append(' ');
        return s.toString().trim();
    }

    @Test
    void sortPutsTheHighestFirstAndKeepsTiesInOrder() {
        hiScoreBank bank = new hiScoreBank();
        bank.addNewScore(0, 0, "low", 1, 0, 0);
        bank.addNewScore(0, 0, "high", 2, 0, 0);
        // sort must be called after adding; ties keep their insertion order, so b stays ahead of d
        // at 30.
        bank.sort(0, hiScoreBank.SORT_BYSCORE);
        assertEquals("high low", names(bank, 0));

        bank.addNewScore(1, 0, "a", 5, 0, 0);
        bank.addNewScore(1, 0, "b", 30, 0, 0);
        bank.addNewScore(1, 0, "c", 10, 0, 0);
        bank.addNewScore(1, 0, "d", 30, 0, 0);
        bank.sort(1, hiScoreBank.SORT_BYSCORE);
        assertEquals("b d c a", names(bank, 1));
    }

    @Test
    void aFullTableReplacesItsLowestEntry() {
        hiScoreBank bank = new hiScoreBank();
        // The dummy table's lowest entry is 1500, so 1500 is rejected and 1501 accepted.
        bank.initializeDummyScores(0, 15000);
        bank.sort(0, hiScoreBank.SORT_BYSCORE);
        assertFalse(bank.isHiScoreScore(0, 1500));
        assertTrue(bank.isHiScoreScore(0, 1501));

        // Adding to a full table keeps numScores at MAX_SCORES; after sorting, new sits at index
        // 18 and a 1500 entry at 19.
        bank.addNewScore(0, 0, "new", 1501, 3, 1);
        bank.sort(0, hiScoreBank.SORT_BYSCORE);
        assertEquals(hiScoreBank.MAX_SCORES, bank.numScores[0]);
        assertEquals("new", bank.score[0][18].name);
        assertEquals(1500, bank.score[0][19].score);
    }

    @Test
    void savedTableLoadsBackTheSame(@TempDir Path dir) {
        // TempDir keeps the file out of the working folder that dcFinalTest uses.
        String file = dir.resolve("scores.hi").toString();
        hiScoreBank bank = new hiScoreBank();
        bank.initializeDummyScores(0, 15000);
        bank.saveGenericFile(0, file);

        hiScoreBank loaded = new hiScoreBank();
        loaded.loadGenericFile(0, file);
        assertEquals(bank.numScores[0], loaded.numScores[0]);
        for (int i = 0; i < bank.numScores[0]; i++) {
            assertEquals(bank.score[0][i].name, loaded.score[0][i].name);
            assertEquals(bank.score[0][i].score, loaded.score[0][i].score);
            assertEquals(bank.score[0][i].streak, loaded.score[0][i].streak);
            assertEquals(bank.score[0][i].level, loaded.score[0][i].level);
        }
    }
}
