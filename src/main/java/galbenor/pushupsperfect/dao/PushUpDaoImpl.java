package galbenor.pushupsperfect.dao;

import android.database.Cursor;

import androidx.i.a.f;
import androidx.room.i;
import androidx.room.l;

import galbenor.pushupsperfect.model.PushUpModel;
import galbenor.pushupsperfect.utility.DifficultyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Text columns may hold NULL, while thumb and difficulty are always stored as numbers.
 */
public final class PushUpDaoImpl implements PushUpDao {
    private final i __db;
    private final androidx.room.b_2<PushUpModel> __insertionAdapterOfPushUpModel;

    public PushUpDaoImpl(i db) {
        this.__db = db;
        this.__insertionAdapterOfPushUpModel = new androidx.room.b_2<PushUpModel>(db) {
            @Override
            public String a() {
                // A model whose id already exists overwrites that row, so inserting the same list
                // twice still leaves one row per id.
                return "INSERT OR REPLACE INTO `PushUpModel` (`id`,`name`,`thumb`,`video_folder`,`description`,`steps`,`difficulty`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f statement, PushUpModel model) {
                statement.a(1, model.getId());
                // A null field is written as SQL NULL rather than as an empty string.
                if (model.getName() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, model.getName());
                }
                statement.a(3, model.getThumb());
                if (model.getVideo_folder() == null) {
                    statement.a(4);
                } else {
                    statement.a(4, model.getVideo_folder());
                }
                if (model.getDescription() == null) {
                    statement.a(5);
                } else {
                    statement.a(5, model.getDescription());
                }
                if (model.getSteps() == null) {
                    statement.a(6);
                } else {
                    statement.a(6, model.getSteps());
                }
                // The difficulty is stored as its toInt value, and reads map it back with
                // toDifficulty, so the two conversions must stay inverses.
                statement.a(7, DifficultyConverter.toInt(model.getDifficulty()));
            }
        };
    }

    @Override
    public PushUpModel getModelById(int id) {
        PushUpModel pushUpModel;
        // This returns null when no row has this id.
        l query = l.a("select * from PushUpModel where id = ?", 1);
        query.a(1, id);
        this.__db.f();
        Cursor cursor = androidx.room.b.c.a(this.__db, query, false, null);
        try {
            int idIndex = androidx.room.b.b_2.a(cursor, "id");
            int nameIndex = androidx.room.b.b_2.a(cursor, "name");
            int thumbIndex = androidx.room.b.b_2.a(cursor, "thumb");
            int videoFolderIndex = androidx.room.b.b_2.a(cursor, "video_folder");
            int descriptionIndex = androidx.room.b.b_2.a(cursor, "description");
            int stepsIndex = androidx.room.b.b_2.a(cursor, "steps");
            int difficultyIndex = androidx.room.b.b_2.a(cursor, "difficulty");
            // Only the first row is read, and any further matches are ignored.
            if (cursor.moveToFirst()) {
                // NULL text columns come back as null strings, not empty ones.
                PushUpModel pushUpModel2 = new PushUpModel(cursor.getInt(idIndex), cursor.getString(nameIndex), cursor.getInt(thumbIndex), cursor.getString(videoFolderIndex), cursor.getString(descriptionIndex), cursor.getString(stepsIndex), DifficultyConverter.toDifficulty(cursor.getInt(difficultyIndex)));
                pushUpModel = pushUpModel2;
            } else {
                pushUpModel = null;
            }
            return pushUpModel;
        } finally {
            cursor.close();
            query.a();
        }
    }

    @Override
    public List<PushUpModel> getAllModels() {
        // There is no ORDER BY, so list order is whatever SQLite returns.
        l query = l.a("select * from PushUpModel", 0);
        this.__db.f();
        Cursor cursor = androidx.room.b.c.a(this.__db, query, false, null);
        try {
            int idIndex = androidx.room.b.b_2.a(cursor, "id");
            int nameIndex = androidx.room.b.b_2.a(cursor, "name");
            int thumbIndex = androidx.room.b.b_2.a(cursor, "thumb");
            int videoFolderIndex = androidx.room.b.b_2.a(cursor, "video_folder");
            int descriptionIndex = androidx.room.b.b_2.a(cursor, "description");
            int stepsIndex = androidx.room.b.b_2.a(cursor, "steps");
            int difficultyIndex = androidx.room.b.b_2.a(cursor, "difficulty");
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                PushUpModel pushUpModel = new PushUpModel(cursor.getInt(idIndex), cursor.getString(nameIndex), cursor.getInt(thumbIndex), cursor.getString(videoFolderIndex), cursor.getString(descriptionIndex), cursor.getString(stepsIndex), DifficultyConverter.toDifficulty(cursor.getInt(difficultyIndex)));
                arrayList.add(pushUpModel);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.a();
        }
    }

    @Override
    public void insertAll(List<PushUpModel> list) {
        this.__db.f();
        this.__db.g();
        try {
            this.__insertionAdapterOfPushUpModel.a(list);
            this.__db.j();
        } finally {
            this.__db.h();
        }
    }
}
