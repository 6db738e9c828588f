// Stand-in for org.webrtc.RTCStatsCollectorCallback (Android WebRTC is not served).
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
