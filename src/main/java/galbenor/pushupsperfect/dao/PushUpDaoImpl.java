/*
 * Implements the push-up definition DAO over Room. Reads map each PushUpModel row back into a
 * PushUpModel, converting the stored integer difficulty through DifficultyConverter. insertAll
 * writes a list through a replacing insertion adapter inside one transaction. The converter is
 * applied in both directions, so a difficulty round-trips only if toDifficulty undoes what toInt
 * produced.
 */
package galbenor.pushupsperfect.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import galbenor.pushupsperfect.model.PushUpModel;
import galbenor.pushupsperfect.utility.DifficultyConverter;

import java.util.ArrayList;
import java.util.List;

public final class PushUpDaoImpl implements PushUpDao {
    private final RoomDatabase __db;
    /**
     * Created in the constructor and shared by every insertAll call.
     */
    private final androidx.room.EntityInsertionAdapter<PushUpModel> __insertionAdapterOfPushUpModel;

    public PushUpDaoImpl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfPushUpModel = new androidx.room.EntityInsertionAdapter<PushUpModel>(db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a model whose id already exists overwrites the stored row
                // instead of failing, so reinserting the same list leaves one row per id. The id
                // is bound as given, with no nullif, so 0 is stored as 0.
                return "INSERT OR REPLACE INTO `PushUpModel` (`id`,`name`,`thumb`,`video_folder`,`description`,`steps`,`difficulty`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, PushUpModel model) {
                statement.bindLong(1, model.getId());
                // Java null strings are bound as SQL NULL rather than passed to bindString. name,
                // video_folder, description and steps all follow this pattern, while thumb and
                // difficulty are always bound as numbers.
                if (model.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, model.getName());
                }
                statement.bindLong(3, model.getThumb());
                if (model.getVideo_folder() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, model.getVideo_folder());
                }
                if (model.getDescription() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, model.getDescription());
                }
                if (model.getSteps() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, model.getSteps());
                }
                // Difficulty is stored as the integer that DifficultyConverter.toInt returns for
                // it.
                statement.bindLong(7, DifficultyConverter.toInt(model.getDifficulty()));
            }
        };
    }

    @Override
    public PushUpModel getModelById(int id) {
        PushUpModel pushUpModel;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from PushUpModel where id = ?", 1);
        query.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.__db, query, false, null);
        try {
            int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int thumbIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
            int videoFolderIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "video_folder");
            int descriptionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int stepsIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "steps");
            int difficultyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "difficulty");
            // Only the first row is read. When no row has this id the method returns null, so
            // callers must handle a missing model.
            if (cursor.moveToFirst()) {
                pushUpModel = new PushUpModel(cursor.getInt(idIndex), cursor.getString(nameIndex), cursor.getInt(thumbIndex), cursor.getString(videoFolderIndex), cursor.getString(descriptionIndex), cursor.getString(stepsIndex), DifficultyConverter.toDifficulty(cursor.getInt(difficultyIndex)));
            } else {
                pushUpModel = null;
            }
            return pushUpModel;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<PushUpModel> getAllModels() {
        // No placeholders and no ORDER BY, so the returned order is whatever SQLite yields.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from PushUpModel", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = androidx.room.util.DBUtil.query(this.__db, query, false, null);
        try {
            int idIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int thumbIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "thumb");
            int videoFolderIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "video_folder");
            int descriptionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int stepsIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "steps");
            int difficultyIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "difficulty");
            // An empty table gives an empty list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PushUpModel pushUpModel = new PushUpModel(cursor.getInt(idIndex), cursor.getString(nameIndex), cursor.getInt(thumbIndex), cursor.getString(videoFolderIndex), cursor.getString(descriptionIndex), cursor.getString(stepsIndex), DifficultyConverter.toDifficulty(cursor.getInt(difficultyIndex)));
                arrayList.add(pushUpModel);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertAll(List<PushUpModel> list) {
        this.__db.assertNotSuspendingTransaction();
        // All rows share one transaction, so a failure leaves none of this call's rows written.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfPushUpModel.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
