package com.landerex.opera.start

import com.landerex.opera.MainActivity
import com.landerex.opera.TestSupport
import com.landerex.opera.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = TestSupport.reset()

    /** S1: the splash asks for the version, finds none newer and goes on to MainActivity after its delay. */
    @Test
    fun splashGoesOnToMain() {
        val splash = TestSupport.launch(SplashActivity::class.java)
        val main = TestSupport.next(splash, MainActivity::class.java)
        TestSupport.idle()
        assertEquals(true, splash.isFinishing)
        assertEquals(0, main.findViewById<android.support.v4.view.ViewPager>(com.landerex.opera.R.id.vp_content).currentItem)
    }
}
