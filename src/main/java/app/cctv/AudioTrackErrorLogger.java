/*
 * Receives audio playback errors from WebRTC's Java audio device module. Each callback only builds
 * a message string, and the start-error one includes neither the code nor the error text.
 */
package app.cctv;

import org.webrtc.audio.JavaAudioDeviceModule;

public final class AudioTrackErrorLogger implements JavaAudioDeviceModule.AudioTrackErrorCallback {
    public void onWebRtcAudioTrackInitError(String errorMessage) {
        String msg = "onWebRtcAudioTrackInitError:" + errorMessage;
    }

    public void onWebRtcAudioTrackStartError(JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
        String msgx = "onWebRtcAudioTrackStartError";
    }

    public void onWebRtcAudioTrackError(String errorMessage) {
        String msg = "onWebRtcAudioTrackError:" + errorMessage;
    }
}
