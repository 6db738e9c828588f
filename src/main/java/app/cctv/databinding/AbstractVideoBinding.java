/*
 * Base binding for the video screen: it holds final references to the thirteen views passed to its
 * constructor, including a WebRTC SurfaceViewRenderer, and a StateViewModel slot. setViewModel is
 * abstract so the concrete binding can mark all its LiveData reads dirty and rebind.
 */
package app.cctv.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import org.webrtc.SurfaceViewRenderer;

import app.cctv.viewmodel.StateViewModel;

public abstract class AbstractVideoBinding extends ViewDataBinding {

    public final View animationView;
    public final TextView cameraButton;
    public final TextView fourText;
    public final TextView rotateButton;
    public final TextView ipText;
    public final TextView statusText;
    public final LinearLayout rootLayout;
    public final TextView timeText;
    public final RelativeLayout cameraLayout;
    public final SurfaceViewRenderer remoteRenderer;
    public final TextView statusValueText;
    public final TextView networkText;
    public final TextView sevenText;
    /**
     * Writing this field directly, instead of through setViewModel, marks nothing dirty, so the
     * views keep their old values.
     */
    public StateViewModel viewModel;

    public abstract void setViewModel(StateViewModel stateViewModel);

    /**
     * Parameter order differs from field declaration order, and nine parameters are TextViews, so
     * a caller that swaps two of them still compiles and binds the wrong view.
     */
    public AbstractVideoBinding(Object bindingComponent, View root, int localFieldCount, TextView cameraButton, TextView fourText,
                                TextView sevenText, TextView rotateButton, TextView ipText, TextView statusText,
                                LinearLayout rootLayout, RelativeLayout cameraLayout,
                                SurfaceViewRenderer remoteRenderer, TextView statusValueText,
                                TextView networkText, TextView timeText, View animationView) {
        super(bindingComponent, root, localFieldCount);

        this.cameraButton = cameraButton;
        this.fourText = fourText;
        this.rotateButton = rotateButton;
        this.ipText = ipText;
        this.statusText = statusText;
        this.timeText = timeText;
        this.rootLayout = rootLayout;
        this.cameraLayout = cameraLayout;
        this.remoteRenderer = remoteRenderer;
        this.networkText = networkText;
        this.sevenText = sevenText;
        this.statusValueText = statusValueText;
        this.animationView = animationView;
    }
}
