/*
 * Exercises the app shell: the launcher routing to the welcome guide on first run and straight to
 * MainActivity afterwards, the bottom tabs, the double-back exit, the dialog after a denied
 * permission, the home tiles and the rows of the mine tab. Views are checked through what they
 * report or draw, such as text colors, drawable resource ids and the colors passed to drawCircle.
 * Screens opened by taps are read back from the intents the activities started, and launched with
 * start when the test goes on inside them.
 */
package com.zenvatro.alifunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.demo.crop.util.FunctionUtil;
import com.aliyun.demo.crop.util.SpUtil;
import com.zenvatro.alifunction.ui.activity.AboutUsActivity;
import com.zenvatro.alifunction.ui.activity.LauncherActivity;
import com.zenvatro.alifunction.ui.activity.MainActivity;
import com.zenvatro.alifunction.ui.activity.ShareActivity;
import com.zenvatro.alifunction.ui.activity.VipActivity;
import com.zenvatro.alifunction.ui.activity.WelcomeGuideActivity;
import com.zenvatro.alifunction.ui.fragment.HomeFragment;
import com.zenvatro.alifunction.ui.fragment.MineFragment;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShellTest extends AppTest {

    /**
     * Resolves a color resource to its int value so it can be compared with the colors views
     * report or draw.
     */
    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /**
     * Draws the indicator onto a Canvas whose drawCircle records the paint color instead of
     * drawing; the list follows the order the view draws its dots, so page 1 of 3 selected gives
     * [off, on, off].
     */
    private static List<Integer> dotColors(View pointView) {
        final List<Integer> colors = new ArrayList<>();
        pointView.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        return colors;
    }

    /**
     * Counts attached pages whose enter button is visible; ViewPager keeps only pages near the
     * current one attached, so the count covers those children.
     */
    private static int visibleEnterButtons(ViewPager pager) {
        int visible = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.enterjumpView).getVisibility() == View.VISIBLE) {
                visible++;
            }
        }
        return visible;
    }

    @Test
    public void firstLaunchShowsGuideThenMain() {
        start(LauncherActivity.class);
        WelcomeGuideActivity guide = start(started());
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, visibleEnterButtons(pager));
        int on = color(R.color.point_select_color), off = color(R.color.point_normal_color);
        // Passing false skips the page animation, so one idle is enough for the pager and
        // indicator to settle.
        pager.setCurrentItem(1, false);
        idle();
        assertEquals(List.of(off, on, off), dotColors(guide.findViewById(R.id.point_view)));
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(1, visibleEnterButtons(pager));
        // The enter button is found among the attached pages instead of assuming its child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.enterjumpView);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The first-enter flag is cleared, which is why the second launch below goes straight to
        // MainActivity.
        assertFalse(SpUtil.getFirstEnter(guide));

        start(LauncherActivity.class);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    private static void assertTab(MainActivity main, int textId, int iconId, int colorId, int iconRes) {
        assertEquals(color(colorId), ((TextView) main.findViewById(textId)).getCurrentTextColor());
        // Compares the resource id the image drawable was created from, so a tab icon swap is
        // detected by id rather than by pixels.
        assertEquals(iconRes, shadowOf(((ImageView) main.findViewById(iconId)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Returns the visibility of the first fragment of the type found in the manager, or false when
     * none has been added; hidden fragments stay in the list but report not visible.
     */
    private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.isVisible();
            }
        }
        return false;
    }

    @Test
    public void tabsSwapAndTakePhotoOpensRecorder() {
        MainActivity main = start(MainActivity.class);
        assertTrue(shown(main, HomeFragment.class));
        assertTab(main, R.id.tab_home_tv, R.id.tab_home_iv, R.color.tab_select_color, R.mipmap.tab_home_select);

        click(main, R.id.tab_mine_layout);
        assertTrue(shown(main, MineFragment.class));
        assertFalse(shown(main, HomeFragment.class));
        assertTab(main, R.id.tab_mine_tv, R.id.tab_mine_iv, R.color.tab_select_color, R.mipmap.tab_mine_select);
        assertTab(main, R.id.tab_home_tv, R.id.tab_home_iv, R.color.tab_normal_color, R.mipmap.tab_home_normal);

        click(main, R.id.tab_home_layout);
        assertTrue(shown(main, HomeFragment.class));
        assertTab(main, R.id.tab_mine_tv, R.id.tab_mine_iv, R.color.tab_normal_color, R.mipmap.tab_mine_normal);

        // The take-photo button opens the recorder settings screen with entrance set to svideo.
        click(main, R.id.tab_take_photo_iv);
        Intent recorder = started();
        assertEquals("com.aliyun.demo.recorder.activity.AlivcParamSettingActivity", recorder.getComponent().getClassName());
        assertEquals("svideo", recorder.getStringExtra("entrance"));
    }

    @Test
    public void secondBackFinishesEveryActivity() {
        MainActivity main = start(MainActivity.class);
        AboutUsActivity about = start(AboutUsActivity.class);
        // The first back press only toasts and keeps the activity alive; the second finishes every
        // open activity and then calls System.exit(0).
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, turning System.exit into a SecurityException that carries the status
        // so the test can continue; checkPermission is emptied so every other check, including
        // restoring the previous manager, is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            // Reached only when onBackPressed returns without trying to exit.
            throw new AssertionError("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
        assertTrue(about.isFinishing());
    }

    @Test
    public void deniedPermissionShowsSettingsDialog() {
        MainActivity main = start(MainActivity.class);
        // Answers the permissions MainActivity asked for at start with all granted except the
        // second, so the request must name at least two. Request code 1000 has to match the one
        // MainActivity uses, or the settings dialog won't appear.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        results[1] = PackageManager.PERMISSION_DENIED;
        main.onRequestPermissionsResult(1000, asked, results);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("去设置", ((TextView) dialog.findViewById(android.R.id.button1)).getText().toString());
    }

    /** Scrolls the view into sight and taps its centre as a finger would. */
    private static void tapAfterScrolling(View view) {
        // requestRectangleOnScreen with immediate true scrolls the parents at once so the view is
        // in sight before its position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates, e.g. a 100 × 40 view at (20, 600) is tapped at
        // (70, 620).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        // DOWN then UP, 10 ms apart, at the same point through the root view, so the tap takes the
        // normal touch path and lands on whatever view is on top there.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void homeTilesStoreTheirFunctionAndOpenTheEditor() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Each pair is a tile's view id and the function type it must store in FunctionUtil; type
        // 11 opens crop settings and every other type the editor settings screen.
        int[][] tiles = {{R.id.home_hshy_iv, 0}, {R.id.home_filter_ll, 1}, {R.id.home_caption_ll, 4},
                {R.id.home_texiao_ll, 6}, {R.id.home_speed_ll, 7}, {R.id.home_music_album_iv, 10},
                {R.id.home_crop_iv, 11}, {R.id.home_sticker_ll, 9}};
        for (int[] tile : tiles) {
            // The sticker tile, type 9, is reached by scrolling and a real touch instead of click.
            if (tile[1] == 9) {
                tapAfterScrolling(main.findViewById(tile[0]));
            } else {
                click(main, tile[0]);
            }
            assertEquals(tile[1], FunctionUtil.getInstance().getCurFunctionType());
            assertEquals(tile[1] == 11 ? "com.aliyun.demo.crop.CropSettingActivity"
                    : "com.aliyun.svideo.editor.EditorSettingActivity", started().getComponent().getClassName());
        }
        // hshy, filter, texiao and music album report event 28 under the app key
        await(() -> backend.events("alifunction").size() == 4);
        assertEquals(List.of(28, 28, 28, 28), backend.events("alifunction"));
    }

    @Test
    public void mineRowsOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mine_layout);

        click(main, R.id.about_us_rl);
        AboutUsActivity about = start(started());
        // The about screen shows the version as v1.0.
        assertEquals("v1.0", text(about, R.id.cur_version_content_tv));

        click(main, R.id.resource_manager_rl);
        Intent effects = started();
        assertEquals("com.aliyun.svideo.editor.effectmanager.EffectManagerActivity", effects.getComponent().getClassName());
        // Resource manager opens the effect manager on tab 3, read from key_tab with 0 as default.
        assertEquals(3, effects.getIntExtra("key_tab", 0));

        click(main, R.id.check_version_rl);
        assertEquals(main.getString(R.string.already_new_version), ShadowToast.getTextOfLatestToast());

        click(main, R.id.vip);
        assertEquals(VipActivity.class.getName(), started().getComponent().getClassName());

        click(main, R.id.share);
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // A RESULT_OK answer from the share screen sends MainActivity back to the home tab.
        shadowOf(main).receiveResult(share, Activity.RESULT_OK, null);
        idle();
        assertTrue(shown(main, HomeFragment.class));
        assertFalse(shown(main, MineFragment.class));
    }
}
