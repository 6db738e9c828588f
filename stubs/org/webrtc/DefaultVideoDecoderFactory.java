// Stand-in for org.webrtc.DefaultVideoDecoderFactory (Android WebRTC is not served): frames pass
// uncoded in one process.
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
