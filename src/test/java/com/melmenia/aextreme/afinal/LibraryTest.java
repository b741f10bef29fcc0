/*
 * Robolectric tests of shared library code. One checks that an ACache value written through an
 * activity is read back through the application context and that a missing key gives null. The
 * other checks that the BaseActivity header's left icon closes the screen.
 */
package com.melmenia.aextreme.afinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melmenia.aextreme.afinal.common.BaseActivity;
import com.melmenia.aextreme.afinal.utils.ACache;
import com.melmenia.pdlx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The smallest BaseActivity subclass the tests need. Only initView does anything: it sets the
     * left header icon that headerBackIconFinishesTheScreen taps.
     */
    public static class BackAct extends BaseActivity {
        @Override public int initLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public void initView() { setHeaderLeft(android.R.drawable.ic_menu_revert); }
        @Override public void initData() { }
        @Override public void requestData() { }
        @Override public void updateUI() { }
        @Override public void onViewClick(View v) { }
    }

    @Test
    public void aCacheSharesValuesAcrossContextsAndAnswersNullForMissingKeys() {
        BackAct act = Robolectric.buildActivity(BackAct.class).setup().get();
        ACache.get(act).put("token", "abc");
        // Writing through the activity and reading through the application context passes only
        // when both reach the same store.
        assertEquals("abc", ACache.get(RuntimeEnvironment.getApplication()).getAsString("token"));
        assertNull(ACache.get(act).getAsString("userId"));
    }

    @Test
    public void headerBackIconFinishesTheScreen() {
        BackAct act = Robolectric.buildActivity(BackAct.class).setup().get();
        View back = act.findViewById(R.id.afinal_header_left);
        // setHeaderLeft in initView must have made the icon visible.
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(act.isFinishing());
    }
}
