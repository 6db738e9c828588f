/*
 * Receives audio recording errors from WebRTC's Java audio device module. Each callback only
 * builds a message string from the error text, and the start-error callback leaves out the error
 * code.
 */
package app.cctv;

import org.webrtc.audio.JavaAudioDeviceModule;

public final class AudioRecordErrorLogger implements JavaAudioDeviceModule.AudioRecordErrorCallback {

    public void onWebRtcAudioRecordError(String errorMessage) {
        String msg = "onWebRtcAudioRecordError:" + errorMessage;
    }

    public void onWebRtcAudioRecordInitError(String errorMessage) {
        String msg = "onWebRtcAudioRecordInitError:" + errorMessage;
    }

    public void onWebRtcAudioRecordStartError(JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
        String msg = "onWebRtcAudioRecordStartError:" + errorMessage;
    }
}
