/*
 * Supplies the open helper, the table creation and the change tracking behind PushUpDB.
 * createOpenHelper wraps a version-1 delegate in a RoomOpenHelper. That helper creates both tables
 * for a new file and, on each open, keeps the connection and starts the invalidation tracker. The
 * tracker watches the same two tables, and clearAllTables empties them in one transaction.
 */
package galbenor.pushupsperfect.utility;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The part of PushUpDB that Room would generate: the schema of the two tables and the
 * invalidation tracker.
 */
public final class PushUpDB_Impl extends PushUpDB {
    /**
     * This hash is passed as both the identity hash and the legacy hash. RoomOpenHelper compares
     * it with the hash recorded in the database file.
     */
    private static final String IDENTITY_HASH = "pushups-perfect-schema-1";

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // PushUpModel ids come from the caller, while PushUpCount ids are assigned by
                // AUTOINCREMENT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `PushUpModel` (`id` INTEGER NOT NULL, `name` TEXT, `thumb` INTEGER NOT NULL, `video_folder` TEXT, `description` TEXT, `steps` TEXT, `difficulty` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `PushUpCount` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pushup_id` INTEGER NOT NULL, `count` INTEGER NOT NULL, `time` INTEGER NOT NULL, `time_taken` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `PushUpModel`");
                db.execSQL("DROP TABLE IF EXISTS `PushUpCount`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the open connection for the database's later calls.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Reports success without reading the tables.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps declare no shadow tables or views. The listed names must match the tables
        // created above for change notices to fire.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "PushUpModel", "PushUpCount");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together, or neither does if one fails.
            super.beginTransaction();
            db.execSQL("DELETE FROM `PushUpModel`");
            db.execSQL("DELETE FROM `PushUpCount`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
