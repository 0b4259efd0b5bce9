package com.elnenix.zj315;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest extends AppTestBase {

	/** Robolectric starts with no card mounted; the phones the app is for have one. */
	@Before
	public void mountCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static ComplaintComplaintActivity complaintPage(ComplaintMainActivity main) {
		// The two pages are hosted under the ids "complaint" and "feedback".
		return (ComplaintComplaintActivity) main.getLocalActivityManager().getActivity("complaint");
	}

	/** What LoginActivity keeps after a successful login. */
	private static void logIn() {
		// nanoTime makes the user name differ from test to test.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("username", "user" + System.nanoTime()).commit();
	}

	private static File externalFile(String name) {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		// Only the folders are made; the file itself is left to the caller.
		file.getParentFile().mkdirs();
		return file;
	}

	/** Picks an entry of the dialog that the button opens and returns the activity it asks for. */
	private static Intent choose(Activity page, int button, int entry) {
		page.findViewById(button).performClick();
		// Entries count from 0; the next started activity is then consumed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		return shadowOf(page).getNextStartedActivity();
	}

	private static void handBackRecording(Activity page, String path) {
		Intent recorder = choose(page, R.id.complaint_page_select_recording, 0);
		assertEquals(RecorderActivity.class.getName(), recorder.getComponent().getClassName());
		shadowOf(page).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("RESULT", path));
	}

	private static void upload(Activity page, String text, String toast) {
		((EditText) page.findViewById(R.id.complaint_page_edittext)).setText(text);
		page.findViewById(R.id.complaint_page_upload_btn).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void uploadNeedsLoginAndSendsTextPhotoAndRecording() throws Exception {
		ComplaintComplaintActivity page = complaintPage(start(ComplaintMainActivity.class));
		// Requests accumulate across tests, so counts are taken relative to this one.
		int uploads = StubServer.requests("/getComplain.php").size();
		page.findViewById(R.id.complaint_page_upload_btn).performClick();
		// Not logged in: upload opens the login page instead of sending.
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		logIn();
		upload(page, "", "请选择上传文字、图片、语音或视频!");
		// Empty text with nothing attached is refused without a request.
		assertEquals(uploads, StubServer.requests("/getComplain.php").size());

		File image = externalFile("photo.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A real PNG, so decoding the picked file succeeds.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent pick = choose(page, R.id.complaint_page_select_picture, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		// The picture opens a rotation dialog; its OK button accepts the picture.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rotationphoto_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.rotationphoto_ok).performClick();

		File recording = externalFile("Sounds/take.amr");
		// Arbitrary bytes, compared byte for byte after the upload.
		byte[] sound = "#!AMR\n voice".getBytes("UTF-8");
		Files.write(recording.toPath(), sound);
		handBackRecording(page, recording.getPath());

		// a video from the media library: its path is the provider's _data column
		File video = externalFile("DCIM/clip.mp4");
		Files.write(video.toPath(), "video".getBytes("UTF-8"));
		Uri media = Uri.parse("content://com.android.providers.media.documents/document/video%3A7");
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList("_id", "_size", "_data"));
		// The cursor answers only this Uri; _size 5 matches the five bytes written.
		row.setResults(new Object[][] { { 7, 5, video.getPath() } });
		shadowOf(page.getContentResolver()).setCursor(media, row);
		shadowOf(page).receiveResult(choose(page, R.id.complaint_page_select_video, 1), Activity.RESULT_OK, new Intent().setData(media));

		upload(page, "买到假冒奶粉", "上传成功!");
		List<Map<String, String>> sent = StubServer.requests("/getComplain.php");
		assertEquals(uploads + 1, sent.size());
		// The new request is the first after the baseline.
		Map<String, String> form = sent.get(uploads);
		assertEquals("买到假冒奶粉", form.get("content"));
		assertEquals(page.getSharedPreferences("userInfo", 0).getString("username", null), form.get("user"));
		// File fields arrive as paths of files that can be read here.
		assertTrue(new File(form.get("pic")).length() > 0);
		assertArrayEquals(sound, Files.readAllBytes(new File(form.get("audio")).toPath()));
		assertEquals("video", new String(Files.readAllBytes(new File(form.get("video")).toPath()), "UTF-8"));

		// what was sent is not sent again with the next complaint
		upload(page, "又一条投诉", "上传成功!");
		// The second success toast has the same text as the first, so upload's wait may return
		// early; the request count is what shows it was sent.
		waitFor(() -> StubServer.requests("/getComplain.php").size() == uploads + 2);
		Map<String, String> next = StubServer.requests("/getComplain.php").get(uploads + 1);
		assertFalse(next.containsKey("pic") || next.containsKey("audio"));
	}

	@Test
	public void recorderReturnsNullOrTheFileItRecorded() throws Exception {
		ComplaintComplaintActivity page = complaintPage(start(ComplaintMainActivity.class));
		// no folder to record into: the recorder says so and stays ready
		Files.write(externalFile("Sounds").toPath(), new byte[0]);
		// A plain file named Sounds stands where the recording folder would be made.
		page.findViewById(R.id.complaint_page_select_recording).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		RecorderActivity failing = follow(page);
		failing.findViewById(R.id.recorder_page_start).performClick();
		assertEquals("录音失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, failing.findViewById(R.id.recorder_page_start).getVisibility());
		// Removed so the next recording can create the folder.
		externalFile("Sounds").delete();

		page.findViewById(R.id.complaint_page_select_recording).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		RecorderActivity idle = follow(page);
		idle.findViewById(R.id.recoder_page_return).performClick();
		assertTrue(idle.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(idle).getResultCode());
		// Returning without recording hands back the string "null", not a missing extra.
		assertEquals("null", shadowOf(idle).getResultIntent().getStringExtra("RESULT"));

		page.findViewById(R.id.complaint_page_select_recording).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		RecorderActivity recorder = follow(page);
		recorder.findViewById(R.id.recorder_page_start).performClick();
		recorder.findViewById(R.id.recorder_page_stop).performClick();
		recorder.findViewById(R.id.recoder_page_return).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		File file = new File(shadowOf(recorder).getResultIntent().getStringExtra("RESULT"));
		assertTrue(file.isFile());
		// Recordings land in Sounds on external storage.
		assertEquals(externalFile("Sounds"), file.getParentFile());
	}

	@Test
	public void aPhotoOfMoreThanTwelveMegapixelsIsShownScaledDown() throws Exception {
		ComplaintComplaintActivity page = complaintPage(start(ComplaintMainActivity.class));
		File big = externalFile("big.png");
		// 4000 × 3250 is 13,000,000 pixels, over twelve megapixels.
		ImageIO.write(new BufferedImage(4000, 3250, BufferedImage.TYPE_BYTE_GRAY), "png", big);
		shadowOf(page).receiveResult(choose(page, R.id.complaint_page_select_picture, 1), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(big)));
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rotationphoto_img) != null);
		ImageView shown = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.rotationphoto_img);
		// Shown at most 500 px wide.
		assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() <= 500);
	}

	@Test
	public void hotlineButtonDials12315() {
		ComplaintComplaintActivity page = complaintPage(start(ComplaintMainActivity.class));
		page.findViewById(R.id.complaint_page_call_btn).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12315", dial.getDataString());
	}

	@Test
	public void feedbackListShowsTheNewComplaintFirstLoadsMoreOpensPagesAndRefreshes() {
		ComplaintMainActivity main = start(ComplaintMainActivity.class);
		logIn();
		String text = "投诉" + System.nanoTime();
		upload(complaintPage(main), text, "上传成功!");
		// Expected rows once everything is loaded: 22 from the stub plus one per complaint
		// uploaded so far.
		int total = 22 + StubServer.requests("/getComplain.php").size();

		main.findViewById(R.id.complaint_feedback_btn).performClick();
		ComplaintFeedbackActivity feedback = (ComplaintFeedbackActivity) main.getLocalActivityManager().getActivity("feedback");
		ListView list = (ListView) feedback.findViewById(R.id.feedback_page_listview);
		waitFor(() -> list.getAdapter() != null);
		List<String> rows = texts(list, R.id.feedback_item_title);
		// First page is 20 rows, newest first, with a footer for more.
		assertEquals(20, rows.size());
		assertEquals(text, rows.get(0));
		assertEquals(1, list.getFooterViewsCount());

		// position 0 is the refresh header; the new complaint has no page yet
		list.performItemClick(null, 1, 0);
		assertNull(shadowOf(feedback).getNextStartedActivity());
		// +1 skips the refresh header.
		list.performItemClick(null, rows.indexOf("超市出售过期酸奶") + 1, 0);
		Intent open = shadowOf(feedback).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://server.example:8001/pages/feedback.html", open.getStringExtra("url"));

		loadMoreFailsThenRetries(feedback, list);
		waitFor(() -> texts(list, R.id.feedback_item_title).size() == total);
		// The footer goes away once every row is loaded.
		assertEquals(0, list.getFooterViewsCount());

		int fetches = StubServer.requests("/feedbacks_Json.php").size();
		pull(list);
		// A refresh fetches again and goes back to the first 20 rows, so the footer returns.
		waitFor(() -> StubServer.requests("/feedbacks_Json.php").size() == fetches + 1
				&& texts(list, R.id.feedback_item_title).size() == 20);
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void wrongPictureIsRefusedAndAnUploadThatCannotBeSentSaysSo() {
		ComplaintComplaintActivity page = complaintPage(start(ComplaintMainActivity.class));
		logIn();
		int uploads = StubServer.requests("/getComplain.php").size();
		Intent pick = choose(page, R.id.complaint_page_select_picture, 1);
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(externalFile("notes.txt"))));
		assertEquals("请选择图片文件", ShadowToast.getTextOfLatestToast());

		// a recording whose file is gone makes the upload fail before anything is sent
		handBackRecording(page, externalFile("Sounds/gone.amr").getPath());
		// The progress dialog is closed after the failure.
		upload(page, "", "上传失败!");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(uploads, StubServer.requests("/getComplain.php").size());
	}
}
