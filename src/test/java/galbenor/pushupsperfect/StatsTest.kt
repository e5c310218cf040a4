/*
 * Checks the stats tab of LandingScreen against four stored push-up records. It covers week and
 * month paging, totals, the bar chart's daily values and labels, the exercise filter list, and the
 * log-in prompt for skipped users. Setup stores the records around the current Sunday-based week,
 * opens LandingScreen and selects the stats tab. Helpers then read views of the StatsFragment and
 * the chart's data set and axis. All times are built from weekStart and day, so the expected
 * numbers hold for whichever week the test runs in.
 */
package galbenor.pushupsperfect

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import galbenor.pushupsperfect.activity.LandingScreen
import galbenor.pushupsperfect.details.PushUpsViewModel
import galbenor.pushupsperfect.details.StatsFragment
import galbenor.pushupsperfect.model.PushUpCount
import galbenor.pushupsperfect.utility.PushUpDB
import galbenor.pushupsperfect.utility.TimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class StatsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var landing: LandingScreen
    /**
     * One day in milliseconds: 86,400,000.
     */
    private val day = 24 * 60 * 60 * 1000L

    /** Sunday 00:00:01 of the current week, where the stats screen starts. */
    private val weekStart = Calendar.getInstance().apply {
        // Sunday must be the first day before DAY_OF_WEEK is set to 1, or a Monday-first locale
        // would land on the Sunday that ends its week.
        firstDayOfWeek = Calendar.SUNDAY
        set(Calendar.DAY_OF_WEEK, 1)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 1)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Before
    fun storeRecordsAndOpenStats() {
        installAndSkip()
        PushUpDB.getInstance(app).pushUpCountDao().insertAll(listOf(
            PushUpCount(1, 5, weekStart + 1_000, 40_000),                  // the week's first whole second
            PushUpCount(2, 7, weekStart + 2 * day + 3_600_000, 3_600_000), // Tuesday
            PushUpCount(1, 2, weekStart + 7 * day - 3_000, 1_000),         // the week's last whole second
            PushUpCount(1, 4, weekStart - day / 2, 1_000)                  // the Saturday before
        ))
        landing = Robolectric.buildActivity(LandingScreen::class.java).setup().get()
        // Each idle lets work the screen posted run before the next step and before any assertion.
        idle()
        landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_stats
        idle()
    }

    /**
     * Casts to StatsFragment, so this works only while the stats tab is the fragment in
     * R.id.parent.
     */
    private fun view(id: Int): View = (landing.supportFragmentManager.findFragmentById(R.id.parent) as StatsFragment).requireView().findViewById(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /**
     * Bar heights of the chart's one data set, as ints.
     */
    private fun bars() = (view(R.id.chart) as BarChart).data!!.dataSet.entries.map { it.y.toInt() }

    private fun labels(): List<String> {
        val axis = (view(R.id.chart) as BarChart).xAxis
        // Labels come from the x-axis formatter at each bar index 0, 1, 2 and so on.
        return bars().indices.map { axis.formatter!!.getFormattedValue(it.toFloat(), axis) }
    }

    private fun chooseType(position: Int) {
        // A short idle lets the list lay out; before that, findViewHolderForAdapterPosition finds
        // no holder.
        idle(100)
        (view(R.id.recycleViewPushup) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun theCurrentWeekShowsItsTotalsAndADailyBar() {
        val format = SimpleDateFormat("MMM d")
        assertEquals("${format.format(Date(weekStart))} - ${format.format(Date(weekStart + 7 * day - 3_000))}", text(R.id.txtSelectedDates))
        // Current week: counts 5 + 7 + 2 = 14, since the Saturday-before record is outside.
        assertEquals("14", text(R.id.txtPushUpCount))
        assertEquals(View.VISIBLE, view(R.id.txtHour).visibility)
        // Durations 40,000 + 3,600,000 + 1,000 = 3,641,000 ms, shown as 1 h 0 min 41 s.
        assertEquals(listOf("1", "0", "41"), listOf(text(R.id.txtHour), text(R.id.txtMin), text(R.id.txtSec)))
        assertEquals("3", text(R.id.txtWorkouts))
        // One bar per day from Sunday: 5 on Sunday, 7 on Tuesday and 2 on Saturday.
        assertEquals(listOf(5, 0, 7, 0, 0, 0, 2), bars())
        assertEquals(listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), labels())
        // The current week is the newest page, so next is hidden.
        assertEquals(View.INVISIBLE, view(R.id.imgNext).visibility)
    }

    @Test
    fun backAndNextPageByWeekAndMonth() {
        view(R.id.imgBack).performClick()
        // The previous week holds only the Saturday record, and its 1,000 ms has no hours, so the
        // hour field is gone.
        assertEquals("4", text(R.id.txtPushUpCount))
        assertEquals(View.GONE, view(R.id.txtHour).visibility)
        assertEquals(listOf(0, 0, 0, 0, 0, 0, 4), bars())
        assertEquals(View.VISIBLE, view(R.id.imgNext).visibility)
        view(R.id.imgNext).performClick()
        assertEquals("14", text(R.id.txtPushUpCount))

        val month = Calendar.getInstance()
        val lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Noon on the month's last day puts the new record in the last bar.
        val lastDayNoon = (month.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, lastDay); set(Calendar.HOUR_OF_DAY, 12) }
        // The row is added after the screen opened, so the month view must read the table again to
        // show it.
        PushUpDB.getInstance(app).pushUpCountDao().insert(PushUpCount(3, 6, lastDayNoon.timeInMillis, 1_000))
        view(R.id.selectMonth).performClick()
        assertEquals(SimpleDateFormat("MMMM yyyy").format(month.time), text(R.id.txtSelectedDates))
        // Month mode has one bar per day, labelled from 1.
        assertEquals(lastDay, bars().size)
        assertEquals(6, bars().last())
        assertEquals("1", labels()[0])
        // In month mode, back pages by a whole month.
        view(R.id.imgBack).performClick()
        month.add(Calendar.MONTH, -1)
        assertEquals(SimpleDateFormat("MMMM yyyy").format(month.time), text(R.id.txtSelectedDates))
    }

    @Test
    fun theTypeListFiltersTheRecords() {
        val list = view(R.id.recycleViewPushup) as RecyclerView
        // Thirteen exercises plus the All entry at position 0.
        assertEquals(14, list.adapter!!.itemCount)
        assertEquals("All", texts(list.findViewHolderForAdapterPosition(0)!!.itemView)[0])
        // Position 1 filters to Knees: 5 + 2 = 7, and the chart's data set takes that exercise's
        // name.
        chooseType(1)
        assertEquals("7", text(R.id.txtPushUpCount))
        assertEquals(listOf(5, 0, 0, 0, 0, 0, 2), bars())
        assertEquals("Knees Push ups", (view(R.id.chart) as BarChart).data!!.dataSet.label)
        chooseType(0)
        assertEquals("14", text(R.id.txtPushUpCount))

        val stats = landing.supportFragmentManager.findFragmentById(R.id.parent) as StatsFragment
        // Loading again while detached and then attaching re-creates the view; the list must still
        // hold 14 entries, not a second copy.
        landing.supportFragmentManager.beginTransaction().detach(stats).commitNow()
        ViewModelProvider(stats).get(PushUpsViewModel::class.java).loadPushUps(app)
        landing.supportFragmentManager.beginTransaction().attach(stats).commitNow()
        assertEquals(14, (view(R.id.recycleViewPushup) as RecyclerView).adapter!!.itemCount)
    }

    @Test
    fun skippedUsersAreAskedToLogIn() {
        assertTrue(texts(landing.window.decorView).contains("Login to save your progress."))
    }

    @Test
    fun durationsSplitIntoHoursMinutesAndSeconds() {
        // 3,725,999 ms is 3,725 whole seconds, or 1 h 2 min 5 s; leftover milliseconds are
        // dropped.
        assertEquals(Triple(1L, 2L, 5L), TimeUtils.toHoursMinutesSeconds(3_725_999))
        assertEquals(Triple(0L, 59L, 59L), TimeUtils.toHoursMinutesSeconds(3_599_000))
    }
}
