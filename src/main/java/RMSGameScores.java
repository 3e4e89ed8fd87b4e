import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The hi-score table: the ten best scores, highest first, each with its name. It is kept in a
 * record store of its own as one record (int count, then int score and UTF name for each row),
 * read when the table is created and written at each new score.
 */
public class RMSGameScores {
    public static final String STORE = "vshooterscores";
    public static final int MAX = 10;
    public int count;
    public int[] scores = new int[MAX];
    public String[] names = new String[MAX];

    public RMSGameScores() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0) {
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(re.nextRecord()));
                int n = dis.readInt();
                for (int i = 0; i < n && i < MAX; i++) {
                    scores[i] = dis.readInt();
                    names[i] = dis.readUTF();
                    count = i + 1;
                }
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // A short record keeps the rows read so far; the store is closed all the same.
            try {
                rs.closeRecordStore();
            } catch (Exception e2) {
            }
        }
    }

    public void addScore(int score, String name) {
        // A new score goes below the equal ones, and off the table when ten are better or equal.
        int i = count;
        while (i > 0 && scores[i - 1] < score) {
            i--;
        }
        if (i >= MAX) {
            return;
        }
        if (count < MAX) {
            count++;
        }
        System.arraycopy(scores, i, scores, i + 1, count - 1 - i);
        System.arraycopy(names, i, names, i + 1, count - 1 - i);
        scores[i] = score;
        names[i] = name;
        save();
    }

    public void printScores(String[] winners, String[] winscores) {
        for (int i = 0; i < winners.length; i++) {
            winners[i] = (i < count) ? names[i] : null;
            winscores[i] = (i < count) ? String.valueOf(scores[i]) : null;
        }
    }

    private void save() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(count);
            for (int i = 0; i < count; i++) {
                dos.writeInt(scores[i]);
                dos.writeUTF(names[i]);
            }
            byte[] ab = baos.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(rs.enumerateRecords(null, null, false).nextRecordId(), ab, 0, ab.length);
            } else {
                rs.addRecord(ab, 0, ab.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
