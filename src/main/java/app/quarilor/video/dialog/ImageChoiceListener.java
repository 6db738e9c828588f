/*
 * Radio group listener that records the chosen thumbnail source on the adapter. The auto, none and
 * pick buttons map to IMAGE_AUTO, IMAGE_NONE and IMAGE_PICK, and each clears imageUri. Choosing
 * pick also sends a local ACTION_USER broadcast with what=IMAGE_PICK.
 */
package app.quarilor.video.dialog;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cctv.databinding.DialogCctvInfoBinding;
import app.home.cctv.adapter.CctvListAdapter;

public final class ImageChoiceListener implements RadioGroup.OnCheckedChangeListener {

    public final DialogCctvInfoBinding binding;
    public final CctvListAdapter dialog;

    public ImageChoiceListener(CctvListAdapter cctvInfoDialog, DialogCctvInfoBinding binding) {
        this.dialog = cctvInfoDialog;
        this.binding = binding;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton rbAutoDialogCctvInfo = this.binding.rbAutoDialogCctvInfo;
        if (checkedId == rbAutoDialogCctvInfo.getId()) {
            this.dialog.imageType = "IMAGE_AUTO";
            // Clearing imageUri drops any previously picked image, so switching away from pick and
            // back needs a new pick.
            this.dialog.imageUri = "";
        } else {
            RadioButton rbNoneDialogCctvInfo = this.binding.rbNoneDialogCctvInfo;
            if (checkedId == rbNoneDialogCctvInfo.getId()) {
                this.dialog.imageType = "IMAGE_NONE";
                this.dialog.imageUri = "";
            } else {
                RadioButton rbPickDialogCctvInfo = this.binding.rbPickDialogCctvInfo;
                // An id matching none of the three buttons leaves imageType and imageUri
                // unchanged.
                if (checkedId == rbPickDialogCctvInfo.getId()) {
                    this.dialog.imageType = "IMAGE_PICK";
                    this.dialog.imageUri = "";
                    // ask for an image to be picked
                    Intent intent = new Intent("ACTION_USER");
                    intent.putExtra("what", "IMAGE_PICK");
                    LocalBroadcastManager.getInstance(this.dialog.getContext()).sendBroadcast(intent);
                }
            }
        }
    }
}
