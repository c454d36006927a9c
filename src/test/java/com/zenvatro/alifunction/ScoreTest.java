/*
 * Exercises the score flows of ShareActivity, ScoresActivity, VipActivity and MainActivity's
 * check_scores broadcast against accounts made through signUp. Tests build accounts with user(),
 * then either write the session straight into UserPrefs with session() or sign in through
 * LoginActivity and SignInActivity. Assertions read view text, toasts, dialogs, intents started
 * for screens and every broadcast the application sent. Results that do not appear at once are
 * waited for with await, and idle is run before reading views that a click or broadcast changes.
 */
package com.zenvatro.alifunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvatro.alifunction.data.prefs.UserPrefs;
import com.zenvatro.alifunction.ui.activity.LoginActivity;
import com.zenvatro.alifunction.ui.activity.MainActivity;
import com.zenvatro.alifunction.ui.activity.ScoresActivity;
import com.zenvatro.alifunction.ui.activity.ShareActivity;
import com.zenvatro.alifunction.ui.activity.SignInActivity;
import com.zenvatro.alifunction.ui.activity.VipActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ScoreTest extends AppTest {

    /**
     * Phone-number counter shared by every user() call; each sign-up pre-increments it. After
     * user(1) the inviter holds phones - 2 and the invitee phones - 1 when counting from the end,
     * e.g. 10000001 and 10000002 on a first call.
     */
    private static int phones = 10000000;

    /** Signs a new user up, with as many invited users as asked (20 score each). */
    private static JsonObject user(int invited) throws Exception {
        JsonObject user = signUp("139" + (++phones), "secret123", "");
        String shareId = user.getAsJsonObject("userInfo").get("share_id").getAsString();
        for (int i = 0; i < invited; i++) {
            // Passing the inviter's shareId as the third argument is what links each invitee to
            // the inviter, so user(2) leaves the inviter at 40.
            signUp("139" + (++phones), "secret123", shareId);
        }
        return user;
    }

    /** Stores the user's session as a sign-in does. */
    private static String session(JsonObject user) {
        // Writes token, user_id and share_id into the application's UserPrefs; returns the user id
        // read back from prefs, which tests pass to backend.events.
        UserPrefs prefs = ((MutiApplication) RuntimeEnvironment.getApplication()).getUserPrefs();
        prefs.setToken(user.get("token").getAsString());
        prefs.setUserId(user.getAsJsonObject("userInfo").get("user_id").getAsString());
        prefs.setShareId(user.getAsJsonObject("userInfo").get("share_id").getAsString());
        return prefs.getUserId();
    }

    /**
     * The no_scores extra changes what use_coin does: without it ShareActivity just finishes with
     * RESULT_OK, with it the screen tries an exchange (see useCoinReturnsOrExchanges).
     */
    private static Intent noScores(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("no_scores", true);
    }

    /**
     * Collects every broadcast the application has sent, as the action alone or the action, a
     * space and the callback int extra, e.g. "com.zenvatro.alifunction.check_scores.callback -1".
     */
    private static List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction() + (intent.hasExtra("callback") ? " " + intent.getIntExtra("callback", 9) : ""));
        }
        return actions;
    }

    /**
     * Compares only the component class name, not extras or flags.
     */
    private static void assertStarted(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Resets toasts first so a toast left by an earlier option can't satisfy the await; opens the
     * sheet through get_coin, taps the given option and expects the sheet dismissed and the
     * wx_uninstore toast shown.
     */
    private static void shareOptionToastsNotInstalled(ShareActivity share, int option) throws Exception {
        ShadowToast.reset();
        click(share, R.id.get_coin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        assertFalse(dialog.isShowing());
        await(() -> share.getString(R.string.wx_uninstore).equals(toast()));
    }

    @Test
    public void loggedOutShareScreenLogsInAndShowsTheScore() throws Exception {
        JsonObject user = user(1);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class).setup();
        ShareActivity share = controller.get();
        assertEquals("- -", text(share, R.id.scores));
        assertEquals(share.getString(R.string.not_sign_in), text(share, R.id.my_scores));
        assertEquals(share.getString(R.string.exchange_scores), text(share, R.id.title));
        assertEquals(share.getString(R.string.export_get_coin), text(share, R.id.get_or_use));
        assertEquals(share.getString(R.string.exchange_right_now), text(share, R.id.use_coin));
        click(share, R.id.my_scores);
        assertStarted(LoginActivity.class, started());

        // Logged out, get_coin also starts LoginActivity; the share screen is paused and stopped
        // so its restart later reloads the score.
        click(share, R.id.get_coin);
        controller.pause().stop();
        LoginActivity login = start(started());
        click(login, R.id.sign_in);
        SignInActivity signIn = start(started());
        type(signIn, R.id.phone, "139" + (phones - 1));
        type(signIn, R.id.password, "secret123");
        click(signIn, R.id.sign_in);
        await(signIn::isFinishing);
        // Restarting and resuming the same instance is what makes it fetch the score again for the
        // new session.
        controller.restart().start().resume();
        await(() -> "20".equals(text(share, R.id.scores)));
        assertEquals(share.getString(R.string.my_scores), text(share, R.id.my_scores));
        assertEquals(share.getString(R.string.use_right_now), text(share, R.id.use_coin));
    }

    @Test
    public void loggedInShareScreenShowsTheScoreAndShares() throws Exception {
        // user(2) gives 2 × 20 = 40; the backend should also record event 36 for this user once
        // the screen is shown.
        String userId = session(user(2));
        ShareActivity share = start(ShareActivity.class);
        await(() -> "40".equals(text(share, R.id.scores)));
        await(() -> backend.events(userId).contains(36));
        shareOptionToastsNotInstalled(share, R.id.share_friend);
        shareOptionToastsNotInstalled(share, R.id.share_timeline);
    }

    @Test
    public void useCoinReturnsOrExchanges() throws Exception {
        session(user(0));
        ShareActivity plain = start(ShareActivity.class);
        click(plain, R.id.use_coin);
        assertTrue(plain.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(plain).getResultCode());

        session(user(1));
        ShareActivity rich = start(noScores(ShareActivity.class));
        click(rich, R.id.use_coin);
        await(rich::isFinishing);
        assertTrue(actions().contains("com.zenvatro.alifunction.export"));

        session(user(0));
        ShareActivity poor = start(noScores(ShareActivity.class));
        click(poor, R.id.use_coin);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("积分不足", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler run so the share sheet is the latest dialog when
        // checked.
        idle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_friend) != null);
        assertFalse(poor.isFinishing());

        ((MutiApplication) RuntimeEnvironment.getApplication()).getUserPrefs().setToken("expired");
        ShareActivity expired = start(noScores(ShareActivity.class));
        // The toast already appears on start, because the screen asks for the score then; the
        // reset makes the next await need a fresh toast from use_coin.
        await(() -> "请先登录".equals(toast()));
        ShadowToast.reset();
        click(expired, R.id.use_coin);
        await(() -> "请先登录".equals(toast()));
    }

    @Test
    public void closingShareOrMainBeforeTheExchangeAnswerDropsIt() throws Exception {
        session(user(0));
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, noScores(ShareActivity.class)).setup();
        closeBeforeTheAnswer(share, () -> share.get().findViewById(R.id.use_coin).performClick());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        session(user(1));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent check = new Intent("com.zenvatro.alifunction.check_scores");
        // The first receiver registered for check_scores is invoked directly with MainActivity as
        // context, so the request starts from the activity that is then closed.
        closeBeforeTheAnswer(main, () -> shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(check).get(0).onReceive(main.get(), check));
    }

    /**
     * Reads item_integral from each attached child only, so it reflects the rows laid out on
     * screen, not the whole adapter.
     */
    private static List<String> shownScores(RecyclerView rv) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            shown.add(((TextView) rv.getChildAt(i).findViewById(R.id.item_integral)).getText().toString());
        }
        return shown;
    }

    @Test
    public void scoresScreenPagesAndSwitchesType() throws Exception {
        // Twelve invitees give 240; exchanging goods_id 1 leaves 230, so the exchange costs 10,
        // the single -10 record on the out tab. The in tab holds 12 +20 records, shown as a first
        // page of 10 and a second page of 2.
        JsonObject user = user(12);
        session(user);
        assertEquals(200, post("integral/exchange", user.get("token").getAsString(), "{\"goods_id\":1}").get("code").getAsInt());
        ScoresActivity scores = start(ScoresActivity.class);
        RecyclerView rv = scores.findViewById(R.id.rv);
        await(() -> rv.getAdapter().getItemCount() == 10 && "230".equals(text(scores, R.id.scores)));
        assertEquals("+20", shownScores(rv).get(0));

        // Scrolling to the last row should load the next page; the loop steps the main looper 100
        // ms at a time, at most 50 times, and sleeps 10 ms real time so work off the main thread
        // can finish.
        rv.smoothScrollToPosition(9);
        for (int i = 0; i < 50 && rv.getAdapter().getItemCount() == 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        await(() -> rv.getAdapter().getItemCount() == 12);

        scores.findViewById(R.id.out).performClick();
        await(() -> rv.getAdapter().getItemCount() == 1);
        // Idles so the RecyclerView lays out the new row before shownScores reads children.
        idle();
        assertEquals(List.of("-10"), shownScores(rv));

        ((MutiApplication) RuntimeEnvironment.getApplication()).getUserPrefs().setToken(null);
        assertTrue(start(ScoresActivity.class).isFinishing());
    }

    @Test
    public void vipPaysWithAnUnpaidResultAndCloses() throws Exception {
        VipActivity vip = start(VipActivity.class);
        click(vip, R.id.vip);
        // The payment result is shown as a toast of its raw result string; here it must carry some
        // resultStatus other than 9000.
        await(() -> toast() != null && toast().contains("resultStatus="));
        assertFalse(toast().contains("resultStatus=9000"));
        click(vip, R.id.close);
        assertTrue(vip.isFinishing());
        VipActivity again = start(VipActivity.class);
        click(again, R.id.export);
        assertTrue(again.isFinishing());
    }

    @Test
    public void scoreCheckWithoutTokenAsksForLogin() {
        start(MainActivity.class);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zenvatro.alifunction.check_scores"));
        idle();
        assertTrue(actions().contains("com.zenvatro.alifunction.check_scores.callback -1"));
        Intent login = started();
        assertStarted(LoginActivity.class, login);
        assertTrue(login.getBooleanExtra("no_scores", false));
    }

    @Test
    public void scoreCheckExchangesOrOpensTheShareScreen() throws Exception {
        // MainActivity starts first so its check_scores receiver is registered before the session
        // is written and the broadcast sent.
        MainActivity main = start(MainActivity.class);
        String userId = session(user(1));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zenvatro.alifunction.check_scores"));
        // With 20 score the check answers 0 and the backend records event 32 for the user; with 0
        // score it answers -1, toasts 积分不足 and opens ShareActivity for result with request code
        // 500 and no_scores set.
        await(() -> actions().contains("com.zenvatro.alifunction.check_scores.callback 0"));
        await(() -> backend.events(userId).contains(32));

        session(user(0));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.zenvatro.alifunction.check_scores"));
        await(() -> actions().contains("com.zenvatro.alifunction.check_scores.callback -1"));
        assertTrue(toast().startsWith("积分不足"));
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(500, forResult.requestCode);
        Intent share = forResult.intent;
        assertStarted(ShareActivity.class, share);
        assertTrue(share.getBooleanExtra("no_scores", false));
    }
}
