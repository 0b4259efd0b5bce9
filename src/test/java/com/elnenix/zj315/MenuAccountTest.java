package com.elnenix.zj315;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.zj315.view.MenuHorizontalScrollView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuAccountTest extends AppTestBase {

	@Test
	public void menuSlidesOpensAnEntryAndBackAsksBeforeLeaving() {
		VoteActivity vote = start(VoteActivity.class);
		MenuHorizontalScrollView scroll = (MenuHorizontalScrollView) vote.findViewById(R.id.mScrollView);
		// The current page's own menu entry is marked and disabled.
		assertMarked(vote, R.id.left_menu_layout_vote);
		View menuButton = vote.findViewById(R.id.menuBtn);
		// The menu starts out and slides away; a positive scroll means the page is shown.
		waitFor(() -> scroll.getScrollX() > 0);
		int pageShown = scroll.getScrollX();

		// the page covers the menu: a tap where an entry lies reaches nothing
		tap(vote, vote.findViewById(R.id.left_menu_layout_setting));
		assertNull(shadowOf(vote).getNextStartedActivity());

		menuButton.performClick();
		assertTrue(scroll.isMenuout());
		// Scroll 0 means the menu is fully out.
		waitFor(() -> scroll.getScrollX() == 0);
		menuButton.performClick();
		assertFalse(scroll.isMenuout());
		waitFor(() -> scroll.getScrollX() == pageShown);

		// With the menu hidden, back opens the menu instead of leaving.
		back(vote);
		assertTrue(scroll.isMenuout());
		waitFor(() -> scroll.getScrollX() == 0);
		// With the menu out, the same tap now reaches the entry, and the old page finishes.
		tap(vote, vote.findViewById(R.id.left_menu_layout_setting));
		assertTrue(vote.isFinishing());

		SettingActivity setting = follow(vote);
		assertMarked(setting, R.id.left_menu_layout_setting);
		// The first back only opens the menu; no dialog yet.
		back(setting);
		assertTrue(((MenuHorizontalScrollView) setting.findViewById(R.id.mScrollView)).isMenuout());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back(setting);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage());
		// Leaving needs the positive answer; the dialog alone does not finish the page.
		assertFalse(setting.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(setting::isFinishing);
	}

	@Test
	public void backOnABrandPageAsksOnItsActivityGroupAndFinishesIt() {
		BrandMainActivity brand = start(BrandMainActivity.class);
		Activity good = brand.getLocalActivityManager().getActivity("good");
		// Robolectric's getParent() answers null for a LocalActivityManager child; a device gives the group
		shadowOf(good).setParent(brand);
		back(good);
		assertTrue(((MenuHorizontalScrollView) brand.findViewById(R.id.mScrollView)).isMenuout());
		back(good);
		// a dialog on the child's window would not be shown on a device
		Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog is built on the activity group, not on the child.
		assertSame(brand, ((ContextWrapper) dialog.getContext()).getBaseContext());
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(brand::isFinishing);
	}

	@Test
	public void loginRefusesBadInputAndRegisteredUserLogsIn() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.login_page_connect).performClick();
		// Both missing fields are reported in one toast, joined by a newline.
		assertEquals("用户名不能为空!\n密码不能为空!", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.login_page_register).performClick();
		RegisterActivity register = follow(login);
		String name = "user" + System.nanoTime();
		fill(register, R.id.register_page_username, name);
		fill(register, R.id.register_page_password, "secret");
		fill(register, R.id.register_page_password2, "secreT");
		int registrations = StubServer.requests("/register.php").size();
		register.findViewById(R.id.register_page_connect).performClick();
		assertEquals("两次输入的密码不一致!", ShadowToast.getTextOfLatestToast());
		// Mismatched passwords are caught locally; no request is sent.
		assertEquals(registrations, StubServer.requests("/register.php").size());

		fill(register, R.id.register_page_password2, "secret");
		submit(register, R.id.register_page_connect);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());

		login.findViewById(R.id.login_page_register).performClick();
		RegisterActivity again = follow(login);
		fill(again, R.id.register_page_username, name);
		fill(again, R.id.register_page_password, "other");
		fill(again, R.id.register_page_password2, "other");
		submit(again, R.id.register_page_connect);
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		// A taken name keeps the register page open.
		assertFalse(again.isFinishing());

		logIn(login, name, "other");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		logIn(login, name, "secret");
		assertTrue(login.isFinishing());
		// A successful login stores the name under "username" in the "userInfo" preferences.
		assertEquals(name, login.getSharedPreferences("userInfo", 0).getString("username", null));
	}

	@Test
	public void settingsLogsInAndOutOpensAdviceAndChecksTheVersion() {
		String name = registeredUser();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = controller.get();
		TextView account = (TextView) setting.findViewById(R.id.setting_account_name);
		View quit = setting.findViewById(R.id.setting_account_quit);
		assertEquals("点击登录", account.getText().toString());
		assertEquals(View.GONE, quit.getVisibility());

		setting.findViewById(R.id.setting_account).performClick();
		logIn(follow(setting), name, "secret");
		// The account label is refreshed only when the page comes back to the front, as after the
		// login page closes.
		controller.pause().resume();
		assertEquals(name, account.getText().toString());
		assertEquals(View.VISIBLE, quit.getVisibility());
		setting.findViewById(R.id.setting_account).performClick();
		// Once logged in, the account row opens nothing.
		assertNull(shadowOf(setting).getNextStartedActivity());

		quit.performClick();
		assertEquals("点击登录", account.getText().toString());
		// Logging out clears the stored name.
		assertNull(setting.getSharedPreferences("userInfo", 0).getString("username", null));

		setting.findViewById(R.id.setting_advice).performClick();
		assertEquals(SettingAdviceActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		setting.findViewById(R.id.setting_getversion).performClick();
		// The stub offers version 1, so the check reports the app as current.
		waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void adviceAsksForLoginThenPostsWhatTheUserWrote() {
		String name = registeredUser();
		SettingAdviceActivity advice = start(SettingAdviceActivity.class);
		int posts = StubServer.requests("/getAdvice.php").size();
		fill(advice, R.id.setting_advice_content, "发票开不出来");
		advice.findViewById(R.id.setting_advice_post).performClick();
		// Logging in from the advice page returns to it, and only then can advice be posted.
		logIn(follow(advice), name, "secret");

		fill(advice, R.id.setting_advice_content, "");
		advice.findViewById(R.id.setting_advice_post).performClick();
		assertEquals("反馈意见不能为空!", ShadowToast.getTextOfLatestToast());

		fill(advice, R.id.setting_advice_content, "发票开不出来");
		fill(advice, R.id.setting_advice_contacts, "0571-1234567");
		submit(advice, R.id.setting_advice_post);
		assertEquals("意见提交成功，感谢您的支持!", ShadowToast.getTextOfLatestToast());
		assertEquals(posts + 1, StubServer.requests("/getAdvice.php").size());
		Map<String, String> form = StubServer.requests("/getAdvice.php").get(posts);
		assertEquals("发票开不出来", form.get("content"));
		assertEquals(name, form.get("name"));
		assertEquals("0571-1234567", form.get("contactMethod"));
	}

	@Test
	public void newsOffersANewerVersionDownloadsAndInstallsIt() throws Exception {
		// The offered version is server state shared by all tests; the finally block restores it
		// so other tests see no update.
		StubServer.offerUpdate("2", "2.0");
		try {
			NewsActivity news = start(NewsActivity.class);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("软件更新 2.0", shadowOf(offer).getTitle().toString());
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The install activity is started only after the download finishes.
			waitFor(() -> shadowOf(news).peekNextStartedActivity() != null);

			Dialog download = ShadowDialog.getLatestDialog();
			assertEquals(100, ((ProgressBar) download.findViewById(R.id.update_bar)).getProgress());
			assertEquals("100%", ((TextView) download.findViewById(R.id.update_percent)).getText().toString());
			// The progress dialog is dismissed once the download is done.
			assertFalse(download.isShowing());
			Intent install = shadowOf(news).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(install.getData().getPath().endsWith("/download/zj315.apk"));
			// The saved file must match the stub's package byte for byte.
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/update/zj315.apk")),
					Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			StubServer.offerUpdate("1", "1.0");
		}
	}

	@Test
	public void newsStaysSilentWhenNoNewerVersionIsOffered() {
		int checks = StubServer.requests("/update_Json.php").size();
		NewsActivity news = start(NewsActivity.class);
		waitFor(() -> StubServer.requests("/update_Json.php").size() == checks + 1);
		// There is no event to wait for, so half a second passes to give a late dialog or toast
		// time to appear.
		long end = System.currentTimeMillis() + 500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(news.isFinishing());
	}

	private static void assertMarked(Activity activity, int entry) {
		View view = activity.findViewById(entry);
		assertEquals(R.drawable.menu_left_item_press, shadowOf(view.getBackground()).getCreatedFromResId());
		assertFalse(view.isEnabled());
	}

	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor(() -> true);
	}

	/** A finger touches the middle of the view on screen, whatever lies over it. */
	private static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre point is taken in window coordinates, since the activity routes the touch
		// through the whole view tree.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point make a tap, not a drag.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		waitFor(() -> true);
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the button and waits for the answer the app toasts. */
	private static void submit(Activity activity, int button) {
		// The toast count is compared, not the text, since the answer may repeat the previous
		// toast.
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(button).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
	}

	private static void logIn(LoginActivity login, String name, String password) {
		fill(login, R.id.login_page_username, name);
		fill(login, R.id.login_page_password, password);
		submit(login, R.id.login_page_connect);
	}

	/**
	 * Registers a fresh user with password "secret", which callers then log in with.
	 */
	private static String registeredUser() {
		RegisterActivity register = start(RegisterActivity.class);
		String name = "user" + System.nanoTime();
		fill(register, R.id.register_page_username, name);
		fill(register, R.id.register_page_password, "secret");
		fill(register, R.id.register_page_password2, "secret");
		submit(register, R.id.register_page_connect);
		assertTrue(register.isFinishing());
		return name;
	}
}
