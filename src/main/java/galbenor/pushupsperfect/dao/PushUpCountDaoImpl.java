/*
 * Implements the count DAO over a Room database with hand-written SQL. Each read binds its
 * arguments into a pooled query, walks the cursor and rebuilds PushUpCount objects. Each write
 * runs the shared insertion adapter inside its own transaction. Every method first asserts that it
 * is not inside a suspending transaction, and each read releases the cursor and query on both the
 * normal and the exception path. The three reads differ only in their WHERE clause and ordering.
 */
package galbenor.pushupsperfect.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import galbenor.pushupsperfect.model.PushUpCount;

import java.util.ArrayList;
import java.util.List;

public final class PushUpCountDaoImpl implements PushUpCountDao {
    /**
     * Database that the queries run against and whose transactions bracket the inserts.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by insert and insertAll; it supplies the SQL and
     * binds one model per execution.
     */
    private final androidx.room.EntityInsertionAdapter<PushUpCount> __insertionAdapterOfPushUpCount;

    public PushUpCountDaoImpl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfPushUpCount = new androidx.room.EntityInsertionAdapter<PushUpCount>(db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a model with id 0 is inserted with
                // no id value. OR ABORT makes a constraint violation fail the statement and throw
                // out of insert.
                return "INSERT OR ABORT INTO `PushUpCount` (`id`,`pushup_id`,`count`,`time`,`time_taken`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PushUpCount model) {
                // Parameter positions follow the column list in createQuery: id, pushup_id, count,
                // time, time_taken. Reordering either side stores values in the wrong columns
                // without any error.
                statement.bindLong(1, model.getId());
                statement.bindLong(2, model.getPushup_id());
                statement.bindLong(3, model.getCount());
                statement.bindLong(4, model.getTime());
                statement.bindLong(5, model.getTime_taken());
            }
        };
    }

    @Override
    public List<PushUpCount> getCountsForPushUp(int pushUpId) {
        // Sorted by count, highest first. The 1 is the number of ? placeholders and must match the
        // binds below.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from PushUpCount where pushup_id = ? ORDER BY count DESC", 1);
        query.bindLong(1, pushUpId);
        // Room check that rejects this blocking call when a suspending transaction is open on the
        // thread.
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.__db, query, false, null);
        try {
            // Indexes are resolved by column name, so the table's column order doesn't matter. A
            // missing column throws instead of reading the wrong field.
            int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int pushUpIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pushup_id");
            int countIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "count");
            int timeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int timeTakenIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "time_taken");
            // An empty result yields an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor takes pushup_id, count, time and time_taken. The id is not a
                // constructor argument, so it is set separately on the next line.
                PushUpCount pushUpCount = new PushUpCount(cursor.getInt(pushUpIdIndex), cursor.getInt(countIndex), cursor.getLong(timeIndex), cursor.getLong(timeTakenIndex));
                pushUpCount.setId(cursor.getInt(idIndex));
                arrayList.add(pushUpCount);
            }
            cursor.close();
            // release returns the query to Room's pool, so the query is not touched after this.
            query.release();
            return arrayList;
        } catch (Throwable th) {

            // Cleans up the same way on failure before rethrowing, so a missing column or a bad
            // read doesn't leave the cursor open.
            cursor.close();
            query.release();
            throw th;
        }
    }

    @Override
    public List<PushUpCount> getCountsForPushUpBetween(int pushUpId, long startDate, long endDate) {
        // BETWEEN includes both ends: with startDate 100 and endDate 200, rows with time 100 and
        // time 200 are both returned. Newest entries come first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from PushUpCount where pushup_id = ? AND time BETWEEN ? AND ? ORDER BY time DESC", 3);
        query.bindLong(1, pushUpId);
        query.bindLong(2, startDate);
        query.bindLong(3, endDate);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.__db, query, false, null);
        try {
            int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int pushUpIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pushup_id");
            int countIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "count");
            int timeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int timeTakenIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "time_taken");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PushUpCount pushUpCount = new PushUpCount(cursor.getInt(pushUpIdIndex), cursor.getInt(countIndex), cursor.getLong(timeIndex), cursor.getLong(timeTakenIndex));
                pushUpCount.setId(cursor.getInt(idIndex));
                arrayList.add(pushUpCount);
            }
            cursor.close();
            query.release();
            return arrayList;
        } catch (Throwable th) {

            cursor.close();
            query.release();
            throw th;
        }
    }

    @Override
    public List<PushUpCount> getCountsBetween(long startDate, long endDate) {
        // Same inclusive range and newest-first order as the per-push-up variant, but across all
        // push-ups.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from PushUpCount where time BETWEEN ? AND ? ORDER BY time DESC", 2);
        query.bindLong(1, startDate);
        query.bindLong(2, endDate);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.__db, query, false, null);
        try {
            int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int pushUpIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "pushup_id");
            int countIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "count");
            int timeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int timeTakenIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "time_taken");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PushUpCount pushUpCount = new PushUpCount(cursor.getInt(pushUpIdIndex), cursor.getInt(countIndex), cursor.getLong(timeIndex), cursor.getLong(timeTakenIndex));
                pushUpCount.setId(cursor.getInt(idIndex));
                arrayList.add(pushUpCount);
            }
            cursor.close();
            query.release();
            return arrayList;
        } catch (Throwable th) {

            cursor.close();
            query.release();
            throw th;
        }
    }

    @Override
    public void insert(PushUpCount model) {
        // endTransaction sits in finally, so it follows beginTransaction even when the insert throws.
        // setTransactionSuccessful is reached only after the insert returns normally.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfPushUpCount.insert(model);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<PushUpCount> list) {
        this.__db.assertNotSuspendingTransaction();
        // If any element fails, endTransaction runs without setTransactionSuccessful, and every
        // row from this call is rolled back, not just the failing one. An empty list commits with
        // nothing written.
        this.__db.beginTransaction();
        try {
            // The whole list goes through a single begin/end transaction bracket, not one bracket per element.
            this.__insertionAdapterOfPushUpCount.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
