// Stand-in for org.webrtc.Camera2Enumerator (Android WebRTC is not served): only the stand-in
// Camera1Enumerator has cameras.
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator {
    public static boolean isSupported(Context context) {
        return false;
    }
}
