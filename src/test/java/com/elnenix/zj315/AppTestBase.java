package com.elnenix.zj315;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The host's part: the server stand-in, the manifest's permissions granted, activities started. */
public abstract class AppTestBase {

	@Before
	public void host() throws Exception {
		// Reset before every test, so a test that stops halfway with the server offline does not
		// affect the next.
		StubServer.start();
		StubServer.offline(false);
		StubServer.topStories(true);
		Application app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest asks for, so runtime permission checks pass.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/**
	 * Runs the main looper, where the app's worker threads post their results, 50 ms of the
	 * device's clock at a time, until the condition holds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// A wall-clock limit of 15 s. Each pass advances the looper's clock 50 ms and sleeps 20 ms
		// real time so worker threads can finish; a 3 s delay in the app takes 60 passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Opens the activity that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		// This consumes the intent, so a second follow needs another started activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail(from.getClass().getSimpleName() + " started no activity");
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// The intent is passed on so its extras reach the new activity.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger pulls the list down from its top and lets go, as a user asks for a refresh. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// DOWN at y 10, then moves to 400 in 20 px steps: with RATIO 2 the header can be pulled
		// (400 - 10) / 2 = 195 px, enough only for a header at most that tall.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 30; y <= 400; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** "Load more" while the network is down says so and keeps its button; the next tap, online again, loads. */
	public static void loadMoreFailsThenRetries(Activity screen, ListView list) {
		View more = screen.findViewById(R.id.layout_footer_more);
		StubServer.offline(true);
		more.performClick();
		// The button shows again once the failed load is handled.
		waitFor(() -> more.getVisibility() == View.VISIBLE);
		assertEquals(screen.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getFooterViewsCount());
		StubServer.offline(false);
		// Does not wait; the caller waits for the result it expects.
		more.performClick();
	}

	/** The text of every row of the list that has a view with that id (header and footer rows have none). */
	public static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list without an adapter gives an empty result.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView text = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (text != null) {
				out.add(text.getText().toString());
			}
		}
		return out;
	}
}
