package com.elnenix.zj315;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): Robolectric hosts the app as Android would, the splash runs into
 * the news screen, whose titles are printed and whose picture is saved as target/news-screen.png.
 * Not part of the test run: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void run() throws Exception {
		LogoActivity logo = start(LogoActivity.class);
		// The splash starts the next activity only after its wait, so the looper is run until it
		// does.
		waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		NewsActivity news = follow(logo);
		ListView list = (ListView) news.findViewById(R.id.news_page_listview);
		// The adapter is set only when the news content has arrived.
		waitFor(() -> list.getAdapter() != null);
		ListAdapter adapter = list.getAdapter();
		System.out.println("== " + news.getString(R.string.app_name) + ": news ==");
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView inflates a fresh row, so every row is read, not just the visible
			// ones.
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.news_item_title);
			if (title != null) {
				System.out.println(title.getText());
			}
		}
		// One more looper slice so pending posts, such as images, are applied before drawing.
		waitFor(() -> true);
		View screen = news.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory, normally the module root.
		try (FileOutputStream out = new FileOutputStream("target/news-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: target/news-screen.png");
	}
}
