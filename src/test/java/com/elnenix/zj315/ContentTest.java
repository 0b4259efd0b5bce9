package com.elnenix.zj315;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContentTest extends AppTestBase {

	/**
	 * Every question and search result in the stub data opens this one answer page.
	 */
	static final String ANSWER = "http://server.example:8001/pages/ask.html";

	@Test
	public void questionsLoadMoreOpenAnAnswerPageAndSearch() {
		QuestionActivity question = start(QuestionActivity.class);
		ListView list = (ListView) question.findViewById(R.id.question_page_listview);
		waitFor(() -> list.getAdapter() != null);
		// The first page holds 20 questions.
		assertEquals(20, texts(list, R.id.question_list_title).size());
		loadMoreFailsThenRetries(question, list);
		// After the retry a short page of 4 arrives, so 20 + 4 = 24 titles.
		waitFor(() -> texts(list, R.id.question_list_title).size() == 24);
		// A page shorter than 20 is the last one, so the "load more" footer is removed.
		assertEquals(0, list.getFooterViewsCount());

		// row 0 is the refresh header: the last row is the 24th question
		list.performItemClick(null, 24, 0);
		WebviewActivity page = follow(question);
		assertEquals(ANSWER, shadowOf((WebView) page.findViewById(R.id.detail_web_webview)).getLastLoadedUrl());
		page.findViewById(R.id.detail_web_return).performClick();
		assertTrue(page.isFinishing());

		View box = question.findViewById(R.id.question_page_searchlayout);
		assertEquals(View.GONE, box.getVisibility());
		question.findViewById(R.id.question_search).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		question.findViewById(R.id.question_page_searchlayout_search).performClick();
		// An empty keyword is refused with a toast and starts no activity.
		assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(question).peekNextStartedActivity());

		((EditText) question.findViewById(R.id.question_page_searchlayout_keyword)).setText("退货");
		question.findViewById(R.id.question_page_searchlayout_search).performClick();
		SearchResultActivity result = follow(question);
		ListView found = (ListView) result.findViewById(R.id.searchresult_page_listview);
		waitFor(() -> found.getAdapter() != null);
		assertEquals(Arrays.asList("网购七天无理由退货，运费谁承担？", "商家拒绝退货怎么办？", "定制商品能否适用无理由退货？", "退货后商家迟迟不退款怎么办？"),
				texts(found, R.id.question_list_title));
		found.performItemClick(null, 3, 0);
		// The result page passes the url on as an extra instead of loading it itself.
		assertEquals(ANSWER, shadowOf(result).getNextStartedActivity().getStringExtra("url"));
		result.findViewById(R.id.searchresult_page_return).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void brandPagesShowTrustedAndWarnedBrandsAndOpenABrand() {
		BrandMainActivity brands = start(BrandMainActivity.class);
		ListView good = brandList(brands, "good");
		ListView bad = brandList(brands, "bad");
		waitFor(() -> good.getAdapter() != null && bad.getAdapter() != null);
		// getCount includes the header rows, so they are subtracted to count brands only.
		assertEquals(3, good.getAdapter().getCount() - good.getHeaderViewsCount());
		assertEquals(2, bad.getAdapter().getCount() - bad.getHeaderViewsCount());
		assertEquals(View.INVISIBLE, good.getAdapter().getView(3, null, good).findViewById(R.id.brand_list_item_layout).getVisibility());
		assertEquals(View.VISIBLE, good.getAdapter().getView(2, null, good).findViewById(R.id.brand_list_item_layout).getVisibility());
		assertEquals(View.VISIBLE, bad.getAdapter().getView(2, null, bad).findViewById(R.id.brand_list_item_layout).getVisibility());

		ViewPager pager = (ViewPager) brands.findViewById(R.id.viewpager);
		View button = brands.findViewById(R.id.brand_main_btn);
		// The button background follows the pager page and switches back when the pager returns to
		// page 0.
		assertEquals(R.drawable.brand_button1, shadowOf(button.getBackground()).getCreatedFromResId());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.brand_button2, shadowOf(button.getBackground()).getCreatedFromResId());
		pager.setCurrentItem(0);
		assertEquals(R.drawable.brand_button1, shadowOf(button.getBackground()).getCreatedFromResId());

		bad.getAdapter().getView(1, null, bad).findViewById(R.id.brand_list_item_img2).performClick();
		WebviewActivity page = follow(brands);
		assertEquals("http://server.example:8001/pages/brand.html",
				shadowOf((WebView) page.findViewById(R.id.detail_web_webview)).getLastLoadedUrl());
	}

	static ListView brandList(BrandMainActivity brands, String id) {
		// Both child activities use the same list id, so the lookup has to go through the child
		// named by id ("good" or "bad").
		return (ListView) brands.getLocalActivityManager().getActivity(id).findViewById(R.id.brand_page_listview);
	}

	@Test
	public void votesNeedALoginAndCountOncePerUser() {
		VoteActivity vote = start(VoteActivity.class);
		ListView list = (ListView) vote.findViewById(R.id.vote_page_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("桶装饮用水", "散装大米", "儿童服装", "电动自行车", "瓶装食用油"), texts(list, R.id.vote_list_item_name));
		List<String> counts = texts(list, R.id.vote_list_item_count);
		// The count text is a number followed by "人赞同"; stripping the suffix leaves the number.
		int before = Integer.parseInt(counts.get(1).replace("人赞同", ""));

		// Voting while logged out opens the login page instead.
		list.performItemClick(null, 2, 0);
		LoginActivity login = follow(vote);
		// The stub server keeps users across tests, so each run needs a fresh name.
		String name = "voter" + System.nanoTime();
		login.findViewById(R.id.login_page_register).performClick();
		RegisterActivity register = follow(login);
		type(register, R.id.register_page_username, name);
		type(register, R.id.register_page_password, "pw");
		type(register, R.id.register_page_password2, "pw");
		register.findViewById(R.id.register_page_connect).performClick();
		// Registration replies asynchronously; the login page is filled only once the register
		// page has closed.
		waitFor(register::isFinishing);
		type(login, R.id.login_page_username, name);
		type(login, R.id.login_page_password, "pw");
		login.findViewById(R.id.login_page_connect).performClick();
		waitFor(login::isFinishing);

		// Earlier tests leave requests behind, so the new vote is found by its index after this
		// count.
		int votes = StubServer.requests("/getApproves.php").size();
		list.performItemClick(null, 2, 0);
		waitFor(() -> "投票成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals((before + 1) + "人赞同", texts(list, R.id.vote_list_item_count).get(1));
		Map<String, String> sent = StubServer.requests("/getApproves.php").get(votes);
		assertEquals(name, sent.get("name"));
		assertEquals("2", sent.get("inspectID"));

		// A second vote by the same user is refused and the count stays put.
		list.performItemClick(null, 2, 0);
		waitFor(() -> "您已经投过这个产品！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals((before + 1) + "人赞同", texts(list, R.id.vote_list_item_count).get(1));

		int fetches = StubServer.requests("/inspect_Json.php").size();
		pull(list);
		// Wait for both the refetch and the hidden progress bar, or the old list could be read.
		waitFor(() -> StubServer.requests("/inspect_Json.php").size() == fetches + 1 && !vote.findViewById(R.id.vote_page_progressbar).isShown());
		// After a fresh fetch the count is still one higher, so the server kept exactly one vote.
		assertEquals((before + 1) + "人赞同", texts(list, R.id.vote_list_item_count).get(1));
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void weiboCornerListsPostsLoadsMoreAndShowsTheBigPicture() {
		WeiboCornerActivity weibo = start(WeiboCornerActivity.class);
		ListView list = (ListView) weibo.findViewById(R.id.weibo_page_listview);
		waitFor(() -> list.getAdapter() != null);
		List<String> names = texts(list, R.id.weiboitem_username);
		assertEquals(20, names.size());
		assertEquals("浙江315", names.get(0));
		assertEquals("今天是315国际消费者权益日，遇到消费纠纷请拨打12315。", texts(list, R.id.weiboitem_content_tv).get(0));
		assertEquals(Arrays.asList("刚刚", "5分钟前", "30分钟前"), texts(list, R.id.weiboitem_created_at_tv).subList(0, 3));
		View retweet = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, retweet.findViewById(R.id.weiboitem_retweeted_status).getVisibility());
		assertEquals("市场监管局:办理预付卡前请核实商家资质。", ((TextView) retweet.findViewById(R.id.weiboitem_retweet_content)).getText().toString());

		weibo.findViewById(R.id.layout_footer_more).performClick();
		// 20 posts plus a short page of 3 gives 23, and the footer goes.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(23, list.getAdapter().getCount() - list.getHeaderViewsCount());

		// Counting downloads shows the big picture is fetched exactly once per popup.
		int downloads = StubServer.requests("/images/weibo_b.png").size();
		// getChildAt takes an index among visible rows, so the first visible position is
		// subtracted to reach adapter row 1.
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.weiboitem_content_img).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View bar = pop.getContentView().findViewById(R.id.weiboitem_pop_bar);
		waitFor(() -> bar.getVisibility() == View.GONE);
		ImageView picture = (ImageView) pop.getContentView().findViewById(R.id.weiboitem_pop_img);
		// The stub's big picture is 128 pixels wide.
		assertEquals(128, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals(downloads + 1, StubServer.requests("/images/weibo_b.png").size());

		// a second picture opened before the first has loaded: each popup gets its own
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		row.findViewById(R.id.weiboitem_content_img).performClick();
		View first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.getChildAt(3 - list.getFirstVisiblePosition()).findViewById(R.id.weiboitem_retweet_content_img).performClick();
		View second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Each popup loads its own picture, so each is waited for separately.
		for (View popup : Arrays.asList(first, second)) {
			waitFor(() -> popup.findViewById(R.id.weiboitem_pop_bar).getVisibility() == View.GONE);
			assertEquals(128, ((BitmapDrawable) ((ImageView) popup.findViewById(R.id.weiboitem_pop_img)).getDrawable()).getBitmap().getWidth());
		}
	}

	@Test
	public void menuOpensTheScannerWhichDecodesAQrCodeAndReleasesTheCamera() throws Exception {
		NewsActivity news = start(NewsActivity.class);
		news.findViewById(R.id.left_menu_layout_barcode).performClick();
		// The scanner is built from the intent the menu started, so it gets the same extras.
		ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
				shadowOf(news).getNextStartedActivity()).setup();
		CaptureActivity capture = controller.get();
		// Robolectric makes no surface: tell the holder's callbacks it is there, as a device would
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The camera is a private field, so it is read by reflection.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		assertTrue(shadowOf(camera).isPreviewing());

		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode("6901234567892", BarcodeFormat.QR_CODE, size.width, size.height);
		// YUV 4:2:0 layout: width*height luminance bytes, then half as many chroma bytes; 640x480
		// gives 307200 + 153600 = 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma; the luminance part is overwritten below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules are luminance 0 and light ones 255, the QR code drawn at full
				// preview size.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals("6901234567892", ((TextView) capture.findViewById(R.id.barcode_to_scan)).getText().toString());

		capture.findViewById(R.id.scan_return).performClick();
		assertTrue(capture.isFinishing());
		// The camera is released on pause rather than on finish, so pause is driven by hand.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}
}
