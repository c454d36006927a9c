/*
 * Drives the account screens: sign-up, sign-in, password reset and the login chooser, against the
 * backend that AppTest starts. Each test types into the real views, clicks, and waits for toasts,
 * finished screens, started activities, stored preferences or backend events. RxJava's computation
 * scheduler is swapped for a TestScheduler, so the verification-code countdown advances only when
 * a test moves the clock.
 */
package com.zenvatro.alifunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zenvatro.alifunction.data.prefs.UserPrefs;
import com.zenvatro.alifunction.ui.activity.LoginActivity;
import com.zenvatro.alifunction.ui.activity.ResetPasswordActivity;
import com.zenvatro.alifunction.ui.activity.ShareActivity;
import com.zenvatro.alifunction.ui.activity.SignInActivity;
import com.zenvatro.alifunction.ui.activity.SignUpActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTest {

    /** The code countdowns run on this clock, so they tick only when a test moves it. */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void holdTheClock() {
        // Every request for the computation scheduler now gets this one clock until the After
        // method resets the plugins.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void releaseTheClock() {
        RxJavaPlugins.reset();
    }

    private static UserPrefs prefs() {
        return ((MutiApplication) RuntimeEnvironment.getApplication()).getUserPrefs();
    }

    private static Intent intent(Class<? extends Activity> screen, String name, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Only Boolean and String values are handled; anything else fails the String cast.
        if (value instanceof Boolean) {
            intent.putExtra(name, (Boolean) value);
        } else {
            intent.putExtra(name, (String) value);
        }
        return intent;
    }

    /** Clicks and waits for a toast with the given text. */
    private static void clickUntilToast(Activity activity, int id, String expected) throws Exception {
        // Clears earlier toasts so a leftover toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        click(activity, id);
        await(() -> expected.equals(toast()));
    }

    /** An empty phone toasts its hint, one of the wrong length the wrong-phone text. */
    private static void refusesBadPhones(Activity screen, int button) throws Exception {
        clickUntilToast(screen, button, screen.getString(R.string.hint_account));
        // Five digits, too short for a phone number, so it gets the wrong-phone text rather than
        // the empty-phone hint.
        type(screen, R.id.phone, "13800");
        clickUntilToast(screen, button, screen.getString(R.string.wrong_phone));
    }

    /** Fills the sign-up form with a fresh code and submits it. */
    private static void signUpOnScreen(SignUpActivity screen, String phone) throws Exception {
        type(screen, R.id.phone, phone);
        clickUntilToast(screen, R.id.get_code, screen.getString(R.string.code_sent));
        // The code is read from the backend, so the submission passes the code check.
        type(screen, R.id.code, backend.codeFor(phone));
        type(screen, R.id.password, "secret123");
        click(screen, R.id.sign_up);
        await(screen::isFinishing);
    }

    @Test
    public void signUpCreatesTheAccount() throws Exception {
        SignUpActivity screen = start(SignUpActivity.class);
        refusesBadPhones(screen, R.id.get_code);

        type(screen, R.id.phone, "13800000001");
        clickUntilToast(screen, R.id.get_code, screen.getString(R.string.code_sent));
        // Runs the countdown's first tick at the current time, giving 59; one more second of clock
        // gives 58.
        clock.triggerActions();
        idle();
        assertEquals("59", text(screen, R.id.get_code));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertEquals("58", text(screen, R.id.get_code));
        // A second request during the countdown is refused with the wait text.
        clickUntilToast(screen, R.id.get_code, screen.getString(R.string.wait));

        // A wrong five-digit code is caught before the password, then a password too short gets
        // the set-password hint.
        type(screen, R.id.code, "12345");
        clickUntilToast(screen, R.id.sign_up, screen.getString(R.string.hint_code));
        type(screen, R.id.code, backend.codeFor("13800000001"));
        type(screen, R.id.password, "short");
        clickUntilToast(screen, R.id.sign_up, screen.getString(R.string.hint_set_password));
        type(screen, R.id.password, "secret123");
        click(screen, R.id.sign_up);
        await(screen::isFinishing);

        assertEquals(screen.getString(R.string.sign_up_successful), toast());
        assertNotNull(prefs().getToken());
        assertEquals("secret123", prefs().getPassword());
        assertNotNull(prefs().getShareId());
        // The new user's events must come to include 35; no next screen is started.
        await(() -> backend.events(prefs().getUserId()).contains(35));
        assertEquals(null, started());
    }

    @Test
    public void signUpWithInvitationCreditsTheInviter() throws Exception {
        JsonObject inviter = signUp("13800000002", "secret123", "");
        String shareId = inviter.getAsJsonObject("userInfo").get("share_id").getAsString();
        SignUpActivity screen = start(intent(SignUpActivity.class, "shareId", shareId));
        // The shareId extra fills the invitation field and locks it.
        assertEquals(shareId, text(screen, R.id.invitation));
        assertFalse(screen.findViewById(R.id.invitation).isEnabled());

        signUpOnScreen(screen, "13800000003");
        await(() -> backend.events(prefs().getUserId()).contains(33));
        JsonObject info = post("user/info", inviter.get("token").getAsString(), "{}").getAsJsonObject("data");
        // After the invitee signs up with the share id, the inviter's integral is 20.
        assertEquals(20, info.get("integral").getAsInt());
    }

    @Test
    public void signUpWithoutScoresOpensTheShareScreen() throws Exception {
        SignUpActivity screen = start(intent(SignUpActivity.class, "no_scores", true));
        signUpOnScreen(screen, "13800000004");
        Intent share = started();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("no_scores", false));
        await(() -> backend.events(prefs().getUserId()).contains(29));
    }

    @Test
    public void signInChecksInputStoresTheSessionAndFillsItNextTime() throws Exception {
        JsonObject user = signUp("13800000005", "secret123", "");
        SignInActivity screen = start(SignInActivity.class);
        refusesBadPhones(screen, R.id.sign_in);
        type(screen, R.id.phone, "13800000005");
        clickUntilToast(screen, R.id.sign_in, screen.getString(R.string.hint_password));
        type(screen, R.id.password, "wrongpass1");
        // A wrong password gets the backend's error text.
        clickUntilToast(screen, R.id.sign_in, "账号或密码错误");

        type(screen, R.id.password, "secret123");
        click(screen, R.id.sign_in);
        await(screen::isFinishing);
        assertEquals(user.get("token").getAsString(), prefs().getToken());
        String userId = user.getAsJsonObject("userInfo").get("user_id").getAsString();
        assertEquals(userId, prefs().getUserId());
        await(() -> backend.events(userId).contains(34));

        // A new sign-in screen fills phone and password from what the previous sign-in stored.
        SignInActivity again = start(SignInActivity.class);
        assertEquals("13800000005", text(again, R.id.phone));
        assertEquals("secret123", text(again, R.id.password));
    }

    @Test
    public void signInWithoutScoresOpensTheShareScreen() throws Exception {
        JsonObject user = signUp("13800000006", "secret123", "");
        SignInActivity screen = start(intent(SignInActivity.class, "no_scores", true));
        type(screen, R.id.phone, "13800000006");
        type(screen, R.id.password, "secret123");
        click(screen, R.id.sign_in);
        await(screen::isFinishing);
        assertTrue(started().getBooleanExtra("no_scores", false));
        String userId = user.getAsJsonObject("userInfo").get("user_id").getAsString();
        // The user's events must be exactly [30]: the no_scores sign-in records no other event.
        await(() -> List.of(30).equals(backend.events(userId)));
    }

    @Test
    public void closingSignInOrSignUpBeforeTheAnswerDropsIt() throws Exception {
        signUp("13800000008", "secret123", "");
        // Built through a controller so the screen can be destroyed before the answer comes back.
        ActivityController<SignInActivity> signIn = Robolectric.buildActivity(SignInActivity.class).setup();
        type(signIn.get(), R.id.phone, "13800000008");
        type(signIn.get(), R.id.password, "secret123");
        closeBeforeTheAnswer(signIn, () -> signIn.get().findViewById(R.id.sign_in).performClick());

        ActivityController<SignUpActivity> signUp = Robolectric.buildActivity(SignUpActivity.class).setup();
        // Asks for the code directly so the backend has one to read before the form is filled.
        post("user/send_code", null, "{\"phone\":\"13800000009\"}");
        type(signUp.get(), R.id.phone, "13800000009");
        type(signUp.get(), R.id.code, backend.codeFor("13800000009"));
        type(signUp.get(), R.id.password, "secret123");
        closeBeforeTheAnswer(signUp, () -> signUp.get().findViewById(R.id.sign_up).performClick());
    }

    @Test
    public void resetPasswordNeedsTheRightCode() throws Exception {
        signUp("13800000007", "secret123", "");
        ResetPasswordActivity screen = start(ResetPasswordActivity.class);
        type(screen, R.id.phone, "13800000007");
        clickUntilToast(screen, R.id.get_code, screen.getString(R.string.code_sent));
        String code = backend.codeFor("13800000007");
        // Picks whichever of two six-digit codes differs from the real one, so the code is always
        // wrong.
        type(screen, R.id.code, code.equals("000000") ? "111111" : "000000");
        type(screen, R.id.password, "newsecret1");
        clickUntilToast(screen, R.id.reset, "验证码错误");
        // A rejected code leaves the screen open.
        assertFalse(screen.isFinishing());

        type(screen, R.id.code, code);
        clickUntilToast(screen, R.id.reset, screen.getString(R.string.reset_password_successful));
        assertTrue(screen.isFinishing());
        // The backend accepts the new password, answering 200.
        assertEquals(200, post("user/sign_in", null, "{\"account\":\"13800000007\",\"password\":\"newsecret1\"}")
                .get("code").getAsInt());
    }

    @Test
    public void loginChooserHandsNoScoresOn() {
        LoginActivity login = start(intent(LoginActivity.class, "no_scores", true));
        click(login, R.id.sign_up);
        Intent signUp = started();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(signUp.getBooleanExtra("no_scores", false));
        click(start(LoginActivity.class), R.id.sign_in);
        Intent signIn = started();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The default true would be returned if the extra were absent, so false shows the sign-in
        // intent carries no_scores set to false.
        assertFalse(signIn.getBooleanExtra("no_scores", true));
    }
}
