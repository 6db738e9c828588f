// Stand-in for org.webrtc.Camera1Enumerator (Android WebRTC is not served): a back and a front
// camera whose capturer sends, on its own thread, five frames a second of the asked size, each a
// single colour (grey from the back camera, blue from the front one).
package org.webrtc;

import android.content.Context;
import android.graphics.Color;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Camera1Enumerator {
    private static final String BACK = "Camera 0, Facing back, Orientation 90";
    private static final String FRONT = "Camera 1, Facing front, Orientation 270";

    public Camera1Enumerator(boolean captureToTexture) {
    }

    public String[] getDeviceNames() {
        return new String[] {BACK, FRONT};
    }

    public boolean isFrontFacing(String deviceName) {
        return FRONT.equals(deviceName);
    }

    public boolean isBackFacing(String deviceName) {
        return BACK.equals(deviceName);
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Capturer(isFrontFacing(deviceName));
    }

    private static final class Capturer implements CameraVideoCapturer {
        private volatile boolean front;
        private CapturerObserver observer;
        private ScheduledExecutorService cameraThread;

        Capturer(boolean front) {
            this.front = front;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
            observer = capturerObserver;
        }

        @Override
        public synchronized void startCapture(int width, int height, int framerate) {
            cameraThread = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "CameraThread");
                thread.setDaemon(true);
                return thread;
            });
            // The framerate argument is ignored: a frame comes every 200 ms, five a second,
            // whatever is asked.
            cameraThread.scheduleAtFixedRate(() -> observer.onFrameCaptured(new VideoFrame(
                    new SolidBuffer(width, height, front ? Color.BLUE : Color.GRAY), 0, System.nanoTime())),
                    0, 200, TimeUnit.MILLISECONDS);
        }

        @Override
        public synchronized void stopCapture() {
            if (cameraThread != null) cameraThread.shutdownNow();
            cameraThread = null;
        }

        @Override
        public void dispose() {
            stopCapture();
        }

        @Override
        public boolean isScreencast() {
            return false;
        }

        @Override
        public void switchCamera(CameraSwitchHandler switchEventsHandler) {
            // The handler is never called here, while the real capturer reports the finished
            // switch through it.
            front = !front;
        }
    }

    /** A frame's pixels: all of one colour. */
    static final class SolidBuffer implements VideoFrame.Buffer {
        private final int width;
        private final int height;
        final int color;

        SolidBuffer(int width, int height, int color) {
            this.width = width;
            this.height = height;
            this.color = color;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void retain() {
        }

        @Override
        public void release() {
        }
    }
}
