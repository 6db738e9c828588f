/*
 * Home screen that shows CCTV entries from a CctvRepository in a RecyclerView; tapping the root
 * layout opens an add-CCTV dialog. It listens on the local ACTION_USER broadcast. IMAGE_PICK
 * launches the system image picker, whose result is cropped to 16:9 with UCrop and stored on the
 * list adapter as imageUri; IMAGE_AUTO writes an image URI into the database row with the given
 * num and reloads the list; SHOW_TOAST shows a message while the screen is resumed. viewModelHome
 * is assigned in onCreate, and getViewModel, the adapter initializer and the click handler throw
 * if it is read earlier.
 */
package com.garlarel.quarilor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.UCrop;

import app.cctv.AddCctvClickListener;
import app.cctv.CctvDbHelper;
import app.cctv.CctvInfo;
import app.cctv.DialogDismissListener;
import app.home.cctv.adapter.CctvListAdapter;
import app.cctv.databinding.AbstractHomeBinding;
import app.cctv.databinding.DialogCctvInfoBinding;
import app.cctv.viewmodel.CctvRepository;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public final class HomeActivity extends AppCompatActivity implements View.OnClickListener {

	public AbstractHomeBinding binding;
	public CctvRepository viewModelHome;
	public long lastClickTime;
	/**
	 * Set in onResume and cleared in onPause; the receiver checks it so SHOW_TOAST messages appear
	 * only while the screen is in the foreground.
	 */
	public boolean isResumed;

	public final Lazy activityLazy = LazyKt.lazy(() -> HomeActivity.this);
	public final Lazy contextLazy = LazyKt.lazy(() -> HomeActivity.this.getApplicationContext());
	/**
	 * The initializer calls getViewModel, so the adapter must not be read before onCreate assigns
	 * viewModelHome, or the call throws.
	 */
	public final Lazy adapterLazy = LazyKt.lazy(() -> new CctvListAdapter(HomeActivity.getViewModel(HomeActivity.this)));

	public static final int NO_VALUE = 0;

	@NonNull
	public static final Context getContext(HomeActivity activity) {
		return (Context) activity.contextLazy.getValue();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String tag = "myLog.HomeActivity";
		String msg = "requestCode:" + requestCode + " resultCode:" + resultCode;
		Intrinsics.checkNotNullParameter(tag, "tag");
		Intrinsics.checkNotNullParameter(msg, "msg");
		// Request 9003 is the picker started by IMAGE_PICK. The picked image goes to UCrop with an
		// output file in the app's external DCIM directory, named after the current time in
		// milliseconds, and the crop result comes back through this same method under
		// UCrop.REQUEST_CROP.
		if(resultCode == RESULT_OK && requestCode == 9003 && data != null) {
			Uri result = data.getData();
			if(result != null) {
				Calendar calendar = Calendar.getInstance();
				Intrinsics.checkNotNullExpressionValue(calendar, "Calendar.getInstance()");
				String str = String.valueOf(calendar.getTimeInMillis());
				File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
				startActivityForResult(UCrop.of(result, Uri.fromFile(new File(dir, str)))
						.withAspectRatio(16.0f, 9.0f)
						.getIntent(getActivity()), UCrop.REQUEST_CROP);
			}
		}
		// A separate check rather than an else, but the two request codes are distinct, so at most
		// one block acts on a given result.
		if(resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
			Uri uri = UCrop.getOutput(data);
			if(uri != null) {
				CctvListAdapter adapter = (CctvListAdapter) adapterLazy.getValue();
				Intrinsics.checkNotNullExpressionValue(uri, "uri");
				Objects.requireNonNull(adapter);
				Intrinsics.checkNotNullParameter(uri, "uri");
				String uriString = uri.toString();
				Intrinsics.checkNotNullExpressionValue(uriString, "uri.toString()");
				// The cropped file's URI string is only stored on the adapter here; this method
				// does not refresh the list.
				adapter.imageUri = uriString;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// ignore repeated clicks within 500 ms
		if(SystemClock.elapsedRealtime() - lastClickTime < 500) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();
		// Only taps on the root layout open the dialog; this handler ignores any other view.
		if(Intrinsics.areEqual(view, binding.rootLayout)) {
			DialogCctvInfoBinding viewBinding = DialogCctvInfoBinding.inflate(getLayoutInflater());
			Intrinsics.checkNotNullExpressionValue(viewBinding, "DialogCctvInfoBinding.inflate(layoutInflater)");
			TextView textView = viewBinding.tvTitleDialogCctvInfo;
			Intrinsics.checkNotNullExpressionValue(textView, "viewBinding.tvTitleDialogCctvInfo");
			textView.setText(((Context) contextLazy.getValue()).getString(R.string.add_cctv));
			EditText editText = viewBinding.etNameDialogCctvInfo;
			CctvRepository viewModelHome = this.viewModelHome;
			if(viewModelHome == null) {
				Intrinsics.throwUninitializedPropertyAccessException("viewModelHome");
				throw null;
			}
			ArrayList<CctvInfo> list = viewModelHome.cctvList.getValue();
			// The suggested name is CCTV followed by the current count plus one, so two existing
			// entries give CCTV3 and a null list counts as zero and gives CCTV1.
			editText.setText(Intrinsics.stringPlus("CCTV",(list != null ? list.size() : 0) + 1));
			LinearLayout linearLayout = viewBinding.llPwDialogCctvInfo;
			Intrinsics.checkNotNullExpressionValue(linearLayout, "viewBinding.llPwDialogCctvInfo");
			// The add dialog hides the password row.
			linearLayout.setVisibility(View.GONE);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View inflate = viewBinding.getRoot();
			builder.setView(inflate);
			AlertDialog create = builder.create();
			create.show();
			Intrinsics.checkNotNullExpressionValue(create, "dialog");
			Window window = create.getWindow();
			if(window != null) {
				// A transparent window background leaves only the dialog layout's own drawing
				// visible.
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			// The OK button's listener gets this activity, the dialog binding and the dialog
			// itself; cancel only dismisses the dialog.
			viewBinding.btOkDialogCctvInfo.setOnClickListener(new AddCctvClickListener(this, viewBinding, create));
			viewBinding.btCancelDialogCctvInfo.setOnClickListener(new DialogDismissListener(create));
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application application = getApplication();
		Intrinsics.checkNotNullExpressionValue(application, "application");
		// Must be assigned before the adapter is first read a few lines below, because the
		// adapter's initializer calls getViewModel.
		this.viewModelHome = new CctvRepository(application);
		ViewDataBinding contentView = DataBindingUtil.setContentView(this, R.layout.activity_home);
		Intrinsics.checkNotNullExpressionValue(contentView, "DataBindingUtil.setConte…, R.layout.activity_home)");
		AbstractHomeBinding binding = (AbstractHomeBinding) contentView;
		this.binding = binding;
		binding.setActivity(getActivity());
		RecyclerView recyclerView = binding.recyclerView;
		Intrinsics.checkNotNullExpressionValue(recyclerView, "rvHome");
		recyclerView.setAdapter((CctvListAdapter) adapterLazy.getValue());
		AbstractHomeBinding abstractHomeBinding = this.binding;
		CctvRepository viewModelHome = this.viewModelHome;
		if(viewModelHome == null) {
			Intrinsics.throwUninitializedPropertyAccessException("viewModelHome");
			throw null;
		}
		abstractHomeBinding.setViewModel(viewModelHome);
		// The activity itself is the click listener, so root layout taps arrive in onClick.
		binding.rootLayout.setOnClickListener(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_USER");
		// Registered here and unregistered in onDestroy, so messages also arrive while the screen
		// is paused; that is why SHOW_TOAST also checks isResumed.
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
	}

	@NonNull
	public final HomeActivity getActivity() {
		return (HomeActivity) activityLazy.getValue();
	}

	public final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String str = "";
			// A missing intent or extra becomes an empty string, so hashCode is never called on
			// null; an empty what matches no branch and nothing happens.
			String what = (intent != null ? intent.getStringExtra("what") : null);
			if(what == null) {
				what = str;
			}
			String msg = (intent != null ? intent.getStringExtra("msg") : null);
			if(msg == null) {
				msg = str;
			}
			String tag = "myLog.HomeActivity";
			String msg2 = "msgReceiver : what:" + what + " msg:" + msg;
			Intrinsics.checkNotNullParameter(tag, "tag");
			Intrinsics.checkNotNullParameter(msg2, "msg");
			// Each branch pairs a precomputed string hash with an equals check on the name it
			// handles, so a hash match alone never triggers an action.
			int hashCode = what.hashCode();
			if(hashCode != -1767185851) {
				if(hashCode != -928683469) {
					if(hashCode == -928248667 && what.equals("IMAGE_PICK")) {
						Intent intentPick = new Intent("android.intent.action.PICK");
						intentPick.setType("image/*");
						HomeActivity.this.startActivityForResult(intentPick, 9003);
					}
				} else if(what.equals("IMAGE_AUTO")) {
					// A missing num defaults to -1, and -1 skips the database update altogether.
					int intExtra = intent != null ? intent.getIntExtra("num", -1) : -1;
					if(intent != null) {
						// A missing imageUri leaves str empty, so the row's imageUri is then set
						// to an empty string.
						String stringExtra = intent.getStringExtra("imageUri");
						if(stringExtra != null) {
							str = stringExtra;
						}
					}
					if(intExtra != -1) {
						CctvRepository cctvRepository = HomeActivity.getViewModel(HomeActivity.this);
						Objects.requireNonNull(cctvRepository);
						Intrinsics.checkNotNullParameter(str, "imageUri");
						CctvDbHelper dbManager = cctvRepository.getDbHelper();
						Objects.requireNonNull(dbManager);
						Intrinsics.checkNotNullParameter(str, "imageUri");
						ContentValues contentValues = new ContentValues();
						contentValues.put("imageUri", str);
						// Updates every row whose num matches; if none match, nothing changes, but
						// the list below is still reloaded.
						dbManager.getWritableDatabase().update(dbManager.tableName, contentValues, "num=?", new String[]{String.valueOf(intExtra)});
						String tag2 = "myLog.DB";
						String msg3 = str + " updated..";
						Intrinsics.checkNotNullParameter(tag2, "tag");
						Intrinsics.checkNotNullParameter(msg3, "msg");
						ArrayList<CctvInfo> cctvList = dbManager.getCctvList();
						// Pushing the reloaded list into cctvList lets views bound to the
						// repository show the new image URI.
						cctvRepository.cctvList.setValue(cctvList);
					}
				}
			} else if(what.equals("SHOW_TOAST") && isResumed) {
				Toast.makeText(HomeActivity.getContext(HomeActivity.this), msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from unregistering is caught and printed, so destruction carries on.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
	}

	/**
	 * Throws UninitializedPropertyAccessException if called before onCreate assigns viewModelHome;
	 * the adapter initializer and the receiver reach the repository through this method.
	 */
	public static final CctvRepository getViewModel(HomeActivity activity) {
		CctvRepository viewModelHome = activity.viewModelHome;
		if(viewModelHome != null) {
			return viewModelHome;
		}
		Intrinsics.throwUninitializedPropertyAccessException("viewModelHome");
		throw null;
	}

}
