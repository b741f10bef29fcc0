/*
 * Robolectric tests that show each dialog on a bare Activity, tap one of its buttons, and check
 * what reached the listener through the result field. The delete and cancel cases also check that
 * the dialog dismissed itself.
 */
package com.melmenia.pdlx.dialog;

import android.app.Activity;
import android.widget.EditText;

import com.melmenia.pdlx.R;
import com.melmenia.pdlx.ui.act.insc.ScenicSpotAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private Activity activity;
    /**
     * JUnit creates a new instance for each test, so this starts as null every time.
     */
    private String result;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void deleteConfirmEchoesPosition() {
        DeleteDialog dialog = new DeleteDialog(activity, "确定删除吗？", 3);
        dialog.show();
        // The listener is attached after show(), so the dialog must look it up at click time. Flag
        // 0 comes from the OK button, and 3 is the position given to the constructor.
        dialog.setListener((flag, pos) -> result = flag + "," + pos);
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertEquals("0,3", result);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelCallsNoListener() {
        QuitAndClearDialog dialog = new QuitAndClearDialog(activity, "支付成功");
        dialog.setListener(flag -> result = "confirmed");
        dialog.show();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        // Cancel must dismiss without calling the listener, so result stays null.
        assertEquals(null, result);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sexReturnsLabelAndNumber() {
        SexDialog dialog = new SexDialog(activity);
        dialog.show();
        dialog.setListener((sex, num) -> result = sex + num);
        dialog.findViewById(R.id.dialog_second).performClick();
        // The second option reports both its label and the number 2.
        assertEquals("女2", result);
    }

    @Test
    public void languageIsSetBeforeCallback() {
        // LAN_CHANGE is static, so it is reset to keep a value left by another test from passing
        // this one.
        ScenicSpotAct.LAN_CHANGE = 0;
        AudioLanDialog dialog = new AudioLanDialog(activity);
        dialog.show();
        dialog.setListener(() -> result = "lan" + ScenicSpotAct.LAN_CHANGE);
        dialog.findViewById(R.id.dialog_second).performClick();
        // "lan1" shows the dialog stored the choice before calling the listener.
        assertEquals("lan1", result);
    }

    @Test
    public void inputBoxReturnsText() {
        InputBoxDialog dialog = new InputBoxDialog(activity, content -> result = content);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.dialog_input)).setText(" 很好玩 ");
        dialog.findViewById(R.id.dialog_ok).performClick();
        // Surrounding spaces are trimmed before the text is passed on.
        assertEquals("很好玩", result);
    }
}
