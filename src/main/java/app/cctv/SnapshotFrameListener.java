/*
 * Renderer frame listener that saves one snapshot of the remote video as a JPEG and announces it.
 * The first frame that arrives while the activity's thumbnailBitmap is null is stored there. It is
 * compressed at quality 100 into a millisecond-named file in the app's external DCIM folder and
 * broadcast locally as an ACTION_USER intent carrying what=IMAGE_AUTO, the cctvNum and the file
 * URI. Then, on the UI thread, the activity's thumbnailListener is removed from the remote
 * renderer and thumbnailBitmap is cleared.
 */
package app.cctv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garlarel.quarilor.VideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.webrtc.EglRenderer;
import org.webrtc.SurfaceViewRenderer;

public final class SnapshotFrameListener implements EglRenderer.FrameListener {

    public final VideoActivity activity;

    public SnapshotFrameListener(VideoActivity videoActivity) {
        this.activity = videoActivity;
    }

    @Override
    public final void onFrame(Bitmap bitmap) {
        try {
            VideoActivity videoActivity = this.activity;
            // only the first frame is saved as the thumbnail
            if (videoActivity.thumbnailBitmap == null) {
                // Setting the field before the file work makes frames arriving meanwhile skip the
                // save until the UI-thread runnable resets it.
                videoActivity.thumbnailBitmap = bitmap;
                Calendar instance = Calendar.getInstance();
                String millis = String.valueOf(instance.getTimeInMillis());
                File file = new File(this.activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), millis + ".jpeg");
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                Intent intent = new Intent("ACTION_USER");
                intent.putExtra("what", "IMAGE_AUTO");
                intent.putExtra("num", this.activity.cctvNum);
                intent.putExtra("imageUri", file.toURI().toString());
                LocalBroadcastManager.getInstance(this.activity.getAppContext()).sendBroadcast(intent);
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        SurfaceViewRenderer surfaceViewRenderer = activity.getBinding().remoteRenderer;
                        EglRenderer.FrameListener frameListener = activity.thumbnailListener;
                        surfaceViewRenderer.removeFrameListener(frameListener);
                        activity.thumbnailBitmap = null;
                    }
                });
            }
        } catch (Throwable th) {
            // Any failure, including an IOException from the file calls, is rethrown unchecked
            // because onFrame cannot declare checked exceptions; thumbnailBitmap then stays set
            // and the runnable is never posted.
            throw sneakyThrow(th);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
