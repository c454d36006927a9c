/*
 * Tests Util's dialog helpers. Each test calls one helper, which shows a dialog. clickLatest then
 * finds that dialog through ShadowDialog, compares its title|content|cancel|submit texts, clicks a
 * button, and expects the dialog closed and the listener's log to match.
 */
package com.aliyun.svideo.editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.aliyun.svideo.editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final StringBuilder events = new StringBuilder();
    /**
     * Logs each callback as "positive;" or "negative;" into the shared builder, so an empty log
     * means neither fired.
     */
    private final CancelListener listener = new CancelListener() {
        @Override
        public void onPositiveEvent() {
            events.append("positive;");
        }

        @Override
        public void onNegtiveEvent() {
            events.append("negative;");
        }
    };

    /**
     * Checks the latest dialog's texts (title|content|cancel|submit), clicks the button, idles the
     * looper and checks that the dialog closed and the listener heard what was expected.
     */
    private void clickLatest(String texts, int button, String expected) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String s = "";
        for (int id : new int[]{R.id.title, R.id.content, R.id.cancel, R.id.submit}) {
            s += (id == R.id.title ? "" : "|") + ((TextView) dialog.findViewById(id)).getText();
        }
        assertEquals(texts, s);
        dialog.findViewById(button).performClick();
        // Lets work posted to the main looper run before the dialog state and the log are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(expected, events.toString());
    }

    @Test
    public void showDialogConfirmCallsPositiveAndCloses() {
        Util.showDialog(activity, listener);
        clickLatest("温馨提示|确定要这样做吗？|取消|确定", R.id.submit, "positive;");
    }

    @Test
    public void renewDialogShowsCodeAndUuidAndCancelCallsNegative() {
        // The content is the error code after the fixed prefix, then a newline, then the id.
        Util.showRenewDialog(activity, 4001, "order-7", listener);
        clickLatest("温馨提示|错误码：4001\norder-7|取消|确定", R.id.cancel, "negative;");
    }

    @Test
    public void unknownPayDialogTakesTitleAndButtonsFromItsArguments() {
        // After the code, the arguments are title, id, submit text and cancel text, so "已支付" lands
        // on submit and "未支付" on cancel.
        Util.showUnknowPayDialog(activity, 6004, "支付结果未知", "order-9", "已支付", "未支付", listener);
        clickLatest("支付结果未知|错误码：6004\norder-9|未支付|已支付", R.id.submit, "positive;");
    }

    @Test
    public void warningDialogWithNullListenerOnlyCloses() {
        // Here the first text is for submit, the second is the content and the third is cancel;
        // with a null listener the click only closes the dialog.
        Util.showWarningDialog(activity, 1, "继续", "余额不足", "返回", null);
        clickLatest("温馨提示|余额不足|返回|继续", R.id.cancel, "");
    }
}
