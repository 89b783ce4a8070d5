package com.soldator.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydatro.adapter.FtApplication;
import com.cydatro.tool.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheSplashLogoAndMakesTheManagerTheHelper() throws Exception {
        Activity activity = Engine.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof FtApplication);
        assertSame(activity, Helper.getInstance().activity);
        assertEquals("com.cydatro.adapter.Manager", Helper.getInstance().getClass().getName());
        ViewGroup content = activity.findViewById(android.R.id.content);
        ImageView splash = (ImageView) content.getChildAt(0);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(R.drawable.logo, shadowOf(splash.getDrawable()).getCreatedFromResId());
    }
}
