package com.garlarel.quarilor;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.cctv.databinding.DialogHelpBinding;

/**
 * The screen after start-up: camera mode, the camera list, and a help dialog.
 */
public final class MainActivity extends AppCompatActivity implements View.OnClickListener {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// All three buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		findViewById(R.id.bt_cctv__main).setOnClickListener(this);
		findViewById(R.id.bt_home__main).setOnClickListener(this);
		findViewById(R.id.bt_help__main).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.bt_cctv__main) {
			// The service waits for CONNECT_CCTV while the camera screen shows the ID and PIN.
			startService(new Intent(this, CCTVService.class));
			// The service is started before the screen, so it is already waiting when the screen
			// shows.
			startActivity(new Intent(this, CCTVActivity.class));
		} else if(id == R.id.bt_home__main) {
			startActivity(new Intent(this, HomeActivity.class));
		} else if(id == R.id.bt_help__main) {
			DialogHelpBinding binding = DialogHelpBinding.inflate(getLayoutInflater());
			AlertDialog dialog = new AlertDialog.Builder(this).setView(binding.getRoot()).show();
			// The listener needs the dialog that show() returns, so it can only be attached after
			// the dialog is shown.
			binding.btOk.setOnClickListener(new DismissOnClickListener(dialog));
		}
	}
}
