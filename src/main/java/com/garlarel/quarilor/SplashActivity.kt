package com.garlarel.quarilor

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.cctv.databinding.DialogErrorBinding
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Startup flow: permissions, then anonymous Firebase sign-in, then a stored or newly generated ID
 * and PIN, then the FCM token upload, and only then MainActivity.
 */
class SplashActivity : AppCompatActivity() {

    private val activity: SplashActivity by lazy { this }
    private val usersRef: DatabaseReference by lazy { FirebaseDatabase.getInstance().getReference("users") }
    private val prefs: SharedPreferences by lazy { getSharedPreferences("prefData", Context.MODE_PRIVATE) }

    private var userId = ""
    private var password = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        Log.d(TAG, Build.VERSION.SDK_INT.toString() + " " + Build.VERSION.CODENAME)

        requestPermissions()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_ACTIVITY -> requestPermissions()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_PERMISSION -> {
                // A permission still denied while the system would show a rationale means the user
                // refused without blocking further prompts, so the request is simply repeated.
                if (ContextCompat.checkSelfPermission(
                        this@SplashActivity, Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_DENIED &&
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.RECORD_AUDIO
                    ) || ContextCompat.checkSelfPermission(
                        this@SplashActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED &&
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) ||
                    ContextCompat.checkSelfPermission(
                        this@SplashActivity, Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_DENIED &&
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.CAMERA
                    )
                ) {
                    Log.d(TAG, "onRequestPermissionsResult 1")
                    requestPermissions()
                } else if (ContextCompat.checkSelfPermission(
                        this@SplashActivity, Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.RECORD_AUDIO
                    ) || ContextCompat.checkSelfPermission(
                        this@SplashActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) ||
                    ContextCompat.checkSelfPermission(
                        this@SplashActivity, Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_DENIED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.CAMERA
                    )
                ) {
                    Log.d(TAG, "onRequestPermissionsResult 2")
                    AlertDialog.Builder(activity)
                        .setMessage(getString(R.string.need_permission))
                        .setPositiveButton(
                            activity.getString(R.string.ok),
                            PermissionDialogClickListener(BUTTON_OK, this)
                        )
                        .setNegativeButton(
                            activity.getString(R.string.cancel),
                            PermissionDialogClickListener(BUTTON_CANCEL, this)
                        )
                        .create()
                        .show()
                } else {
                    Log.d(TAG, "onRequestPermissionsResult 3")
                    ensureSignedIn()
                }
            }
        }
    }

    private class PermissionDialogClickListener(
        private val type: Int,
        private val activity: SplashActivity
    ) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (type) {
                BUTTON_OK -> activity.requestPermissions()
                BUTTON_CANCEL -> activity.finish()
            }
        }
    }

    private fun requestPermissions() {
        // Any one of the three permissions missing re-requests all three; the result comes back in
        // onRequestPermissionsResult under REQUEST_PERMISSION.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                ),
                REQUEST_PERMISSION
            )
        } else {
            ensureSignedIn()
        }
    }

    private fun ensureSignedIn() {
        Log.d(TAG, "checkFirebaseAuth")
        val authValue = Firebase.auth
        val auth = authValue.currentUser
        if (auth == null) {
            Log.d(TAG, "currentUser is not signed in")
            // The listener runs on the main thread, so the later database and preference work
            // stays on the UI thread.
            authValue.signInAnonymously().addOnCompleteListener(TaskExecutors.MAIN_THREAD, object : OnCompleteListener<AuthResult> {
                override fun onComplete(task: Task<AuthResult>) {
                    if (task.isSuccessful) {
                        loadCredentials()
                    } else {
                        Log.d(TAG, "signInAnonymously failed")
                        runOnUiThread {
                            val binding = DialogErrorBinding.inflate(layoutInflater)
                            val dialog = AlertDialog.Builder(activity)
                                .setView(binding.root)
                                .show()
                            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            binding.btOk.setOnClickListener(DismissOnClickListener(dialog))
                            // Closing the error dialog by any means, OK button or back, ends the
                            // whole task, because the app cannot go on without a Firebase user.
                            dialog.setOnDismissListener {
                                finishAffinity()
                            }
                        }
                    }
                }
            })
        } else {
            Log.d(TAG, "currentUser is signed in")
            loadCredentials()
        }
    }

    private fun loadCredentials() {
        Log.d(TAG, "checkIdAndPw")
        userId = prefs.getString("prefId", "") ?: ""
        password = prefs.getString("prefPw", "") ?: ""


        // Both values must be present; if only one is stored, a new pair is generated and both are
        // overwritten.
        if (userId.isNotEmpty() && password.isNotEmpty()) {
            uploadFcmToken()
        } else {
            generateCredentials()
        }
    }

    private fun uploadFcmToken() {
        Log.d(TAG, "getFcmToken")
        FirebaseMessaging.getInstance().token.addOnCompleteListener(TaskExecutors.MAIN_THREAD, object : OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                // On failure nothing more happens: no upload, no navigation and no dialog, so the
                // splash screen stays open.
                if (!task.isSuccessful) {
                    Log.d(TAG, "Fetching FCM registration token failed" + task.exception)
                    return
                }

                // Get new FCM registration token
                val token = task.result as String
                Log.d(TAG, token)

                Log.d(TAG, "uploadToken")
                val date = SimpleDateFormat("yyyy-MM-dd_HH:mm", Locale.getDefault())
                val cal = Calendar.getInstance()
                val currentDate = date.format(cal.timeInMillis)

                // Both writes go under the node for the stored ID, so a later run with the same ID
                // replaces the token and date instead of adding a new entry.
                usersRef.child(userId).child("token").setValue(token)
                usersRef.child(userId).child("date").setValue(currentDate)

                try {
                    // Loading the native library here surfaces a missing library as a dialog
                    // before MainActivity starts.
                    System.loadLibrary("jingle_peerconnection_so")
                    startActivity(Intent(activity, MainActivity::class.java))
                    finish()
                } catch (exception: UnsatisfiedLinkError) {
                    exception.printStackTrace()
                    val binding = DialogErrorBinding.inflate(layoutInflater)
                    val dialog = AlertDialog.Builder(activity)
                        .setView(binding.root)
                        .show()
                    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    binding.btOk.setOnClickListener { dialog.dismiss() }
                    // Dismissing the dialog, by the button or otherwise, closes every activity in
                    // the task.
                    dialog.setOnDismissListener { activity.finishAffinity() }
                }
            }
        })
    }

    /**
     * Draws an 8-digit ID and a 4-digit PIN from SecureRandom. For example, the ID "40718253" is
     * kept only if no node exists under users/40718253.
     */
    private fun generateCredentials() {
        Log.d(TAG, "getRandomIdAndPw")
        val random = SecureRandom()
        val idKey = StringBuilder(ID_LENGTH)
        for (i in 0 until ID_LENGTH) {
            // Leading zeros are kept because the ID is stored as a string, for example "00312947".
            idKey.append(ID_WORDS[random.nextInt(ID_WORDS.length)])
        }
        Log.d(TAG, "randomId:$idKey")

        val idStr = idKey.toString()

        val pwKey = StringBuilder(PW_LENGTH)
        for (i in 0 until PW_LENGTH) {
            pwKey.append(PW_WORDS[random.nextInt(PW_WORDS.length)])
        }
        Log.d(TAG, "randomPw generated")

        val pwStr = pwKey.toString()

        // The ID doubles as the database key, so it has to be unused before it is saved.
        usersRef.child(idStr).addListenerForSingleValueEvent(object : ValueEventListener {
            // If the read is cancelled, nothing is saved and no retry is made, so the flow stops
            // here.
            override fun onCancelled(databaseError: DatabaseError) {
                Log.d(TAG, "onCancelled")
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val contained = dataSnapshot.exists()
                Log.d(TAG, "key:" + dataSnapshot.key + "..exists:" + contained)

                if (contained) {
                    // A collision draws a fresh ID and PIN and checks again. The retries have no
                    // limit, which only matters as the 10^8 ID space fills up.
                    generateCredentials()
                } else {
                    // The credentials are saved only after the key is confirmed free, so a stored
                    // ID always refers to one that was unused when it was checked.
                    prefs.edit().putString("prefId", idStr).apply()
                    prefs.edit().putString("prefPw", pwStr).apply()

                    userId = idStr
                    password = pwStr
                    uploadFcmToken()
                }
            }
        })
    }

    companion object {
        /**
         * Request codes are matched in onActivityResult and onRequestPermissionsResult, so they
         * must stay distinct from each other.
         */
        const val REQUEST_ACTIVITY = 9002
        const val REQUEST_PERMISSION = 9001
        private const val BUTTON_OK = 0
        private const val BUTTON_CANCEL = 1

        private const val TAG = "myLog.SplashA"

        private const val ID_WORDS = "0123456789"
        private const val ID_LENGTH = 8
        private const val PW_WORDS = "0123456789"
        private const val PW_LENGTH = 4
    }
}
