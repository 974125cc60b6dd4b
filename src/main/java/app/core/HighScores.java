/*
 * Keeps a five-place ranking of names and scores in a record store, one record per rank, each
 * record being an int score followed by a UTF string name. Each public reader opens the store,
 * loads every record into the shared arrays and closes it again. loadRecords, save and
 * deleteRecord use the store field without opening it, so callers must bracket them with openStore
 * and closeStore. addScore inserts a score in descending order, shifting lower entries down and
 * dropping the fifth.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class HighScores {
    private RecordStore store = null;
    private String recordName = "";
    /**
     * Parallel to scores by index; index 0 is the top rank and index 4 the lowest, since
     * setDefaults and addScore both keep the order descending.
     */
    public String[] names = new String[5];
    public int[] scores = new int[10];
    /**
     * Filled only by getDisplayLines, which rebuilds all five entries on each call.
     */
    public String[] lines = new String[5];

    /**
     * loadRecords runs before save so an existing ranking is written back unchanged; on an empty
     * store loadRecords fills the defaults, and save then writes them as five new records.
     */
    public HighScores(String s) {
        recordName = s;
        openStore();
        loadRecords();
        save();
        closeStore();
    }

    public void setDefaults() {
        names[0] = "老大";
        names[1] = "老二";
        names[2] = "老三";
        names[3] = "老四";
        names[4] = "小五";
        scores[0] = 100;
        scores[1] = 80;
        scores[2] = 60;
        scores[3] = 40;
        scores[4] = 20;
    }

    public void openStore() {
        try {
            // The second argument creates the store when it is missing; on failure the error is
            // printed and store keeps its previous value.
            store = RecordStore.openRecordStore(recordName, true);
        } catch (Exception e) {
            System.out.println("Error opening" + recordName + ":" + e.toString());
        }
    }

    public void closeStore() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Error closing" + e.toString());
        }
    }

    public void save() {
        ByteArrayOutputStream baos;
        DataOutputStream dos;
        try {
            // A store without exactly five records is made anew, since record ids are never
            // reused, and gets five records appended as ids 1 to 5. Otherwise records 1 to 5 are
            // overwritten in place.
            if (store.getNumRecords() != 5) {
                store.closeRecordStore();
                RecordStore.deleteRecordStore(recordName);
                store = RecordStore.openRecordStore(recordName, true);
                for (int i = 0; i < 5; i++) {
                    baos = new ByteArrayOutputStream();
                    dos = new DataOutputStream(baos);

                    dos.writeInt(scores[i]);
                    dos.writeUTF(names[i]);

                    // A record is a 4-byte int, a 2-byte length and the name in modified UTF-8, so
                    // score 100 with name "AB" gives 8 bytes.
                    byte[] b = baos.toByteArray();
                    store.addRecord(b, 0, baos.size());

                    baos.close();
                    dos.close();
                }
            } else {
                for (int i = 0; i < 5; i++) {
                    try {
                        baos = new ByteArrayOutputStream();
                        dos = new DataOutputStream(baos);

                        dos.writeInt(scores[i]);
                        dos.writeUTF(names[i]);

                        byte[] b = baos.toByteArray();
                        // Rank i is stored under record id i + 1, the same mapping that
                        // loadRecords reads back.
                        store.setRecord(i + 1, b, 0, b.length);
                        baos.close();
                        dos.close();
                    } catch (Exception e) {
                        // A failed rank is reported and the loop goes on with the remaining ranks.
                        System.out.println("Error adding record full" + i + e.toString());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("Error saving" + e.toString());
        }
    }

    /**
     * Every getter reloads from the store, so it returns the stored ranking rather than unsaved
     * changes to the arrays.
     */
    public int getTopScore() {
        openStore();
        loadRecords();
        closeStore();
        return scores[0];
    }

    public int getLowestScore() {
        openStore();
        loadRecords();
        closeStore();
        // A new score must be strictly greater than this one to enter the ranking in addScore.
        return scores[4];
    }

    public String getTopName() {
        openStore();
        loadRecords();
        closeStore();
        return names[0];
    }

    public String getLowestName() {
        openStore();
        loadRecords();
        closeStore();
        return names[4];
    }

    public String getName(int i) {
        openStore();
        loadRecords();
        closeStore();
        return names[i];
    }

    public int getScore(int i) {
        openStore();
        loadRecords();
        closeStore();
        return scores[i];
    }

    public String[] getDisplayLines() {
        openStore();
        loadRecords();
        closeStore();
        for (int i = 0; i < 5; i++) {
            // With the defaults, the first line reads "老大   100".
            lines[i] = names[i] + "   " + scores[i];
        }
        return lines;
    }

    public void refresh() {
        openStore();
        loadRecords();
        closeStore();
    }

    public void reload() {
        openStore();
        loadRecords();
        closeStore();
    }

    public void loadRecords() {
        try {
            // Defaults are set in memory only; they reach the store only if save runs afterwards.
            if (store.getNumRecords() <= 0) {
                setDefaults();
            } else {
                ByteArrayInputStream bais;
                DataInputStream dis;
                // The buffer grows to the largest record seen and is reused, so a shorter record
                // leaves stale trailing bytes; readUTF stops at its own length prefix and ignores
                // them.
                byte[] b = new byte[5];
                for (int i = 0; i < store.getNumRecords(); i++) {
                    if (store.getRecordSize(i + 1) > b.length) {
                        b = new byte[store.getRecordSize(i + 1)];
                    }
                    store.getRecord(i + 1, b, 0);
                    bais = new ByteArrayInputStream(b);
                    dis = new DataInputStream(bais);

                    scores[i] = dis.readInt();
                    names[i] = dis.readUTF();
                }
            }
        } catch (Exception e) {
            System.out.println("Error reading record " + e.toString());
        }
    }

    /**
     * index is a record id from 1 to 5. Once one is removed, the count is no longer five, so the
     * next save rebuilds the whole store.
     */
    public void deleteRecord(int index) {
        try {
            store.deleteRecord(index);
        } catch (Exception e) {
            System.out.println("Error del record" + e.toString());
        }
    }

    public void addScore(String an, int ascore) {
        openStore();
        loadRecords();
        boolean placeFound = false;
        // The first rank holding a smaller score takes the new entry. From 100, 80, 60, 40, 20,
        // adding 70 stops at n = 2 and gives 100, 80, 70, 60, 40, dropping the 20. An equal score
        // goes below the existing one. A score of 20 or less changes nothing, but save still runs.
        for (int n = 0; n < 5 & !placeFound; n++) {
            if (scores[n] < ascore & n <= 4) {
                // Shift lower entries down to make room
                for (int i = 3; i >= n; i--) {
                    names[i + 1] = names[i];
                    scores[i + 1] = scores[i];
                }
                scores[n] = ascore;
                names[n] = an;
                placeFound = true;
            }
        }
        save();
        closeStore();
    }

}
