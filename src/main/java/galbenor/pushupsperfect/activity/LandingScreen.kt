package galbenor.pushupsperfect.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import galbenor.pushupsperfect.R
import galbenor.pushupsperfect.details.PushUpsFragment
import galbenor.pushupsperfect.details.StatsFragment
import galbenor.pushupsperfect.details.TimerFragment

/**
 * Hosts the push-up grid, the timer and the stats, one tab each, in the container `parent`.
 */
class LandingScreen : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_landing)
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        if (savedInstanceState == null) showTab(R.id.navigation_home)
    }

    private fun showTab(itemId: Int) {
        val fragment: Fragment = when (itemId) {
            R.id.navigation_dashboard -> TimerFragment()
            R.id.navigation_stats -> StatsFragment()
            else -> PushUpsFragment()
        }
        // A tab starts afresh: what Back would have returned to belongs to the tab left.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.parent, fragment).commit()
    }

    /**
     * A tab's id as the container shows the fragment in `parent` with that tab selected.
     */
    override fun replaceFragment(containerId: Int, fragment: Fragment) {
        val tab = findViewById<BottomNavigationView>(R.id.navigation).menu.findItem(containerId)
        if (tab != null) {
            tab.isChecked = true
            super.replaceFragment(R.id.parent, fragment)
        } else {
            super.replaceFragment(containerId, fragment)
        }
    }
}
