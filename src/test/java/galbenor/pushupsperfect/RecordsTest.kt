/*
 * Checks the Room tables behind the app through PushUpDB's DAOs. It covers the thirteen exercise
 * models the splash screen stores, replace-by-id for models and the Difficulty converter. It also
 * covers push-up counts with generated ids, best-first order and inclusive, newest-first time
 * ranges. Each test reaches the same database through the db getter.
 */
package galbenor.pushupsperfect

import android.database.sqlite.SQLiteConstraintException
import galbenor.pushupsperfect.activity.SplashActivity
import galbenor.pushupsperfect.model.Difficulty
import galbenor.pushupsperfect.model.PushUpCount
import galbenor.pushupsperfect.model.PushUpModel
import galbenor.pushupsperfect.utility.DifficultyConverter
import galbenor.pushupsperfect.utility.PushUpDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RecordsTest {
    private val db get() = PushUpDB.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun everyLaunchStoresTheThirteenExercises() {
        // Launching splash twice must still leave exactly 13 rows, so storing the exercises
        // replaces rather than duplicates.
        repeat(2) { Robolectric.buildActivity(SplashActivity::class.java).setup() }
        // Sorted by id so the checks do not depend on the order allModels returns.
        val models = db.pushUpDao().allModels.sortedBy { it.id }
        assertEquals(13, models.size)
        assertEquals((1..13).toList(), models.map { it.id })
        val knees = models[0]
        assertEquals("Knees", knees.name)
        assertEquals(R.drawable.pushup_knees, knees.thumb)
        assertEquals("knees_pushup", knees.video_folder)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.knees_steps), knees.steps)
        // models[12] is id 13.
        assertEquals(Difficulty.Expert, models[12].difficulty)
        assertEquals(Difficulty.Intermediate, db.pushUpDao().getModelById(4).difficulty)
    }

    @Test
    fun modelsAreReplacedByIdAndKeepNullText() {
        val dao = db.pushUpDao()
        dao.insertAll(listOf(PushUpModel(1, "Old"), PushUpModel(2, "Two")))
        // Inserting id 1 again replaces its row: the row count stays 2 and the name becomes New.
        dao.insertAll(listOf(PushUpModel(1, "New")))
        assertEquals(2, dao.allModels.size)
        assertEquals("New", dao.getModelById(1).name)
        // A missing id gives null rather than an exception.
        assertNull(dao.getModelById(99))
        // A NULL text column reads back as null, not as an empty string.
        db.openHelper.writableDatabase.execSQL("UPDATE PushUpModel SET steps = NULL WHERE id = ?", arrayOf<Any>(2))
        assertNull(dao.getModelById(2).steps)
    }

    @Test
    fun difficultySurvivesTheRoundTrip() {
        for (difficulty in Difficulty.values()) {
            // Each enum constant must survive conversion to Int and back.
            assertEquals(difficulty, DifficultyConverter.toDifficulty(DifficultyConverter.toInt(difficulty)))
        }
    }

    @Test
    fun countsGetFreshIdsAndComeBestFirst() {
        val dao = db.pushUpCountDao()
        // Rows built without an id get a fresh positive id on insert, distinct per row.
        dao.insert(PushUpCount(1, 5, 100, 10))
        dao.insertAll(listOf(PushUpCount(1, 9, 200, 10), PushUpCount(2, 7, 300, 10)))
        val counts = dao.getCountsForPushUp(1)
        // Only exercise 1 rows come back, highest count first: 9, then 5.
        assertEquals(listOf(9, 5), counts.map { it.count })
        assertTrue(counts.all { it.id > 0 } && counts[0].id != counts[1].id)
        // An existing nonzero id aborts instead of replacing.
        val again = PushUpCount(1, 1, 1, 1).apply { id = counts[0].id }
        // The AssertionError is thrown inside try, but only SQLiteConstraintException is caught,
        // so an accepted insert fails the test.
        try {
            dao.insert(again)
            throw AssertionError("duplicate id was accepted")
        } catch (expected: SQLiteConstraintException) {
        }
    }

    @Test
    fun rangesIncludeBothEndsAndComeNewestFirst() {
        val dao = db.pushUpCountDao()
        // Times 100, 200, 300 and 301; only 200 belongs to exercise 2.
        dao.insertAll(listOf(PushUpCount(1, 1, 100, 0), PushUpCount(2, 2, 200, 0), PushUpCount(1, 3, 300, 0), PushUpCount(1, 4, 301, 0)))
        // Both bounds are included and 301 is not, and the rows come newest first.
        assertEquals(listOf(300L, 200L, 100L), dao.getCountsBetween(100, 300).map { it.time })
        assertEquals(listOf(300L, 100L), dao.getCountsForPushUpBetween(1, 100, 300).map { it.time })
        // Reversed bounds are not swapped and match nothing.
        assertTrue(dao.getCountsBetween(300, 100).isEmpty())
        assertTrue(dao.getCountsForPushUpBetween(1, 300, 100).isEmpty())
    }
}
