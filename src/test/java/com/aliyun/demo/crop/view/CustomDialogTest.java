/*
 * Tests CustomDialog by setting its texts and listeners, showing it, and reading the title,
 * message, positive and negative views into one "title|message|positive|negative" string, with
 * "gone" for hidden views. It then clicks one button and checks that only the matching callback
 * was recorded and that the dialog is still showing.
 */
package com.aliyun.demo.crop.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.aliyun.demo.crop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
    private final CustomDialog dialog = new CustomDialog(Robolectric.setupActivity(Activity.class));
    private final StringBuilder events = new StringBuilder();

    /**
     * One recorder serves both listener types and appends to the shared log, so the log shows
     * which callbacks fired and in what order.
     */
    private class Recorder implements CustomDialog.onPositiveOnclickListener, CustomDialog.onNegtiveOnclickListener {
        @Override
        public void onConfirmClick() {
            events.append("confirm;");
        }

        @Override
        public void onCancelClick() {
            events.append("cancel;");
        }
    }

    /** Shows the dialog, checks title|message|positive|negative ("gone" when hidden), clicks the button. */
    private void showAndClick(String expected, int button) {
        dialog.show();
        String s = "";
        // The id order fixes the field order of the expected string; only the title gets no
        // leading separator.
        for (int id : new int[]{R.id.dialog_title_tv, R.id.dialog_message_tv, R.id.positive, R.id.nagative}) {
            TextView view = dialog.findViewById(id);
            s += (id == R.id.dialog_title_tv ? "" : "|")
                    + (view.getVisibility() == View.GONE ? "gone" : view.getText().toString());
        }
        assertEquals(expected, s);
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // Clicking a button leaves the dialog open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void showsTitleMessageAndPositiveButtonAndForwardsClicksWithoutClosing() {
        dialog.setTitle("积分");
        dialog.setMessage(R.string.are_you_sure);
        dialog.setPositiveClickListener("好的", new Recorder());
        showAndClick("积分|确定要这样做吗？|好的|gone", R.id.positive);
        assertEquals("confirm;", events.toString());
    }

    @Test
    public void hidesTitleMessageMarkedByTheImportStringAndUnsetPositiveButton() {
        dialog.setMessage(R.string.aliyun_message_max_duration_import);
        // No positive listener is set in this test, and the positive button is expected to be
        // gone.
        dialog.setNegtiveClickListener("取消", new Recorder());
        showAndClick("gone|gone|gone|取消", R.id.nagative);
        assertEquals("cancel;", events.toString());
    }
}
