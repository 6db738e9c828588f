package com.garlarel.quarilor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.UCropActivity;

import app.cctv.CctvDbHelper;
import app.cctv.CctvRequestBuilder;
import app.cctv.CctvRequestManager;
import app.cctv.databinding.HomeBindingImpl;
import app.home.cctv.adapter.CctvListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * The camera list of HomeActivity and its add, edit, delete and connect dialogs. Native
 * graphics give real pixels, so a row's picture can be told from the camera icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

	/**
	 * Every test picture is filled with this colour; showsPicture compares a row's centre pixel
	 * against it.
	 */
	private static final int COLOUR = 0xFF2060A0;

	private Application app;
	private CctvDbHelper db;
	private HomeActivity home;

	@Before
	public void setUp() {
		Host.reset();
		app = RuntimeEnvironment.getApplication();
		// Opens the same table HomeActivity reads, so seeded rows show up in the list.
		db = new CctvDbHelper(app);
	}

	@After
	public void tearDown() {
		// Glide is a process-wide singleton; tearing it down keeps one test's requests and caches
		// out of the next.
		Glide.tearDown();
	}

	@Test
	public void listShowsSavedCamerasOrTheEmptyText() throws Exception {
		start();
		assertEquals(0, rv().getAdapter().getItemCount());
		assertEquals(View.VISIBLE, emptyText().getVisibility());
		// A first bind before any view model is set has no list to read: it leaves the views as they are.
		HomeBindingImpl unbound = DataBindingUtil.inflate(home.getLayoutInflater(), R.layout.activity_home, null, false);
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, unbound.emptyText.getVisibility());

		// Row 0 gets a real picture and row 1 none, so the two can be told apart.
		String uri = Uri.fromFile(picture(320, 180)).toString();
		seed("Door", "100", "", 0, "IMAGE_PICK", uri);
		seed("Yard", "200", "", 0, "IMAGE_NONE", "");
		start();
		assertEquals(View.GONE, emptyText().getVisibility());
		assertEquals(2, rv().getAdapter().getItemCount());
		assertEquals("Door", text(row(0), R.id.tv_name__rv_cctv));
		assertEquals("Yard", text(row(1), R.id.tv_name__rv_cctv));
		// The picture comes through the app's own Glide request classes; no picture: the camera icon.
		assertTrue(Glide.with(home) instanceof CctvRequestManager);
		assertTrue(Glide.with(home).load(uri) instanceof CctvRequestBuilder);
		// Glide loads off the main thread, so the picture is polled for rather than checked once.
		awaitPicture(0);
		// Row 1 has IMAGE_NONE and shows the camera icon.
		assertFalse(showsPicture(1));
	}

	@Test
	public void addAreaInsertsACameraAfterCheckingNameAndId() {
		seed("Door", "100", "", 0, "IMAGE_AUTO", "");
		start();
		tap(home.binding.rootLayout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.add_cctv), text(dialog, R.id.tv_title__dialog_cctv_info));
		// The suggested name counts the saved rows plus one: one row gives "CCTV2", two rows give
		// "CCTV3".
		assertEquals("CCTV2", text(dialog, R.id.et_name__dialog_cctv_info));
		// A new camera has no password field.
		assertEquals(View.GONE, dialog.findViewById(R.id.ll_pw__dialog_cctv_info).getVisibility());

		type(dialog, R.id.et_name__dialog_cctv_info, "");
		type(dialog, R.id.et_id__dialog_cctv_info, "555");
		tap(dialog.findViewById(R.id.bt_ok__dialog_cctv_info));
		assertEquals(app.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.et_name__dialog_cctv_info, "Gate");
		type(dialog, R.id.et_id__dialog_cctv_info, "");
		tap(dialog.findViewById(R.id.bt_ok__dialog_cctv_info));
		assertEquals(app.getString(R.string.input_id), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Neither rejected attempt inserted anything.
		assertEquals(1, rows());

		type(dialog, R.id.et_id__dialog_cctv_info, "555");
		tap(dialog.findViewById(R.id.bt_ok__dialog_cctv_info));
		assertFalse(dialog.isShowing());
		// seed() burned num 1 and Door took num 2, so the new row is num 3.
		assertEquals("Gate|555||0|IMAGE_AUTO|", saved(3));
		assertEquals("Gate", text(row(1), R.id.tv_name__rv_cctv));

		tap(home.binding.rootLayout);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("CCTV3", text(dialog, R.id.et_name__dialog_cctv_info));
		tap(dialog.findViewById(R.id.bt_cancel__dialog_cctv_info));
		assertFalse(dialog.isShowing());
		assertEquals(2, rows());
	}

	@Test
	public void editSavesTheRowWithAPickedAndCroppedPicture() throws Exception {
		seed("Door", "100", "", 0, "IMAGE_AUTO", "");
		// Gate gets num 3 (1 burned, Door 2), so Door is num - 1 below.
		int num = seed("Gate", "555", "12", 1, "IMAGE_NONE", "");
		start();
		tap(row(1).findViewById(R.id.bt_edit__rv_cctv));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Gate", text(dialog, R.id.et_name__dialog_cctv_info));
		assertEquals("555", text(dialog, R.id.et_id__dialog_cctv_info));
		assertEquals("12", text(dialog, R.id.et_pw__dialog_cctv_info));
		assertTrue(((CheckBox) dialog.findViewById(R.id.cb_pw__dialog_cctv_info)).isChecked());
		assertTrue(((RadioButton) dialog.findViewById(R.id.rb_none__dialog_cctv_info)).isChecked());

		// The image choice sets the adapter's imageType.
		CctvListAdapter adapter = (CctvListAdapter) rv().getAdapter();
		tap(dialog.findViewById(R.id.rb_auto__dialog_cctv_info));
		// Choosing an image type only changes the adapter's field; nothing is opened for AUTO or
		// NONE.
		assertEquals("IMAGE_AUTO", adapter.imageType);
		tap(dialog.findViewById(R.id.rb_none__dialog_cctv_info));
		assertEquals("IMAGE_NONE", adapter.imageType);
		assertNull(shadowOf(home).getNextStartedActivity());

		// "Pick": the gallery, then the 16:9 crop, whose output becomes the adapter's imageUri.
		tap(dialog.findViewById(R.id.rb_pick__dialog_cctv_info));
		assertEquals("IMAGE_PICK", adapter.imageType);
		ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(9003, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(400, 300))));
		ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(69, crop.requestCode);
		// The cropper is only created, enough to leave its result code and intent for the answer
		// below.
		Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
		shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Uri cropped = Uri.parse(adapter.imageUri);
		BufferedImage crop16x9 = ImageIO.read(new File(cropped.getPath()));
		// A 400x300 picture cropped to 16:9 keeps the full width: 400 * 9 / 16 = 225 high.
		assertEquals(400 + "x" + 225, crop16x9.getWidth() + "x" + crop16x9.getHeight());

		type(dialog, R.id.et_name__dialog_cctv_info, "");
		tap(dialog.findViewById(R.id.bt_ok__dialog_cctv_info));
		assertEquals(app.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
		type(dialog, R.id.et_name__dialog_cctv_info, "Back gate");
		type(dialog, R.id.et_id__dialog_cctv_info, "");
		tap(dialog.findViewById(R.id.bt_ok__dialog_cctv_info));
		assertEquals(app.getString(R.string.input_id), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		type(dialog, R.id.et_id__dialog_cctv_info, "556");
		tap(dialog.findViewById(R.id.bt_ok__dialog_cctv_info));
		assertFalse(dialog.isShowing());
		// Password "12" and the save flag were left untouched, so both are kept; the image is the
		// cropped file.
		assertEquals("Back gate|556|12|1|IMAGE_PICK|" + cropped, saved(num));
		assertEquals("Door|100||0|IMAGE_AUTO|", saved(num - 1));
		assertEquals("Back gate", text(row(1), R.id.tv_name__rv_cctv));
		awaitPicture(1);
	}

	@Test
	public void deleteRemovesTheRowByItsNum() {
		int gone = seed("Door", "100", "", 0, "IMAGE_AUTO", "");
		int kept = seed("Gate", "200", "", 0, "IMAGE_AUTO", "");
		int last = seed("Yard", "300", "", 0, "IMAGE_AUTO", "");
		start();
		tap(row(0).findViewById(R.id.bt_delete__rv_cctv));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete__dialog_delete));
		assertEquals(2, rows());
		// The first row's num, not its position, picked the deleted row.
		assertNull(saved(gone));

		// Rows now sit one place below their num: the second row is "Yard" (num 4).
		tap(row(1).findViewById(R.id.bt_delete__rv_cctv));
		Dialog dialog = ShadowDialog.getLatestDialog();
		tap(dialog.findViewById(R.id.bt_cancel__dialog_delete));
		assertFalse(dialog.isShowing());
		assertEquals(2, rows());
		tap(row(1).findViewById(R.id.bt_delete__rv_cctv));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete__dialog_delete));
		assertNull(saved(last));
		assertEquals("Gate|200||0|IMAGE_AUTO|", saved(kept));
		assertEquals(1, rv().getAdapter().getItemCount());
		assertEquals("Gate", text(row(0), R.id.tv_name__rv_cctv));
	}

	@Test
	public void connectAsksThePasswordThenOpensTheVideo() {
		int porch = seed("Porch", "555", "1234", 1, "IMAGE_AUTO", "");
		int hall = seed("Hall", "777", "", 0, "IMAGE_PICK", "file:/x.jpg");
		start();
		tap(row(0).findViewById(R.id.bt_connect__rv_cctv));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Porch", text(dialog, R.id.tv_title__dialog_cctv_info));
		// Connecting shows only the password, not the ID or image fields.
		assertEquals(View.GONE, dialog.findViewById(R.id.ll_id__dialog_cctv_info).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.ll_image__dialog_cctv_info).getVisibility());
		assertEquals("1234", text(dialog, R.id.et_pw__dialog_cctv_info));
		assertTrue(((CheckBox) dialog.findViewById(R.id.cb_pw__dialog_cctv_info)).isChecked());

		type(dialog, R.id.et_pw__dialog_cctv_info, "");
		tap(dialog.findViewById(R.id.bt_ok__dialog_cctv_info));
		assertEquals(app.getString(R.string.input_pw), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// A missing password opens nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		// Box cleared: the password is dropped from the row but still used for this connection.
		type(dialog, R.id.et_pw__dialog_cctv_info, "9999");
		tap(dialog.findViewById(R.id.cb_pw__dialog_cctv_info));
		tap(dialog.findViewById(R.id.bt_ok__dialog_cctv_info));
		assertFalse(dialog.isShowing());
		assertEquals("Porch|555||0|IMAGE_AUTO|", saved(porch));
		// Porch is IMAGE_AUTO with no stored picture, hence true; Hall is IMAGE_PICK, hence false.
		assertVideo("555", "9999", porch, true);

		tap(row(1).findViewById(R.id.bt_connect__rv_cctv));
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("", text(dialog, R.id.et_pw__dialog_cctv_info));
		type(dialog, R.id.et_pw__dialog_cctv_info, "42");
		// Hall's box starts unchecked, so this tap checks it and the password is saved with the
		// row.
		tap(dialog.findViewById(R.id.cb_pw__dialog_cctv_info));
		tap(dialog.findViewById(R.id.bt_ok__dialog_cctv_info));
		assertEquals("Hall|777|42|1|IMAGE_PICK|file:/x.jpg", saved(hall));
		assertVideo("777", "42", hall, false);
	}

	@Test
	public void autoImageBroadcastUpdatesThatRowsPicture() throws Exception {
		int door = seed("Door", "100", "", 0, "IMAGE_AUTO", "");
		int yard = seed("Yard", "200", "", 0, "IMAGE_AUTO", "");
		start();
		String uri = picture(160, 90).toURI().toString();
		// Without "num" the broadcast names no row, and every row stays as it was.
		Intent noNum = new Intent("ACTION_USER").putExtra("what", "IMAGE_AUTO").putExtra("imageUri", uri);
		LocalBroadcastManager.getInstance(app).sendBroadcast(noNum);
		shadowOf(getMainLooper()).idle();
		assertEquals("Yard|200||0|IMAGE_AUTO|", saved(yard));

		// The same broadcast with Yard's num added.
		Intent snapshot = new Intent(noNum).putExtra("num", yard);
		LocalBroadcastManager.getInstance(app).sendBroadcast(snapshot);
		shadowOf(getMainLooper()).idle();
		assertEquals("Yard|200||0|IMAGE_AUTO|" + uri, saved(yard));
		assertEquals("Door|100||0|IMAGE_AUTO|", saved(door));
		awaitPicture(1);
		// Only the named row changes picture.
		assertFalse(showsPicture(0));
	}

	private void start() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/**
	 * Inserts a row as the app's table holds it; a row inserted and deleted first makes every num
	 * differ from its list position, as on a phone where a camera was removed.
	 */
	private int seed(String name, String id, String pw, int saveChecked, String image, String imageUri) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("id", id);
		values.put("pw", pw);
		values.put("isSaveChecked", saveChecked);
		values.put("image", image);
		values.put("imageUri", imageUri);
		// On an empty table a row is inserted and deleted first, so the first seed burns num 1 and
		// later seeds get 2, 3, 4.
		if (rows() == 0) {
			long removed = db.getWritableDatabase().insert(db.tableName, null, values);
			db.getWritableDatabase().delete(db.tableName, "num=?", new String[]{String.valueOf(removed)});
		}
		// The row's num, as SQLiteDatabase.insert returns it.
		return (int) db.getWritableDatabase().insert(db.tableName, null, values);
	}

	/** The stored row as name|id|pw|isSaveChecked|image|imageUri, or null when there is none. */
	private String saved(int num) {
		try (Cursor c = db.getReadableDatabase().rawQuery("SELECT name, id, pw, isSaveChecked, image, imageUri FROM cctv WHERE num=?", new String[]{String.valueOf(num)})) {
			// Column order matches the pipe-separated strings the tests compare against.
			return c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3) + "|" + c.getString(4) + "|" + c.getString(5) : null;
		}
	}

	private int rows() {
		try (Cursor c = db.getReadableDatabase().rawQuery("SELECT count(*) FROM cctv", null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	/** A user's tap, a second after the previous one so the app's click guard lets it through. */
	private void tap(View view) {
		// Fake clock time; no real second passes.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		view.performClick();
		// Runs the work the click posted, such as dialog changes and list updates, before the test
		// checks.
		shadowOf(getMainLooper()).idle();
	}

	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private RecyclerView rv() {
		// Idles first so pending adapter updates and layout are applied before the list is read.
		shadowOf(getMainLooper()).idle();
		return home.binding.recyclerView;
	}

	/** The row's view, scrolled into sight as the user would. */
	private View row(int position) {
		// Only laid-out rows have a view holder; scrolling first keeps the lookup from returning
		// null.
		rv().scrollToPosition(position);
		return rv().findViewHolderForAdapterPosition(position).itemView;
	}

	private static ImageView image(View row) {
		return row.findViewById(R.id.iv_image__rv_cctv);
	}

	private TextView emptyText() {
		return ((HomeBindingImpl) home.binding).emptyText;
	}

	/** Waits until Glide has put the row's picture into its ImageView. */
	private void awaitPicture(int position) throws InterruptedException {
		Host.runUntil(() -> showsPicture(position), 10_000);
	}

	/** Whether the row's image shows the test picture's colour (the camera icon has other pixels). */
	private boolean showsPicture(int position) {
		ImageView image = image(row(position));
		if (!(image.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The picture is one colour throughout, so the centre pixel stands for it even after
		// scaling.
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// JPEG (the crop, Glide's cache) may round each channel a little.
		for (int shift = 0; shift < 24; shift += 8) {
			// Up to 8 per channel is accepted, so a red of 0x26 against 0x20 still passes.
			if (Math.abs((pixel >> shift & 0xFF) - (COLOUR >> shift & 0xFF)) > 8) {
				return false;
			}
		}
		return true;
	}

	private void assertVideo(String id, String pw, int num, boolean isAutoImgEmpty) {
		Intent video = shadowOf(app).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(id, video.getStringExtra("id"));
		assertEquals(pw, video.getStringExtra("pw"));
		// Defaults that cannot be the expected values make a missing extra fail.
		assertEquals(num, video.getIntExtra("num", -1));
		assertEquals(isAutoImgEmpty, video.getBooleanExtra("isAutoImgEmpty", !isAutoImgEmpty));
	}

	/** A real PNG file of that size, as a gallery or a snapshot would leave on the phone. */
	private File picture(int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, COLOUR);
			}
		}
		// The file name depends only on the width, so two pictures of the same width share one
		// file.
		File file = new File(app.getCacheDir(), "picture" + width + ".png");
		ImageIO.write(image, "png", file);
		return file;
	}
}
