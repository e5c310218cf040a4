/*
 * Shows push-up statistics for a chosen week or month: a horizontal list of push-up types, a bar
 * chart of counts per day, and totals for count, time and workouts. Picking a type, switching
 * between week and month, and stepping back or forward all follow the same path. computeDateRange
 * fixes the range and updates selectedDate, isWeekMode and the date label. A DAO query then
 * fetches that range's rows, bucketCountsByDay fills the totals and bins the counts per day, and
 * drawChart renders the bins. Every helper calls requireView, so it runs only while the fragment's
 * view exists.
 */
package galbenor.pushupsperfect.details

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import galbenor.pushupsperfect.R
import galbenor.pushupsperfect.adapter.PushUpAdapter
import galbenor.pushupsperfect.activity.BaseActivity
import galbenor.pushupsperfect.model.Difficulty
import galbenor.pushupsperfect.model.PushUpCount
import galbenor.pushupsperfect.model.PushUpModel
import galbenor.pushupsperfect.utility.AppPrefs
import galbenor.pushupsperfect.utility.PushUpDB
import galbenor.pushupsperfect.utility.TimeUtils
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class StatsFragment : Fragment() {

    /**
     * Holds the start of the shown range after each load, because computeDateRange overwrites it;
     * showNextPeriod and showPreviousPeriod step from it by one week or month.
     */
    var selectedDate =0L
    /**
     * 86,400,000 ms; wall-clock offsets are added before dividing by this so a daylight-saving day
     * does not shift the day index.
     */
    private val millisPerDay: Int = 24 * 60 * 60 * 1000
    /**
     * Prefix of the chart's data set label; only the list listener changes it, so it stays "All"
     * until an item is picked.
     */
    private var selectedLabel = "All"
    /**
     * Re-queries the range currently shown, using isWeekMode and selectedDate, for the picked
     * type, or for all types when the id is -1 (the prepended "All" item), then redraws. Unlike
     * loadPushUps it leaves the next arrow's visibility alone.
     */
    private val listener: PushUpAdapter.OnItemSelectedListener=object :PushUpAdapter.OnItemSelectedListener{
        override fun onItemSelected(pushupId:Int,name: String) {
            val range = computeDateRange(isWeekMode, selectedDate)
            val counts = if (pushupId != -1)
                PushUpDB.getInstance(context).pushUpCountDao()
                    .getCountsForPushUpBetween(pushupId,range.first, range.second)
            else
                PushUpDB.getInstance(context).pushUpCountDao()
                    .getCountsBetween(range.first, range.second)
            selectedLabel=name
            drawChart(bucketCountsByDay(counts, range))


        }
    }

    /**
     * Written only by computeDateRange; decides whether next and previous step by a week or by a
     * month.
     */
    var isWeekMode = true
        private set
    /**
     * Indexes 0 to 6 line up with the seven bins of a Sunday-to-Saturday week.
     */
    private val dayNames = arrayListOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")
    private lateinit var viewModel: PushUpsViewModel

    /**
     * Formats both range ends as abbreviated month plus day of month, joined by " - ".
     */
    private fun formatRange(start: Long, end: Long): String =
        SimpleDateFormat("MMM d").let {"${it.format(Date(start))} - ${it.format(Date(end))}" }




    /**
     * Reads the selected type from the list adapter. The id is null when no PushUpAdapter has been
     * set yet, which happens until the view model first delivers; null and -1 both query every
     * type.
     */
    private fun loadPushUps(isWeek: Boolean, time: Long) {
        val range = computeDateRange(isWeek, time)
        val recycleViewPushup = requireView().findViewById<RecyclerView>(R.id.recycleViewPushup)
        val adapter = recycleViewPushup.adapter
        val pushupId = (adapter as? PushUpAdapter)?.getSelectedPushUpId()
        val counts = if (pushupId!=null && pushupId != -1)
                PushUpDB.getInstance(activity?.baseContext).pushUpCountDao()
                    .getCountsForPushUpBetween(pushupId,range.first, range.second)
            else
                PushUpDB.getInstance(activity?.baseContext).pushUpCountDao()
                    .getCountsBetween(range.first, range.second)

        drawChart(bucketCountsByDay(counts, range))

        val currentTimeMillis = System.currentTimeMillis()
        // Hides the next arrow once the range ends after now, so the user cannot step into a
        // period that has not started; INVISIBLE keeps its layout space.
        requireView().findViewById<ImageView>(R.id.imgNext).visibility = if(range.second>currentTimeMillis) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Infers the mode from the bin count: a week gives 7 bins and a month 28 to 31, so at most 8
     * means week.
     */
    private fun drawChart(data: IntArray) {
        val isWeek = data.size<=8
        // Bars sit at x = index + 1, so a week's seven bars occupy x 1 to 7.
        val values =  ArrayList<BarEntry>().apply {
            requireView().findViewById<BarChart>(R.id.chart).a(200)
            data.forEachIndexed{ index, value ->
                add(BarEntry((index+1).toFloat(),value.toFloat()))
            }
        }
        // Week bins are labelled with day names, month bins with day numbers starting at 1.
        val labels = ArrayList<String>().apply {
            data.forEachIndexed{ index, value -> if(isWeek) add(dayNames[index]) else add((index+1).toString() )}
        }

        Log.e("Entires",values.toString())
        Log.e("labels",labels.toString())
        // The legend text reads, for example, "All Push ups".
        val chartSet = BarDataSet(values, "$selectedLabel Push ups").apply {
            c(ContextCompat.getColor(context!!,R.color.colorPrimary))
            d(Color.WHITE)
            a(14f)
            // Bar values are drawn without decimals.
            setValueFormatter(WholeNumberFormatter())
        }

        val barData = BarData(chartSet)
        requireView().findViewById<BarChart>(R.id.chart).data = barData

        requireView().findViewById<BarChart>(R.id.chart).legend.run {
            setVerticalAlignment(Legend.LegendVerticalAlignment.TOP)
            setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
            setOrientation(Legend.LegendOrientation.HORIZONTAL)
            a(true)
            a(0f)
            g(10f)
        }

        requireView().findViewById<BarChart>(R.id.chart).xAxis.run {
            b(1f)
            d(Color.WHITE)
            a(Color.WHITE)
            e(true)
            c(true)
            a(false)
            b(false)
            d(data.size.toFloat())
            g(12f)
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setValueFormatter(IndexAxisValueFormatter(labels))
            b(if(isWeek)4 else 14)
            g(false)
        }


        requireView().findViewById<BarChart>(R.id.chart).axisRight.run {
            f(false)
        }

        requireView().findViewById<BarChart>(R.id.chart).axisLeft.run {
            setValueFormatter(com.github.mikephil.charting.d.f())
            a(true)
            b(1f)
            g(14f)
            h(35f)
            d(Color.WHITE)
            a(Color.WHITE)
            a(2f)
            b(false)
            d(true)
            c(1f)
            b(5)
        }
        // Forces a redraw so the new data, legend and axis settings appear.
        requireView().findViewById<BarChart>(R.id.chart).invalidate()
    }

    // Returns the start and end of the week or month containing the given time and shows it as the selected dates
    private fun computeDateRange(isWeek: Boolean, time: Long): Pair<Long, Long> {
        // Every load path passes through here, so the mode is recorded before next or previous
        // reads it.
        isWeekMode =isWeek
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        if (!isWeek) {
            // Sets day 1 at 00:00:01 of the month. The end below is the last day at 23:59:59, so
            // that day's sessions are included.
            calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get( Calendar.MONTH),
                1,
                0,
                0,
                1
            )
            val start = calendar.timeInMillis
            // getActualMaximum gives this month's length (28 to 31), so a leap-year February ends
            // on day 29.
            calendar.set( Calendar.DAY_OF_MONTH, calendar.getActualMaximum( Calendar.DAY_OF_MONTH))
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)

            val txtSelectedDates = requireView().findViewById<TextView>(R.id.txtSelectedDates)
            txtSelectedDates.text = formatMonthYear(start)
            // Storing day 1 means adding a month never clamps: starting from Jan 31 it would land
            // on Feb 28 or 29, but from day 1 it always reaches the next month's day 1.
            selectedDate = start
            return start to calendar.timeInMillis
        } else {
            // Weeks run from Sunday to Saturday, matching the day labels
            calendar.firstDayOfWeek = Calendar.SUNDAY
            // firstDayOfWeek must already be Sunday here, so that Sunday and Saturday resolve within
            // the same Sunday-to-Saturday week.
            calendar.set( Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.SECOND, 1)
            val start = calendar.timeInMillis
            calendar.set( Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.SECOND, 59)
            // The Sunday start plus one week is always the following Sunday, so stepping never
            // skips or repeats a week.
            selectedDate = start
            val txtSelectedDates = requireView().findViewById<TextView>(R.id.txtSelectedDates)
            txtSelectedDates.text = formatRange(start, calendar.timeInMillis)
            return Pair(start, calendar.timeInMillis)
        }
    }

    /**
     * Full month name and four-digit year, used as the label in month mode.
     */
    private fun formatMonthYear(start: Long): String =
        SimpleDateFormat("MMMM yyyy").format(Date(start))


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_stats, container, false)
    }

    /**
     * Adds up time_taken and count over every row; the first element is total time, the second
     * total count, and an empty list gives 0 to 0.
     */
    fun sumTotals(pushUpList: ArrayList<PushUpCount>): Pair<Long, Long> {
        var totalTime = 0L
        var totalCount = 0L
        for (element in pushUpList){
            totalTime += element.time_taken
            totalCount += element.count
        }
        return totalTime to totalCount
    }

    /**
     * Moves selectedDate one week or month forward and reloads; the reload resets selectedDate to
     * the new range's start.
     */
    fun showNextPeriod() {
        if(isWeekMode){
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = selectedDate
            calendar.add(Calendar.WEEK_OF_YEAR, 1)
            selectedDate = calendar.timeInMillis
            loadPushUps(isWeek = true,time =  selectedDate)
        }else{
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = selectedDate
            calendar.add(Calendar.MONTH, 1)
            selectedDate = calendar.timeInMillis
            loadPushUps(isWeek = false,time =  selectedDate)
        }
    }

    /**
     * Sets the chart up once, shows the login prompt when IS_SKIP is true (also the default when
     * the preference or context is missing), wires the mode and arrow buttons, and loads the week
     * containing now.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupChart()
        val isSkip = context?.let { AppPrefs.getPreferences(it).getBoolean("IS_SKIP",true) } ?: true
        val baseActivity = activity as BaseActivity
        if (isSkip) {
            baseActivity.showMessage(requireView().findViewById<BarChart>(R.id.chart) ,"Login to save your progress.")
        }
        selectedDate = System.currentTimeMillis()
        // Switching mode always jumps back to the period containing now, not to the one being
        // viewed, and swaps the two button backgrounds.
        requireView().findViewById<TextView>(R.id.selectWeek).setOnClickListener { selectedDate = System.currentTimeMillis()
            requireView().findViewById<TextView>(R.id.selectWeek).setBackgroundResource(R.drawable.border_week_selected)
            requireView().findViewById<TextView>(R.id.selectMonth).setBackgroundResource(R.drawable.border_month)
            loadPushUps(isWeek = true,time =  selectedDate) }
        requireView().findViewById<TextView>(R.id.selectMonth).setOnClickListener { selectedDate = System.currentTimeMillis()
            requireView().findViewById<TextView>(R.id.selectWeek).setBackgroundResource(R.drawable.border_week)
            requireView().findViewById<TextView>(R.id.selectMonth).setBackgroundResource(R.drawable.border_month_selected)
            loadPushUps(isWeek = false,time =  selectedDate) }
        requireView().findViewById<ImageView>(R.id.imgNext).setOnClickListener { showNextPeriod() }
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener { showPreviousPeriod() }
        // At this point the list adapter is usually not set yet, so the first load covers all
        // types.
        loadPushUps(isWeek = true,time =  selectedDate)
    }

    // Shows the totals and returns the push-up count of each day in the range
    fun bucketCountsByDay(pushList: List<PushUpCount>, dates: Pair<Long, Long>): IntArray {
        val pushUpList = pushList as ArrayList<PushUpCount>
        // Totals and the workout count cover every row passed in, including rows the day bins
        // below would drop.
        val totals = sumTotals(pushUpList)
        requireView().findViewById<TextView>(R.id.txtPushUpCount).text = "${totals.second}"
        // The triple's first, second and third parts fill the hour, minute and second fields.
        val timeTaken = TimeUtils.toHoursMinutesSeconds(totals.first)
        // The hour field is only shown when there is at least one full hour.
        if(timeTaken.first>0) {
            requireView().findViewById<TextView>(R.id.txtHour).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txtHour).text = timeTaken.first.toString()
        } else {
            requireView().findViewById<TextView>(R.id.txtHour).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.txtMin).text = timeTaken.second.toString()
        requireView().findViewById<TextView>(R.id.txtSec).text = timeTaken.third.toString()
        requireView().findViewById<TextView>(R.id.txtWorkouts).text = "${pushList.size}"

        // Bin count is whole days between the range ends plus one. A week runs from Sunday
        // 00:00:01 to Saturday 23:59:59, which is 6 days plus 86,398,000 ms, so 6 + 1 = 7 bins. A
        // 30-day month runs from day 1 00:00:01 to day 30 23:59:59, which is 29 days plus the same
        // 86,398,000 ms, so 29 + 1 = 30 bins.
        // Days are counted on the wall clock, so a daylight-saving change moves no day.
        val zone = TimeZone.getDefault()
        // Shifts the range start to wall-clock milliseconds by adding the zone offset in force at
        // that instant.
        val first = dates.first + zone.getOffset(dates.first)
        val days = ((dates.second + zone.getOffset(dates.second) - first) / millisPerDay + 1)
        val bins = IntArray(days.toInt())

        pushUpList.forEach { t ->
            val dayIndex = (t.time + zone.getOffset(t.time) - first) / millisPerDay
            if (dayIndex >= 0 && dayIndex < bins.size) bins[dayIndex.toInt()] = bins[dayIndex.toInt()] + t.count
        }
        return bins
    }

    /**
     * One-time chart settings applied before any data: no grid background, no scaling or pinch
     * zoom, no bar shadows, and an empty white description.
     */
    fun setupChart(){
        requireView().findViewById<BarChart>(R.id.chart).setDrawGridBackground(false)
        requireView().findViewById<BarChart>(R.id.chart).setScaleEnabled(false)
        requireView().findViewById<BarChart>(R.id.chart).setPinchZoom(false)
        requireView().findViewById<BarChart>(R.id.chart).setDrawBarShadow(false)
        requireView().findViewById<BarChart>(R.id.chart).b(0f, 10f, 0f, 0f)

        val description = Description()
        description.a("")
        description.d(Color.WHITE)
        requireView().findViewById<BarChart>(R.id.chart).description = description
        requireView().findViewById<BarChart>(R.id.chart).legend.run {
            d(Color.WHITE)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The type list scrolls horizontally.
        requireView().findViewById<RecyclerView>(R.id.recycleViewPushup).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        viewModel = ViewModelProvider(this@StatsFragment).get(PushUpsViewModel::class.java)
        // The view model loads the push-up types; each emission is handled by the observer below,
        // which is tied to the view's lifecycle so it stops when the view is destroyed.
        viewModel.loadPushUps(context)

        viewModel.pushUps.observe(viewLifecycleOwner, object :
            Observer<ArrayList<PushUpModel>> {
            override fun onChanged(pushUps: ArrayList<PushUpModel>?) {
                // Copies the emitted list (null becomes empty) and puts the "All" item with id -1
                // first, so the view model's own list stays unchanged.
                val items = ArrayList(pushUps.orEmpty()).apply { add(0,PushUpModel(-1,"All",R.drawable.basic_pushup,"","","",Difficulty.EASY)) }
                // Each emission installs a new adapter that reports picks to listener; no adapter
                // is set when the context is gone.
                requireView().findViewById<RecyclerView>(R.id.recycleViewPushup).adapter = context?.let {
                    PushUpAdapter(
                        true,3,it,
                        items,
                        listener
                    )
                }
            }
        })
    }

    /**
     * Moves selectedDate one week or month back and reloads, mirroring showNextPeriod; there is no
     * lower bound.
     */
    fun showPreviousPeriod() {
        if(isWeekMode){
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = selectedDate
            calendar.add(Calendar.WEEK_OF_YEAR, -1)
            selectedDate = calendar.timeInMillis
            loadPushUps(isWeek = true,time =  selectedDate)
        }else{
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = selectedDate
            calendar.add(Calendar.MONTH, -1)
            selectedDate = calendar.timeInMillis
            loadPushUps(isWeek = false,time =  selectedDate)
        }
    }
    /**
     * Drops the fractional part of a bar value, so 12.0 shows as "12"; the bins hold whole counts,
     * so nothing is lost.
     */
    class WholeNumberFormatter : IValueFormatter {

        override fun getFormattedValue(
            value: Float,
            entry: Entry?,
            dataSetIndex: Int,
            viewPortHandler: ViewPortHandler?
        ): String {
            return value.toInt().toString()
        }
    }
}
