/*
 * Drives a Robolectric activity through two dialogs and a package query, printing what each one
 * yields. The dialog from Util.showRenewDialog is found as the latest shown dialog. Its title and
 * content are read by id, and its submit button is clicked. The CustomDialog gets its texts and
 * its confirm listener before show(), and that listener dismisses it itself. A market-category
 * ResolveInfo is then registered on the shadow package manager, so the final MarketUtil query has
 * an entry to find.
 */
package com.aliyun.svideo.editor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.aliyun.demo.crop.util.MarketUtil;
import com.aliyun.demo.crop.view.CustomDialog;
import com.aliyun.svideo.editor.util.CancelListener;
import com.aliyun.svideo.editor.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Shows one of Util's dialogs and a CustomDialog, then asks MarketUtil for the market apps. */
@RunWith(RobolectricTestRunner.class)
public class EditorUtilsExample {

    /**
     * The cast is unchecked, so the id must name a TextView inside the dialog's content, or this
     * throws.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        Util.showRenewDialog(activity, 4001, "order-7", new CancelListener() {
            @Override
            public void onPositiveEvent() {
                System.out.println("Util dialog: confirmed");
            }

            @Override
            public void onNegtiveEvent() {
                System.out.println("Util dialog: cancelled");
            }
        });
        // This returns the dialog Robolectric most recently saw shown, so it relies on
        // showRenewDialog having shown its dialog before returning.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Util dialog: " + text(dialog, R.id.title) + " / " + text(dialog, R.id.content));
        dialog.findViewById(R.id.submit).performClick();
        // Runs any main-thread work the click posted, so isShowing reflects it.
        ShadowLooper.idleMainLooper();
        System.out.println("Util dialog showing after the click: " + dialog.isShowing());

        final CustomDialog custom = new CustomDialog(activity);
        custom.setTitle("提示");
        custom.setMessage(R.string.are_you_sure);
        custom.setPositiveClickListener("好的", new CustomDialog.onPositiveOnclickListener() {
            @Override
            public void onConfirmClick() {
                System.out.println("CustomDialog: confirmed, the listener closes it");
                // Nothing else in this code closes the CustomDialog, so without this call it stays
                // showing after the click.
                custom.dismiss();
            }
        });
        custom.show();
        System.out.println("CustomDialog: " + text(custom, R.id.dialog_title_tv) + " / "
                + text(custom, R.id.dialog_message_tv));
        custom.findViewById(R.id.positive).performClick();

        // the host has no market app: register one, as a phone with an app store would have
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.example.appstore";
        market.activityInfo.name = "com.example.appstore.Main";
        // The shadow returns this entry only for queries whose intent matches ACTION_MAIN with
        // CATEGORY_APP_MARKET.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET), market);
        System.out.println("Market apps: " + MarketUtil.queryInstalledMarketPkgs(activity));
    }
}
