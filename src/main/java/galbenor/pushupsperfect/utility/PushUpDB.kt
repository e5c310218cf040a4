package galbenor.pushupsperfect.utility

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import galbenor.pushupsperfect.dao.PushUpCountDao
import galbenor.pushupsperfect.dao.PushUpCountDaoImpl
import galbenor.pushupsperfect.dao.PushUpDao
import galbenor.pushupsperfect.dao.PushUpDaoImpl

/**
 * The app's Room database. Room builds it through PushUpDB_Impl, which holds the schema.
 * The screens query on the main thread, so main-thread queries are allowed.
 */
abstract class PushUpDB : RoomDatabase() {
    fun pushUpDao(): PushUpDao = PushUpDaoImpl(this)

    fun pushUpCountDao(): PushUpCountDao = PushUpCountDaoImpl(this)

    companion object {
        private var instance: PushUpDB? = null
        private var owner: Context? = null

        /**
         * One shared instance for the application the context belongs to.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): PushUpDB {
            val app = context!!.applicationContext
            if (instance == null || owner !== app) {
                instance = Room.databaseBuilder(app, PushUpDB::class.java, "pushups.db")
                    .allowMainThreadQueries()
                    .build()
                owner = app
            }
            return instance!!
        }
    }
}
