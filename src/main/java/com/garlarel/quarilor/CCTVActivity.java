/*
 * Screen with a password field and two buttons, bound through data binding to a PrefViewModel. The
 * OK button saves a non-empty entry under the preference key prefPw and pushes it into the view
 * model's userPw. The cancel button flips the stored prefIsCCTVOn flag, and when it turns the flag
 * off it broadcasts STOP_CCTV on the local ACTION_CCTV channel. Destroying the screen always
 * broadcasts DISCONNECT_CCTV on that same channel.
 */
package com.garlarel.quarilor;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cctv.databinding.AbstractCctvInfoBinding;
import app.cctv.viewmodel.PrefViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class CCTVActivity extends AppCompatActivity implements View.OnClickListener {

	public AbstractCctvInfoBinding binding;
	public long lastClickTime;
	/**
	 * Resolves to this activity itself; it is handed to the binding as its activity variable and
	 * registered as the click listener for both buttons.
	 */
	public final Lazy activityLazy = LazyKt.lazy(() -> CCTVActivity.this);
	/**
	 * The preferences file is opened on first use, which happens in the OK branch of onClick.
	 */
	public final Lazy prefsLazy = LazyKt.lazy(() -> CCTVActivity.this.getSharedPreferences("prefData", MODE_PRIVATE));
	public final Lazy viewModelLazy = LazyKt.lazy(() -> {
		Application application = CCTVActivity.this.getApplication();
		Intrinsics.checkNotNullExpressionValue(application, "application");
		return new PrefViewModel(application);
	});

	@NonNull
	public final PrefViewModel getViewModel() {
		return (PrefViewModel) viewModelLazy.getValue();
	}
	@NonNull
	public final CCTVActivity getActivity() {
		return (CCTVActivity) activityLazy.getValue();
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the listeners are attached, because onClick reads the button and field
		// references from this binding.
		AbstractCctvInfoBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_cctv);
		Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.setConte…, R.layout.activity_cctv)");
		this.binding = binding;
		binding.setActivity(getActivity());
		binding.setViewModel(getViewModel());
		binding.okButton.setOnClickListener(getActivity());
		binding.cancelButton.setOnClickListener(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sent from onDestroy, so receivers hear it whenever this activity is destroyed.
		Intent intent = new Intent("ACTION_CCTV");
		intent.putExtra("what", "DISCONNECT_CCTV");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	public void onClick(View view) {
		// ignore repeated clicks within 500 ms
		if(SystemClock.elapsedRealtime() - lastClickTime < 500) {
			return;
		}
		// The timestamp is taken only after the check passes, so dropped clicks do not extend the
		// window; with a handled click at 1000 ms, a click at 1400 ms is ignored and one at 1500
		// ms is handled.
		lastClickTime = SystemClock.elapsedRealtime();
		if(Intrinsics.areEqual(view, binding.okButton)) {
			EditText etCctv = binding.cctvEdit;
			Intrinsics.checkNotNullExpressionValue(etCctv, "binding.etCctv");
			String pw = etCctv.getText().toString();
			// An empty entry shows a prompt and changes no stored value.
			if(pw.length() == 0) {
				Toast.makeText(getActivity(), getString(R.string.input_new_pw), Toast.LENGTH_SHORT).show();
			} else {
				((SharedPreferences) prefsLazy.getValue())
						.edit()
						.putString("prefPw", pw)
						.apply();
				// The same key is also written through the view model's preferences, then userPw
				// is updated so bound views change, and the field is cleared.
				PrefViewModel viewModel = getViewModel();
				Objects.requireNonNull(viewModel);
				Intrinsics.checkNotNullParameter(pw, "pw");
				viewModel.getPreferences().edit().putString("prefPw", pw).apply();
				viewModel.userPw.setValue(pw);
				binding.cctvEdit.setText("");
				Toast.makeText(getActivity(), getString(R.string.pw_changed), Toast.LENGTH_SHORT).show();
			}
		} else if(Intrinsics.areEqual(view, binding.cancelButton)) {
			// A null value means the state is not known yet, and the click then does nothing.
			Boolean isOn = getViewModel().isCctvOn.getValue();
			if(isOn != null) {
				PrefViewModel viewModel = getViewModel();
				boolean newState = !isOn;
				viewModel.getPreferences().edit().putBoolean("prefIsCCTVOn", newState).apply();
				viewModel.isCctvOn.setValue(newState);
				// isOn is the value before the flip, so STOP_CCTV goes out when switching from on
				// to off; switching on sends nothing.
				if(isOn) {
					Intent intent = new Intent("ACTION_CCTV");
					intent.putExtra("what", "STOP_CCTV");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				}
			}
		}
	}
}
