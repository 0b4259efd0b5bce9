package com.elnenix.zj315;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elnenix.zj315.adapter.BrandAdapter;
import com.elnenix.zj315.adapter.VoteAdapter;
import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.info.AskInfo;
import com.elnenix.zj315.info.BrandInfo;
import com.elnenix.zj315.info.FeedbackInfo;
import com.elnenix.zj315.info.InspectInfo;
import com.elnenix.zj315.info.NewsInfo;
import com.elnenix.zj315.info.WeiboContentInfo;
import com.elnenix.zj315.parseinfo.ParseJson;
import com.elnenix.zj315.tools.ImageDownloader;
import com.elnenix.zj315.tools.MediaFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The JSON text with ' written for " to keep it readable. */
	private static String json(String text) {
		return text.replace('\'', '"');
	}

	private static int pictureWidth(ImageView view) {
		Drawable drawable = view.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
	}

	@Test
	public void newsParserFillsTopAndListFromTheirOwnCoverKeys() {
		HashMap<String, ArrayList<NewsInfo>> news = ParseJson.ParseNewsJson(json("{'top':[{'news_id':'7','news_title':'T',"
				+ "'news_preCoverUrl':'/top.png','news_coverUrl':'/wrong.png'}],'list':[{'news_id':'8','news_coverUrl':'/list.png',"
				+ "'news_preCoverUrl':'/wrong.png','news_html':'/p.html','news_datetime':'2024-03-15'},{}]}"));
		NewsInfo top = news.get("top").get(0);
		assertEquals("7", top.getNews_id());
		assertEquals("/top.png", top.getNews_cover());
		assertEquals("", top.getNews_subtitle());
		NewsInfo item = news.get("list").get(0);
		assertEquals("/list.png", item.getNews_cover());
		assertEquals("/p.html", item.getNews_html());
		NewsInfo bare = news.get("list").get(1);
		assertEquals("0", bare.getNews_id());
		assertEquals("", bare.getNews_title() + bare.getNews_subtitle() + bare.getNews_cover() + bare.getNews_html() + bare.getNews_datetime());
		assertEquals("0", bare.getNews_isread());

		HashMap<String, ArrayList<NewsInfo>> noTop = ParseJson.ParseNewsJson(json("{'list':[{'news_id':'9'}]}"));
		assertEquals(0, noTop.get("top").size());
		assertEquals("9", noTop.get("list").get(0).getNews_id());

		assertFalse(ParseJson.ParseNewsJson(json("{'top':[],'list':[{'news_id'")).containsKey("list"));
		// "top" in a title is no top stories key
		assertEquals("top 10", ParseJson.ParseNewsJson(json("{'list':[{'news_title':'top 10'}]}")).get("list").get(0).getNews_title());
	}

	@Test
	public void arrayParsersFillMissingKeysWithEmptyTextAndIgnoreWhatIsNoArray() {
		ArrayList<BrandInfo> brands = ParseJson.ParseBrandJson(json("[{'brand_id':'3','brand_name':'N','brand_cover':'/c.png',"
				+ "'brand_html':'/b.html','brand_datetime':'d'},{}]"));
		assertEquals("/c.png", brands.get(0).getBrand_cover());
		assertEquals("/b.html", brands.get(0).getBrand_html());
		BrandInfo bareBrand = brands.get(1);
		assertEquals("", bareBrand.getBrand_id() + bareBrand.getBrand_name() + bareBrand.getBrand_cover() + bareBrand.getBrand_html()
				+ bareBrand.getBrand_datetime());

		ArrayList<AskInfo> asks = ParseJson.ParseQuestionJson(json("[{'ask_id':'1','ask_question':'Q','ask_source':'S',"
				+ "'ask_answerHtml':'<p>A</p>'},{}]"));
		assertEquals("S", asks.get(0).getAsk_sources());
		assertEquals("<p>A</p>", asks.get(0).getAsk_html());
		AskInfo bareAsk = asks.get(1);
		assertEquals("", bareAsk.getAsk_id() + bareAsk.getAsk_question() + bareAsk.getAsk_sources() + bareAsk.getAsk_html()
				+ bareAsk.getAsk_datetime());

		ArrayList<FeedbackInfo> feedbacks = ParseJson.ParseFeedbackJson(json("[{'feedback_id':'4','feedback_description':'D',"
				+ "'feedback_type':'待处理','feedback_html':null},{}]"));
		assertEquals("D", feedbacks.get(0).getFeedback_title());
		assertEquals("待处理", feedbacks.get(0).getFeedback_status());
		// the feedback screen opens no page for "null"
		assertEquals("null", feedbacks.get(0).getFeedback_html());
		FeedbackInfo bareFeedback = feedbacks.get(1);
		assertEquals("", bareFeedback.getFeedback_id() + bareFeedback.getFeedback_title() + bareFeedback.getFeedback_status()
				+ bareFeedback.getFeedback_html() + bareFeedback.getFeedback_datetime());

		// "1" is what getWebContent gives when the server fails
		assertEquals(0, ParseJson.ParseBrandJson("1").size());
		assertEquals(0, ParseJson.ParseQuestionJson(json("{'ask_id':'1'}")).size());
		assertEquals(0, ParseJson.ParseFeedbackJson("").size());
	}

	@Test
	public void weiboParserStopsAtAPostMissingAKey() throws Exception {
		String[] keys = { "created_at", "text", "source", "mid", "thumbnail_pic", "bmiddle_pic", "user_screen_name",
				"user_pfofile_image_url", "retweeted_status_text", "retweeted_status_thumbnail_pic", "retweeted_status_bmiddle_pic",
				"retweeted_status_user_screen_name" };
		JSONArray posts = new JSONArray();
		for (int i = 0; i < 3; i++) {
			JSONObject post = new JSONObject();
			for (String key : keys) {
				post.put(key, key + i);
			}
			posts.put(post);
		}
		posts.getJSONObject(1).remove("retweeted_status_user_screen_name");
		List<WeiboContentInfo> list = ParseJson.ParseWeiboList(posts.toString());
		assertEquals(1, list.size());
		WeiboContentInfo first = list.get(0);
		assertEquals("mid0", first.getId());
		assertEquals("user_pfofile_image_url0", first.getUser_pfofile_image_url());
		assertEquals("retweeted_status_bmiddle_pic0", first.getRetweeted_status_bmiddle_pic());
		assertEquals("retweeted_status_user_screen_name0", first.getRetweeted_status_user_screen_name());
	}

	@Test
	public void updateParserReadsTheObjectInsideOtherText() {
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("VersionCode", "2");
		expected.put("VersionName", "2.0");
		expected.put("name", "zj315.apk");
		expected.put("content", "新版本");
		expected.put("url", "http://server.example:8001/update/zj315.apk");
		assertEquals(expected, ParseJson.ParseUpdateJson("<pre>" + new JSONObject(expected) + "</pre>\n"));
		assertTrue(ParseJson.ParseUpdateJson("<html>502 Bad Gateway</html>").isEmpty());
	}

	@Test
	public void voteBarsAreTheShareOfTheTotal() {
		InspectInfo votes = ParseJson.ParseVoteJson(json("{'total':'40','details':[{'inspect_id':'1','inspect_approves':'30'},"
				+ "{'inspect_id':'2'}]}"));
		assertEquals("40", votes.getVote_count());
		assertEquals("", votes.getVote_list().get(1).getInspect_approves());
		VoteAdapter adapter = new VoteAdapter(context, votes.getVote_list(), votes.getVote_count());
		assertEquals(75, ((ProgressBar) adapter.getView(0, null, null).findViewById(R.id.vote_list_item_bar)).getProgress());
		assertEquals(0, ((ProgressBar) adapter.getView(1, null, null).findViewById(R.id.vote_list_item_bar)).getProgress());

		InspectInfo noTotal = ParseJson.ParseVoteJson(json("{'details':[{'inspect_id':'1','inspect_approves':'30'}]}"));
		assertEquals("0", noTotal.getVote_count());
		VoteAdapter zero = new VoteAdapter(context, noTotal.getVote_list(), noTotal.getVote_count());
		assertEquals(0, ((ProgressBar) zero.getView(0, null, null).findViewById(R.id.vote_list_item_bar)).getProgress());
	}

	@Test
	public void brandRowsHoldTwoBrandsAndHideTheEmptyHalf() {
		List<BrandInfo> brands = new ArrayList<BrandInfo>();
		for (int i = 0; i < 5; i++) {
			BrandInfo brand = new BrandInfo();
			brand.setBrand_cover("/images/brand_good1.png");
			brands.add(brand);
		}
		BrandAdapter five = new BrandAdapter(context, brands);
		assertEquals(3, five.getCount());
		View last = five.getView(2, null, null);
		assertEquals(View.INVISIBLE, last.findViewById(R.id.brand_list_item_layout).getVisibility());
		// the same row recycled for a full row shows its second brand again
		assertEquals(View.VISIBLE, five.getView(0, last, null).findViewById(R.id.brand_list_item_layout).getVisibility());
		assertEquals(2, new BrandAdapter(context, brands.subList(0, 4)).getCount());
		assertEquals(1, new BrandAdapter(context, brands.subList(0, 1)).getCount());
	}

	@Test
	public void textThatIsNoNumberCountsAsZero() {
		assertEquals(12, Contants.string2int("12"));
		assertEquals(0, Contants.string2int(""));
		assertEquals(0, Contants.string2int("x"));
		assertEquals(0, Contants.string2int(null));
	}

	@Test
	public void mediaTypesGoByTheExtensionInAnyCase() {
		assertTrue(MediaFile.isImageFileType("/sdcard/DCIM/a.JPG"));
		assertTrue(MediaFile.isVideoFileType("/sdcard/clip.Mp4"));
		assertTrue(MediaFile.isAudioFileType("/sdcard/rec.amr"));
		assertFalse(MediaFile.isImageFileType("/sdcard/clip.mp4"));
		assertFalse(MediaFile.isVideoFileType("/sdcard/song.mp3"));
		assertFalse(MediaFile.isAudioFileType("/sdcard/a.png"));
		assertFalse(MediaFile.isImageFileType(null));
		assertFalse(MediaFile.isImageFileType("/sdcard/photos.d/jpg"));
	}

	@Test
	public void weiboTimesReadRelativeToNow() {
		SimpleDateFormat created = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		// Robolectric fakes SystemClock, not System.currentTimeMillis() here; app code and this class see the same clock
		long now = System.currentTimeMillis(), minute = 60000;
		assertEquals("刚刚", Contants.generateTime(created.format(new Date(now))));
		assertEquals("5分钟前", Contants.generateTime(created.format(new Date(now - 5 * minute))));
		Date earlier = new Date(now - 90 * minute);
		boolean sameDay = new SimpleDateFormat("yyyy-MM-dd").format(earlier).equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now)));
		assertEquals(new SimpleDateFormat(sameDay ? "今天 HH:mm" : "MM-dd HH:mm").format(earlier), Contants.generateTime(created.format(earlier)));
		Date yesterday = new Date(now - 24 * 60 * minute);
		assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(yesterday), Contants.generateTime(created.format(yesterday)));
		assertEquals("2024-03-15 10:00", Contants.generateTime("2024-03-15 10:00"));
	}

	@Test
	public void requestsGiveTheBodyOrTheirFailureMarker() {
		String server = "http://server.example:8001", silent = "http://server.example:8002";
		assertTrue(Contants.getWebContent("", "20", server + "/ask_Json.php").startsWith("["));
		List<Map<String, String>> asked = StubServer.requests("/ask_Json.php");
		Map<String, String> form = asked.get(asked.size() - 1);
		assertEquals("20", form.get("sum"));
		assertTrue(form.containsKey("handshake") && form.containsKey("type"));
		assertEquals("1", Contants.getWebContent("", "0", silent + "/ask_Json.php"));
		assertEquals("1", Contants.getWebContent("", "0", server + "/missing_Json.php"));

		Map<String, String> user = new HashMap<String, String>();
		user.put("name", "rules" + System.nanoTime());
		user.put("psd", "secret");
		assertEquals("0", Contants.postInfo(user, server + "/register.php"));
		assertEquals("1", Contants.postInfo(user, server + "/register.php"));
		assertEquals("-1", Contants.postInfo(user, silent + "/register.php"));
		assertEquals("-1", Contants.postInfo(user, server + "/missing.php"));
	}

	@Test
	public void aRecycledRowShowsOnlyThePictureItNowWants() {
		ImageDownloader downloader = new ImageDownloader(context);
		String run = String.valueOf(System.nanoTime());
		String wide = "http://images.example:8001/images/top1.png?run=" + run;
		String square = "http://images.example:8001/images/avatar.png?run=" + run;
		ImageView other = new ImageView(context), row = new ImageView(context);
		downloader.download(square, other);
		waitFor(() -> pictureWidth(other) == 48);

		// the row asks for the wide picture, then, recycled, for the square one, which is in memory by now
		downloader.download(wide, row);
		downloader.download(square, row);
		assertEquals(48, pictureWidth(row));
		waitFor(() -> StubServer.requests("/images/top1.png").stream().anyMatch(query -> run.equals(query.get("run"))));
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(48, pictureWidth(row));

		// recycled again for an item without a picture
		downloader.download("", row);
		assertNull(row.getDrawable());
	}
}
