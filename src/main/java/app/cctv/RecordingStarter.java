/*
 * Thread that builds a timestamped mp4 path inside the app's external DCIM files folder and
 * installs a VideoRecorder as the activity's samplesProcessor. It then adds a sink to the remote
 * video track that forwards each frame to that recorder. The sink reads samplesProcessor on every
 * frame, so setting that field to null on the activity stops forwarding without removing the sink.
 */
package app.cctv;

import android.content.Context;
import android.os.Environment;

import com.garlarel.quarilor.VideoActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.webrtc.EglBase;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Creates a recorder writing to an mp4 under DCIM/QuariLor and attaches it to the remote video
 * track.
 */
public final class RecordingStarter extends Thread {

    public final VideoActivity activity;

    public RecordingStarter(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.activity.getExternalFilesDir(Environment.DIRECTORY_DCIM));
        sb.append("/");
        sb.append("QuariLor");
        String str = sb.toString();
        File rootFolder = new File(str);
        if (!rootFolder.exists()) {
            rootFolder.mkdir();
        }
        Locale locale = Locale.getDefault();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(rootFolder.getPath());
        sb2.append("/");
        // The pattern gives a 15-character name to the second, plus ".mp4"; two starts within the
        // same second produce the same path.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", locale);
        Calendar instance = Calendar.getInstance();
        sb2.append(format.format(instance.getTimeInMillis()));
        sb2.append(".mp4");
        String fullPath = sb2.toString();

        VideoActivity videoActivity = this.activity;
        Context applicationContext = videoActivity.getApplicationContext();
        EglBase eglBase = this.activity.eglBase;
        // eglBase must be non-null by the time run executes, or getEglBaseContext throws here.
        EglBase.Context eglBaseContext = eglBase.getEglBaseContext();

        videoActivity.samplesProcessor = new VideoRecorder(applicationContext, eglBaseContext, fullPath, rootFolder);
        // feed every remote frame to the recorder
        this.activity.getRemoteVideoTrack().addSink(new VideoSink() {
            @Override
            public final void onFrame(VideoFrame videoFrame) {
                VideoRecorder samplesProcessor = activity.samplesProcessor;
                if (samplesProcessor != null) {
                    // Each frame is rewrapped with its original buffer and rotation but a
                    // timestamp of -1 instead of its own.
                    samplesProcessor.onFrame(new VideoFrame(videoFrame.getBuffer(), videoFrame.getRotation(), -1));
                }
            }
        });
    }

}
