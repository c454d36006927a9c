/*
 * Checks MarketUtil under Robolectric by seeding the shadow package manager with resolvable
 * activities or installed packages, calling MarketUtil with the activity or its application, and
 * reading back what it started. Each started intent is flattened to one "action data package"
 * string, so a single assertion covers all three parts; an unset data or package prints as null.
 */
package com.aliyun.demo.crop.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MarketUtilTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Entries added through this shadow are what MarketUtil sees when it queries or resolves
     * through the activity's package manager.
     */
    private final ShadowPackageManager packages = shadowOf(activity.getPackageManager());
    private final Application app = activity.getApplication();

    /**
     * Only packageName is asserted on; the activity name just gives the entry a complete
     * component.
     */
    private static ResolveInfo activityIn(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    /** The next started activity as action data package, or null. */
    private String started() {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity, and null once none are left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData() + " " + intent.getPackage();
    }

    @Test
    public void listsThePackagesHandlingTheMarketCategory() {
        Intent market = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET);
        packages.addResolveInfoForIntent(market, activityIn("com.market.one"));
        packages.addResolveInfoForIntent(market, activityIn("com.market.two"));
        assertEquals(Arrays.asList("com.market.one", "com.market.two"), MarketUtil.queryInstalledMarketPkgs(app));
    }

    @Test
    public void keepsJustTheAskedPackagesThatAreInstalled() {
        for (String pkg : new String[]{"com.market.one", "com.market.two"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            packages.installPackage(info);
        }
        // com.market.none was never installed, so only com.market.two survives.
        ArrayList<String> asked = new ArrayList<>(Arrays.asList("com.market.two", "com.market.none"));
        assertEquals(Arrays.asList("com.market.two"), MarketUtil.filterInstalledPkgs(app, asked));
    }

    @Test
    public void launchAppDetailOpensTheDetailsPagePinnedToTheMarketAndNothingForAnEmptyPackage() {
        MarketUtil.launchAppDetail(activity, "com.example.function", "com.market.one");
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.function com.market.one", started());
        // The previous intent was already consumed, so null here means the empty package started
        // nothing.
        MarketUtil.launchAppDetail(activity, "", "com.market.one");
        assertNull(started());
    }

    @Test
    public void startAppOpensTheEditorWhenInstalledElseToastsAndOpensItsMarketPage() {
        MarketUtil.startApp(activity);
        // Runs work posted to the main looper so the toast is shown before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("没有安装", ShadowToast.getTextOfLatestToast());
        // The editor is not installed, so its details page opens with no package set and any
        // market may take it.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.editor null", started());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.editor");
        // A launcher entry for the editor package makes it count as installed, so the second call
        // starts its main intent directly.
        packages.addResolveInfoForIntent(launcher, activityIn("com.example.editor"));
        MarketUtil.startApp(activity);
        assertEquals(Intent.ACTION_MAIN + " null com.example.editor", started());
    }
}
