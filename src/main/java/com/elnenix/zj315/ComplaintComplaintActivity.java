/*
 * Lets a logged-in user file a complaint made of free text plus at most one picture, one audio
 * clip and one video, and send it to an upload endpoint. Each media button opens a three-item
 * chooser that either launches a capture app (camera, video camera, or RecorderActivity) or a
 * content picker. onActivityResult turns the returned URI into a filesystem path and stores it in
 * sndPath or vidPath. Pictures instead go through a background decode and a rotation dialog that
 * leaves the result in finalpic. The upload button packs all of this into the txts, files and bmps
 * maps and posts them on a worker thread, whose outcome reaches uploadHandler on the main thread;
 * the shared dialog field holds whichever progress dialog is currently shown.
 */
package com.elnenix.zj315;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.elnenix.zj315.entity.Contants;
import com.elnenix.zj315.entity.Upload;
import com.elnenix.zj315.tools.MediaFile;
import com.elnenix.zj315.view.MenuHorizontalScrollView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ComplaintComplaintActivity extends Activity {

	/**
	 * Request codes passed to startActivityForResult; the values only need to be distinct so
	 * onActivityResult can tell which chooser branch returned.
	 */
	private static final int REQUEST_CODE_TAKE_PIC = 1010;
	private static final int REQUEST_CODE_SELECT_PIC = 1020;
	public static final int REQUEST_CODE_TAKE_VIDEO = 1030;
	public static final int REQUEST_CODE_SELECT_VIDEO = 1040;

	public static final int REQUEST_CODE_TAKE_SOUND = 1050;
	public static final int REQUEST_CODE_SELECT_SOUND = 1060;

	private Button select_picture, select_recording, select_video;

	/**
	 * Resolved once when the class loads; camera photos are written here, and the folder is
	 * created if missing before each photo capture.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Target file of the latest camera request; its path is also stored in preferences, and that
	 * stored copy is what onActivityResult reads.
	 */
	private File capturefile;
	/**
	 * Set once in initWidgets and not refreshed; it gates only the capture choices, never the
	 * picker choices.
	 */
	private boolean isSDCardExist;

	// 用来接收视频、照片、音频的路径
	private String sndPath, vidPath;
	/**
	 * Intermediate paths resolved from a returned URI; only after the type check passes (or
	 * directly, for a recorded video) is the value copied into vidPath or sndPath, the fields the
	 * upload reads.
	 */
	private String path_takevid, path_selectvid, path_selectPic, path_selectsnd;

	private EditText edit_content;
	private String content;

	/**
	 * Parts handed to Upload.uploadFiles: text values, audio/video files and the picture bitmap,
	 * each under a fixed key, so a second put replaces the earlier entry rather than adding one.
	 */
	private Map<String, String> txts = new HashMap<String, String>();
	private Map<String, File> files = new HashMap<String, File>();
	private Map<String, Bitmap> bmps = new HashMap<String, Bitmap>();

	/**
	 * Message codes sent from the upload thread to uploadHandler.
	 */
	static final int SUCCESS = 101;
	static final int ERROR = 102;
	/**
	 * Written by the upload thread; the reply "0" is treated as success, anything else as failure.
	 */
	private String strResult;
	private Button btn_upload, btn_call;
	/**
	 * Shared by the upload progress dialog and the decode progress dialog; each handler dismisses
	 * whichever one was last assigned.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaint_complaint_page);
		// Widgets must be looked up before viewsClick attaches listeners to them.
		initWidgets();
		viewsClick();
	}

	private void initWidgets() {
		edit_content = (EditText) findViewById(R.id.complaint_page_edittext);
		edit_content.setHint("如果需要投诉结果反馈，请留下有效的联系方式");
		select_picture = (Button) findViewById(R.id.complaint_page_select_picture);
		select_recording = (Button) findViewById(R.id.complaint_page_select_recording);
		select_video = (Button) findViewById(R.id.complaint_page_select_video);
		btn_upload = (Button) findViewById(R.id.complaint_page_upload_btn);
		btn_call = (Button) findViewById(R.id.complaint_page_call_btn);

		isSDCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
	}

	private void viewsClick() {
		// 当选取图片时
		select_picture.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "请选取要上传的图片";
				String s1 = "打开照相机拍照";
				String s2 = "从媒体库中选取";
				showPicDialog(title, s1, s2);
			}
		});
		// 当选择音频时
		select_recording.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "请选取要上传的音频";
				String s1 = "打开录音机录音";
				String s2 = "从媒体库中选取";
				showSndDialog(title, s1, s2);
			}
		});
		// 当选择视频时
		select_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "请选取要上传的视频";
				String s1 = "打开摄像机拍摄";
				String s2 = "从媒体库中选取";
				showVidDialog(title, s1, s2);
			}
		});

		// 上传按钮的点击事件
		btn_upload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Read at click time, so whatever is in the box at that moment is what gets sent.
				content = edit_content.getEditableText().toString();

				// A null user name means no login is stored, so the click opens LoginActivity
				// instead of uploading.
				if (getUserName() != null) {
					// At least one of text, audio, video or picture is required; for example empty
					// text with only a recorded clip still uploads.
					if (content.equals("") && sndPath == null && vidPath == null
							&& finalpic == null) {
						Toast.makeText(ComplaintComplaintActivity.this,
								"请选择上传文字、图片、语音或视频!", Toast.LENGTH_SHORT).show();
					} else {
						dialog = ProgressDialog.show(
								ComplaintComplaintActivity.this, null,
								"正在上传，请稍候...");

						// txts is overwritten on every upload, so it never carries text from an
						// earlier attempt.
						txts.put("content", content);
						txts.put("handshake", "handshake");
						txts.put("user", getUserName());

						// Only present attachments are added; the files and bmps maps are cleared
						// only after a successful upload.
						if (sndPath != null) {
							files.put("audio", new File(sndPath));
						}
						if (vidPath != null) {
							files.put("video", new File(vidPath));
						}
						if (finalpic != null) {
							bmps.put("pic", finalpic);
						}
						// The network call runs off the main thread; its result reaches the UI
						// only through uploadHandler messages, since this worker thread must not
						// touch views.
						Thread thread = new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									strResult = Upload
											.uploadFiles(
													"http://upload.example:8001/getComplain.php",
													txts, files, bmps);
									// A server reply of "0" counts as accepted; any other string
									// goes to the error branch.
									if (strResult.equals("0")) {
										uploadHandler.sendEmptyMessage(SUCCESS);
									} else {
										uploadHandler.sendEmptyMessage(ERROR);
									}
								} catch (IOException e) {
									e.printStackTrace();
									uploadHandler.sendEmptyMessage(ERROR);
								}
							}
						});
						thread.start();

					}

				} else {
					Intent intent = new Intent(
							ComplaintComplaintActivity.this,
							LoginActivity.class);
					startActivity(intent);

				}
			}
		});
		// 拨打投诉电话的点击事件
		btn_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				Intent myIntentDial = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + 12315));
				startActivity(myIntentDial);
			}
		});
	}

	/**
	 * Builds a themed list dialog from the two given choices plus a cancel entry: which is 0 for
	 * capture, 1 for the picker, and 2 falls to default and only closes the dialog.
	 */
	private void showPicDialog(String title, String s1, String s2) {

		// 调用手机摄像头
		Context dialogContext = new ContextThemeWrapper(
				ComplaintComplaintActivity.this, R.style.CustomDialogTheme);
		String[] items = new String[] { s1, s2, "取消" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, items);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle(title);
		// -1 leaves no item preselected; each tap dismisses the dialog before acting on the
		// choice.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = null;
						switch (which) {
						case 0:
							if (isSDCardExist) {
								intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// Creates the folder if it is missing so the camera app has a
								// place to write capturefile.
								PHOTO_DIR.mkdirs();
								capturefile = new File(PHOTO_DIR,
										getPhotoFileName());
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(capturefile));
								// The path is persisted rather than kept only in capturefile,
								// because preferences survive the activity being recreated while
								// the camera app is in front.
								SharedPreferences preferences = getSharedPreferences(
										"path", MODE_PRIVATE);
								Editor editor = preferences.edit();
								editor.putString("pic",
										capturefile.getAbsolutePath()).commit();
								startActivityForResult(intent,
										REQUEST_CODE_TAKE_PIC);
								break;
							} else {
								// Without mounted external storage there is nowhere to put the
								// photo, so only a toast is shown.
								Toast.makeText(ComplaintComplaintActivity.this,
										"请插入SD卡", Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// 从相册里面取相片的方法
							intent = new Intent();
							// ACTION_GET_CONTENT lets the user pick from any image provider; the
							// returned URI is resolved to a path in onActivityResult.
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent,
									REQUEST_CODE_SELECT_PIC);
							break;
						default:
							break;
						}
					}
				});
		AlertDialog ad_create = builder.create();
		ad_create.show();
	}

	/**
	 * Name built from the current time, shaped IMG_yyyyMMdd_HHmmss.jpg; the quoted IMG is literal
	 * text in the pattern.
	 */
	private String getPhotoFileName() {// 按拍摄时间生成图片文件名
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	// 视频
	private void showVidDialog(String title, String s1, String s2) {

		// 调用手机录像
		Context dialogContext = new ContextThemeWrapper(
				ComplaintComplaintActivity.this, R.style.CustomDialogTheme);
		// Same three-item layout as the picture chooser; unlike it, the video capture intent gets
		// no output file, so the location comes back in the result URI.
		String[] items = new String[] { s1, s2, "取消" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, items);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle(title);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = null;
						switch (which) {
						case 0:
							if (isSDCardExist) {
								intent = new Intent(
										MediaStore.ACTION_VIDEO_CAPTURE);
								startActivityForResult(intent,
										REQUEST_CODE_TAKE_VIDEO);
								break;
							} else {
								Toast.makeText(ComplaintComplaintActivity.this,
										"请插入SD卡", Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// 从媒体库中选取视频
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("video/*");
							startActivityForResult(intent,
									REQUEST_CODE_SELECT_VIDEO);
							break;
						default:
							break;
						}
					}
				});
		AlertDialog ad_create = builder.create();
		ad_create.show();
	}

	private void showSndDialog(String title, String s1, String s2) {

		// 调用手机录音
		Context dialogContext = new ContextThemeWrapper(
				ComplaintComplaintActivity.this, R.style.CustomDialogTheme);
		String[] items = new String[] { s1, s2, "取消" };
		ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, items);

		AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle(title);
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = null;
						switch (which) {
						case 0:
							if (isSDCardExist) {
								// Capture here opens this app's RecorderActivity, which reports
								// its file path in the RESULT extra handled in onActivityResult.
								intent = new Intent(
										ComplaintComplaintActivity.this,
										RecorderActivity.class);
								startActivityForResult(intent,
										REQUEST_CODE_TAKE_SOUND);
								break;
							} else {
								Toast.makeText(ComplaintComplaintActivity.this,
										"请插入SD卡", Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							// 从媒体库中选取音频
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("audio/*");
							startActivityForResult(intent,
									REQUEST_CODE_SELECT_SOUND);
							break;
						default:
							break;
						}
					}
				});
		AlertDialog ad_create = builder.create();
		ad_create.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果返回代码为ok的话
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 当为相机返回
			case REQUEST_CODE_TAKE_PIC:
				SharedPreferences sp = getSharedPreferences("path", MODE_PRIVATE);
				// Reads back the capture path saved before the camera started; the default is used
				// only if nothing was saved.
				String ppath = sp.getString("pic", "aa");
				System.out.println(ppath);
				getTmppic(ppath);
				break;

			case REQUEST_CODE_SELECT_PIC:
				// 取得选中图片的路径
				Uri uri = data.getData();
				// A file URI already holds the path, while a content URI is resolved through its
				// DATA column; any other scheme leaves path_selectPic at its previous value.
				String scheme = uri.getScheme();
				if (scheme.equalsIgnoreCase("file")) {
					path_selectPic = uri.getPath();
				} else if (scheme.equalsIgnoreCase("content")) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
					cursor.moveToFirst();
					path_selectPic = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					cursor.close();
				}
				// Only recognised image files are decoded; anything else leaves the current
				// picture unchanged.
				if (MediaFile.isImageFileType(path_selectPic)) {
					getTmppic(path_selectPic);
				} else {
					Toast.makeText(this, "请选择图片文件", Toast.LENGTH_SHORT).show();
				}
				break;

			case REQUEST_CODE_TAKE_VIDEO:
				// A recorded video is taken without a type check, unlike the picker branch below.
				Uri uri2 = data.getData();
				String scheme2 = uri2.getScheme();
				if (scheme2.equalsIgnoreCase("file")) {
					path_takevid = uri2.getPath();
				} else if (scheme2.equalsIgnoreCase("content")) {
					Cursor cursor = getContentResolver().query(uri2,
							new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
					cursor.moveToFirst();
					path_takevid = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					cursor.close();
				}
				// vidPath is what the upload reads; setting it and swapping the button background
				// together mark the video as chosen.
				vidPath = path_takevid;
				// 设置视频按钮为已选取状态
				select_video.setBackgroundResource(R.drawable.complain_button_video_select);
				break;
			case REQUEST_CODE_SELECT_VIDEO:
				Uri uri3 = data.getData();
				String scheme3 = uri3.getScheme();
				if (scheme3.equalsIgnoreCase("file")) {
					path_selectvid = uri3.getPath();
				} else if (scheme3.equalsIgnoreCase("content")) {
					Cursor cursor = getContentResolver().query(uri3,
							new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
					cursor.moveToFirst();
					path_selectvid = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					cursor.close();
				}
				// Picked videos must pass the type check; otherwise vidPath keeps any earlier
				// choice.
				if (MediaFile.isVideoFileType(path_selectvid)) {
					vidPath = path_selectvid;
					// 设置视频按钮为已选取状态
					select_video
							.setBackgroundResource(R.drawable.complain_button_video_select);
				} else {
					Toast.makeText(this, "请选择视频文件", Toast.LENGTH_SHORT).show();
				}
				break;

			case REQUEST_CODE_TAKE_SOUND:
				// A RESULT holding the text "null" is treated as no recording, so sndPath is set
				// only for a real path.
				if (!data.getStringExtra("RESULT").equals("null")) {
					sndPath = data.getStringExtra("RESULT");
					// 设置音频按钮为已选取状态
					select_recording
							.setBackgroundResource(R.drawable.complain_button_voice_select);
				}

				break;
			case REQUEST_CODE_SELECT_SOUND:
				Uri uri5 = data.getData();
				String scheme5 = uri5.getScheme();
				if (scheme5.equalsIgnoreCase("file")) {
					path_selectsnd = uri5.getPath();
				} else if (scheme5.equalsIgnoreCase("content")) {
					Cursor cursor = getContentResolver().query(uri5,
							new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
					cursor.moveToFirst();
					path_selectsnd = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
					cursor.close();
				}
				// 判断文件是否是音频文件
				if (MediaFile.isAudioFileType(path_selectsnd)) {
					sndPath = path_selectsnd;
					// 设置音频按钮为已选取状态
					select_recording
							.setBackgroundResource(R.drawable.complain_button_voice_select);
				} else {
					Toast.makeText(this, "请选择音频文件", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
		// Called for every result so the framework's default handling still runs.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 使用handler机制，接受message,根据不同的message判断不同的上传状态
	private Handler uploadHandler = new Handler() {
		// Created in a field initializer, so the handler is bound to the looper of the thread that
		// builds the activity and may touch views and the dialog.
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS) {
				dialog.dismiss();
				// 上传成功时，清空已选的文件，设置origin图片为初始状态
				sndPath = null; vidPath = null; finalpic = null; files.clear(); bmps.clear();
				// Buttons go back to their unselected backgrounds to match the cleared selections;
				// the typed text stays in the box.
				select_picture
						.setBackgroundResource(R.drawable.complain_button_img);
				select_recording
						.setBackgroundResource(R.drawable.complain_button_voice);
				select_video
						.setBackgroundResource(R.drawable.complain_button_video);
				Toast.makeText(ComplaintComplaintActivity.this, "上传成功!",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == ERROR) {
				// On failure the selections and maps are kept, so pressing upload again resends
				// them.
				dialog.dismiss();
				Toast.makeText(ComplaintComplaintActivity.this, "上传失败!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * finalpic is the picture that will be uploaded; tmppic is the unrotated decode that every
	 * rotation starts from.
	 */
	private Bitmap finalpic;
	private Bitmap tmppic;
	boolean isPicSelected = false;
	boolean isVidselected = false;
	// 当前图片相对原图旋转的角度
	int degree = 0;

	/**
	 * Decodes on a worker thread because large photos take time to load; the progress dialog is
	 * cancelable, and picHandler takes over once tmppic is set.
	 */
	private void getTmppic(final String path) {
		dialog = ProgressDialog.show(ComplaintComplaintActivity.this, null,
				"请稍侯...", true, true);
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// tmppic must be assigned before the message is sent, since picHandler reads
					// it as soon as it runs.
					tmppic = decodeBitmap(path);
					picHandler.sendEmptyMessage(0);
				} catch (Exception e) {
				}
			}
		});
		thread.start();
	}

	private Handler picHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A new picture starts unrotated: finalpic is the raw decode and degree goes back to
			// 0, so earlier rotations do not carry over.
			finalpic = tmppic;
			degree = 0;
			final Dialog rotationDialog = new Dialog(
					ComplaintComplaintActivity.this, R.style.RotationDialog);
			rotationDialog.setContentView(R.layout.rotationphoto);
			LayoutParams lay = rotationDialog.getWindow().getAttributes();
			// Sized to the screen minus the status bar before show, see setParams.
			setParams(lay);
			rotationDialog.show();
			final ImageView rotation_img = (ImageView) rotationDialog
					.findViewById(R.id.rotationphoto_img);
			rotation_img.setImageBitmap(finalpic);
			Button btn_right = (Button) rotationDialog
					.findViewById(R.id.rotationphoto_right);
			btn_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each rotation starts from tmppic and uses the running degree total, so turns
					// never compound on copies; for example right, right, left leaves degree at 90
					// and one 90° turn of the decode.
					finalpic = rotateRight(tmppic);
					rotation_img.setImageBitmap(finalpic);
				}
			});
			Button btn_left = (Button) rotationDialog
					.findViewById(R.id.rotationphoto_left);
			btn_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finalpic = rotateLeft(tmppic);
					rotation_img.setImageBitmap(finalpic);
				}
			});
			Button btn_ok = (Button) rotationDialog
					.findViewById(R.id.rotationphoto_ok);
			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					rotationDialog.dismiss();

					// 设置origin图片为已经选取转态
					select_picture
							.setBackgroundResource(R.drawable.complain_button_img_select);
				}
			});
			Button btn_cancel = (Button) rotationDialog
					.findViewById(R.id.rotationphoto_cancel);
			// Cancel acts like OK: it neither undoes a rotation nor drops the picture, and it also
			// marks the picture button as selected.
			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					rotationDialog.dismiss();
					// 设置origin图片为已经选取转态
					select_picture
							.setBackgroundResource(R.drawable.complain_button_img_select);
				}
			});

		}
	};

	/**
	 * Two passes: the first reads only the dimensions, the second decodes with a subsample factor
	 * chosen from the pixel count to keep memory use down.
	 */
	private Bitmap decodeBitmap(String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// inJustDecodeBounds如果设置为true,仅仅返回图片实际的宽和高,宽和高是赋值给opts.outWidth,opts.outHeight;
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, op);
		// op.outWidth,op.outHeight是从选择的图片的拿到的；这两句就是用来计算缩放比例，获得一个合适的inSampleSize
		int sampleSize = 1;// sampleSize=1表示不缩放
		// Worked example: a 1600x1200 image has 1,920,000 pixels, which falls in the 1,080,000 to
		// 1,920,000 band and gives sampleSize 3; images of 480,000 pixels or fewer stay at 1, and
		// above 9,720,000 the factor stops at 9.
		int pixels = op.outHeight * op.outWidth;
		if (pixels > 120000 && pixels <= 480000)
			sampleSize = 1;
		else if (pixels > 480000 && pixels <= 1080000)
			sampleSize = 2;
		else if (pixels > 1080000 && pixels <= 1920000)
			sampleSize = 3;
		else if (pixels > 1920000 && pixels <= 3000000)
			sampleSize = 4;
		else if (pixels > 3000000 && pixels <= 4320000)
			sampleSize = 5;
		else if (pixels > 4320000 && pixels <= 5640000)
			sampleSize = 6;
		else if (pixels > 5640000 && pixels <= 7680000)
			sampleSize = 7;
		else if (pixels > 7680000 && pixels <= 9720000)
			sampleSize = 8;
		else if (pixels > 9720000)
			sampleSize = 9;

		op.inSampleSize = sampleSize;// 设置缩放比例
		// 重新读入图片，注意这次要把opts.inJustDecodeBounds 设为 false哦
		op.inJustDecodeBounds = false;
		// With inJustDecodeBounds back to false this call returns the bitmap itself, or null if
		// the file cannot be decoded.
		return BitmapFactory.decodeFile(path, op);
	}

	/**
	 * Makes the rotation dialog fill the display width and the height below the status bar.
	 */
	private void setParams(LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		// When the visible frame reports a top of 0, 38 pixels is assumed instead; on a 1080x1920
		// display that gives a 1080x1882 dialog.
		if (statusBarHeight == 0)
			statusBarHeight = 38;
		height = height - statusBarHeight;
		lay.height = height;
		lay.width = width;
	}

	/**
	 * Adds 90 to the shared degree and rotates the given bitmap by the whole total, not by 90;
	 * filtering is on for the transformed copy.
	 */
	private Bitmap rotateRight(Bitmap bmp) {
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();
		degree += 90;
		matrix.postRotate(degree);// 顺时针旋转90°
		return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
				matrix, true);
	}

	/**
	 * Mirror of rotateRight: subtracts 90, so one left turn from 0 gives -90, the same orientation
	 * as 270.
	 */
	private Bitmap rotateLeft(Bitmap bmp) {
		int bmpWidth = bmp.getWidth();
		int bmpHeight = bmp.getHeight();
		Matrix matrix = new Matrix();
		degree -= 90;
		matrix.postRotate(degree);// 逆时针旋转90°
		return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight,
				matrix, true);
	}

	/**
	 * Returns null when no user is stored; the upload click treats null as logged out.
	 */
	private String getUserName() {
		return getSharedPreferences("userInfo", MODE_PRIVATE).getString(
				"username", null);
	}

	// 点击返回键返回上一页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onBackBtnClick = false;
		// Back is consumed by returning true, so this activity is not finished by default
		// handling; the parent's scroll view decides what happens instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackBtnClick = true;
			// getParent() is the hosting activity that holds the scroll view; when isMenuout() is
			// true Contants.ShowDialog is called, otherwise clickMenuBtn is invoked.
			MenuHorizontalScrollView mScrollView = (MenuHorizontalScrollView) getParent()
					.findViewById(R.id.mScrollView);
			if (mScrollView.isMenuout()) {
				Contants.ShowDialog(ComplaintComplaintActivity.this);
			} else {
				mScrollView.clickMenuBtn();
			}
		} else {
			// Every other key gets the default handling and its result.
			onBackBtnClick = super.onKeyDown(keyCode, event);
		}
		return onBackBtnClick;
	}
}
