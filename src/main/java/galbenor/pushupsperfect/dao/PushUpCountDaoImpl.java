package galbenor.pushupsperfect.dao;

import android.database.Cursor;

import androidx.i.a.f;
import androidx.room.i;
import androidx.room.l;

import galbenor.pushupsperfect.model.PushUpCount;

import java.util.ArrayList;
import java.util.List;

/**
 * Every list query returns an empty list, never null, when no row matches.
 */
public final class PushUpCountDaoImpl implements PushUpCountDao {
    private final i __db;
    private final androidx.room.b_2<PushUpCount> __insertionAdapterOfPushUpCount;

    public PushUpCountDaoImpl(i db) {
        this.__db = db;
        this.__insertionAdapterOfPushUpCount = new androidx.room.b_2<PushUpCount>(db) {
            @Override
            public String a() {
                // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid. An insert
                // whose nonzero id already exists aborts instead of replacing the row.
                return "INSERT OR ABORT INTO `PushUpCount` (`id`,`pushup_id`,`count`,`time`,`time_taken`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void a(f statement, PushUpCount model) {
                // The indexes 1 to 5 follow the column order in the SQL above, so change both
                // together.
                statement.a(1, model.getId());
                statement.a(2, model.getPushup_id());
                statement.a(3, model.getCount());
                statement.a(4, model.getTime());
                statement.a(5, model.getTime_taken());
            }
        };
    }

    @Override
    public List<PushUpCount> getCountsForPushUp(int pushUpId) {
        // Results are sorted by largest count first, so the first element holds the highest count
        // recorded for this push-up.
        l query = l.a("select * from PushUpCount where pushup_id = ? ORDER BY count DESC", 1);
        query.a(1, pushUpId);
        this.__db.f();
        Cursor cursor = androidx.room.b.c.a(this.__db, query, false, null);
        try {
            int idIndex = androidx.room.b.b_2.a(cursor, "id");
            int pushUpIdIndex = androidx.room.b.b_2.a(cursor, "pushup_id");
            int countIndex = androidx.room.b.b_2.a(cursor, "count");
            int timeIndex = androidx.room.b.b_2.a(cursor, "time");
            int timeTakenIndex = androidx.room.b.b_2.a(cursor, "time_taken");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor does not take the id, so it is set afterwards from its own
                // column.
                PushUpCount pushUpCount = new PushUpCount(cursor.getInt(pushUpIdIndex), cursor.getInt(countIndex), cursor.getLong(timeIndex), cursor.getLong(timeTakenIndex));
                pushUpCount.setId(cursor.getInt(idIndex));
                arrayList.add(pushUpCount);
            }
            cursor.close();
            query.a();
            return arrayList;
        } catch (Throwable th) {

            // This is the same cleanup as the normal path, and then the original error is rethrown
            // unchanged.
            cursor.close();
            query.a();
            throw th;
        }
    }

    @Override
    public List<PushUpCount> getCountsForPushUpBetween(int pushUpId, long startDate, long endDate) {
        // BETWEEN matches startDate and endDate themselves. A start later than the end matches
        // nothing rather than swapping the bounds.
        l query = l.a("select * from PushUpCount where pushup_id = ? AND time BETWEEN ? AND ? ORDER BY time DESC", 3);
        query.a(1, pushUpId);
        query.a(2, startDate);
        query.a(3, endDate);
        this.__db.f();
        Cursor cursor = androidx.room.b.c.a(this.__db, query, false, null);
        try {
            int idIndex = androidx.room.b.b_2.a(cursor, "id");
            int pushUpIdIndex = androidx.room.b.b_2.a(cursor, "pushup_id");
            int countIndex = androidx.room.b.b_2.a(cursor, "count");
            int timeIndex = androidx.room.b.b_2.a(cursor, "time");
            int timeTakenIndex = androidx.room.b.b_2.a(cursor, "time_taken");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PushUpCount pushUpCount = new PushUpCount(cursor.getInt(pushUpIdIndex), cursor.getInt(countIndex), cursor.getLong(timeIndex), cursor.getLong(timeTakenIndex));
                pushUpCount.setId(cursor.getInt(idIndex));
                arrayList.add(pushUpCount);
            }
            cursor.close();
            query.a();
            return arrayList;
        } catch (Throwable th) {

            cursor.close();
            query.a();
            throw th;
        }
    }

    @Override
    public List<PushUpCount> getCountsBetween(long startDate, long endDate) {
        // This applies the same inclusive range rule as above, but across every push-up id.
        l query = l.a("select * from PushUpCount where time BETWEEN ? AND ? ORDER BY time DESC", 2);
        query.a(1, startDate);
        query.a(2, endDate);
        this.__db.f();
        Cursor cursor = androidx.room.b.c.a(this.__db, query, false, null);
        try {
            int idIndex = androidx.room.b.b_2.a(cursor, "id");
            int pushUpIdIndex = androidx.room.b.b_2.a(cursor, "pushup_id");
            int countIndex = androidx.room.b.b_2.a(cursor, "count");
            int timeIndex = androidx.room.b.b_2.a(cursor, "time");
            int timeTakenIndex = androidx.room.b.b_2.a(cursor, "time_taken");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PushUpCount pushUpCount = new PushUpCount(cursor.getInt(pushUpIdIndex), cursor.getInt(countIndex), cursor.getLong(timeIndex), cursor.getLong(timeTakenIndex));
                pushUpCount.setId(cursor.getInt(idIndex));
                arrayList.add(pushUpCount);
            }
            cursor.close();
            query.a();
            return arrayList;
        } catch (Throwable th) {

            cursor.close();
            query.a();
            throw th;
        }
    }

    @Override
    public void insert(PushUpCount model) {
        // h sits in finally, so it follows g even when the insert throws. j is reached only after
        // the insert returns normally.
        this.__db.f();
        this.__db.g();
        try {
            this.__insertionAdapterOfPushUpCount.a(model);
            this.__db.j();
        } finally {
            this.__db.h();
        }
    }

    @Override
    public void insertAll(List<PushUpCount> list) {
        this.__db.f();
        this.__db.g();
        try {
            // The whole list goes through a single g/j/h bracket, not one bracket per element.
            this.__insertionAdapterOfPushUpCount.a(list);
            this.__db.j();
        } finally {
            this.__db.h();
        }
    }
}
