package com.elnenix.zj315;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends AppTestBase {

	@Test
	public void splashReportsThePhoneOnceThenOpensTheNews() {
		int reports = StubServer.requests("/getPhoneDetails.php").size();
		LogoActivity logo = start(LogoActivity.class);
		waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		assertEquals(NewsActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logo.isFinishing());
		// The first launch reports the phone exactly once.
		assertEquals(reports + 1, StubServer.requests("/getPhoneDetails.php").size());

		LogoActivity again = start(LogoActivity.class);
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		// A second launch sends no further report.
		assertEquals(reports + 1, StubServer.requests("/getPhoneDetails.php").size());
	}

	@Test
	public void newsListRefreshesLoadsMoreAndOpensAnArticle() {
		NewsActivity news = start(NewsActivity.class);
		ListView list = (ListView) news.findViewById(R.id.news_page_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(20, texts(list, R.id.news_item_title).size());
		assertEquals("预付卡消费陷阱多 专家支招维权", texts(list, R.id.news_item_title).get(0));

		loadMoreFailsThenRetries(news, list);
		// 20 articles plus a short page of 5 gives 25.
		waitFor(() -> texts(list, R.id.news_item_title).size() == 25);
		// a short page is the last: "load more" goes
		assertEquals(0, list.getFooterViewsCount());

		int fetches = StubServer.requests("/news_Json.php").size();
		pull(list);
		// A refresh refetches and cuts the list back to the first 20.
		waitFor(() -> StubServer.requests("/news_Json.php").size() == fetches + 1 && texts(list, R.id.news_item_title).size() == 20);

		// rows 0 and 1 are the refresh header and the gallery
		list.performItemClick(null, 3, 0);
		// Row 3 is the second article.
		assertEquals("http://server.example:8001/pages/news2.html",
				shadowOf(news).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void withoutTopStoriesTheFirstRowOpensTheFirstArticle() {
		StubServer.topStories(false);
		NewsActivity news = start(NewsActivity.class);
		ListView list = (ListView) news.findViewById(R.id.news_page_listview);
		waitFor(() -> list.getAdapter() != null);
		// row 0 is the refresh header, and no gallery follows it
		list.performItemClick(null, 1, 0);
		assertEquals("http://server.example:8001/pages/news1.html",
				shadowOf(news).getNextStartedActivity().getStringExtra("url"));
	}
}
