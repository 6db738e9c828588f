// Stand-in for org.webrtc.DefaultVideoEncoderFactory (Android WebRTC is not served): frames pass
// uncoded in one process.
package org.webrtc;

public class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
