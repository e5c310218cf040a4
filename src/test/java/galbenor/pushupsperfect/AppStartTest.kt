package galbenor.pushupsperfect

import galbenor.pushupsperfect.activity.LoginActivity
import galbenor.pushupsperfect.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The app's start: the launcher activity runs, the splash delay passes, and the screen reached is
 * printed (the README's start command runs this).
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun freshInstallReachesTheLoginScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS)
        val next = shadowOf(splash).nextStartedActivity
        println("Reached: " + next.component!!.shortClassName)
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
    }
}
