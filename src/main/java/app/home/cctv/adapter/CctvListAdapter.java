package app.home.cctv.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garlarel.quarilor.R;

import app.cctv.CctvInfo;
import app.cctv.databinding.CctvItemBinding;
import app.cctv.databinding.DialogCctvInfoBinding;
import app.cctv.databinding.DialogDeleteBinding;
import app.cctv.viewmodel.CctvRepository;
import app.quarilor.video.dialog.CancelDialogListener;
import app.quarilor.video.dialog.CloseDialogListener;
import app.quarilor.video.dialog.DeleteCctvListener;
import app.quarilor.video.dialog.DismissDialogListener;
import app.quarilor.video.dialog.ImageChoiceListener;
import app.quarilor.video.dialog.SaveCctvInfoListener;
import app.quarilor.video.dialog.SaveNewCctvListener;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Adapter of the saved CCTV list. Each row's buttons open the edit, delete and connect dialogs;
 * imageType and imageUri hold the image choice of the open edit dialog.
 */
public final class CctvListAdapter extends RecyclerView.Adapter<CctvListAdapter.ViewHolder> {

    public final CctvRepository repo;
    /**
     * Read on every bind. Whoever replaces it must also call a notify method, because the adapter
     * never notifies itself.
     */
    public ArrayList<CctvInfo> items = new ArrayList<>();
    /**
     * Shared by every edit dialog, so opening one overwrites the choice of any earlier one.
     */
    public String imageType = "";
    public String imageUri = "";
    /**
     * Null until onAttachedToRecyclerView. Binding rows and opening dialogs both need the adapter
     * attached first.
     */
    private Context context;

    public CctvListAdapter(CctvRepository repo) {
        this.repo = repo;
    }

    /**
     * The context of the RecyclerView this adapter is attached to.
     */
    public final Context getContext() {
        return context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CctvItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.rv_cctv, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listeners capture this object and keep it until the row is bound again, even if
        // items is replaced meanwhile.
        CctvInfo info = items.get(position);
        CctvItemBinding binding = holder.binding;
        binding.tvName.setText(info.name);
        // A row without a saved picture shows the camera icon.
        if (info.imageUri.length() != 0) {
            Glide.with(context).load(info.imageUri).into(binding.ivImage);
        } else {
            // Clearing cancels any load still pending for this recycled view, so an earlier row's
            // picture cannot land here.
            Glide.with(context).clear(binding.ivImage);
            binding.ivImage.setImageResource(R.drawable.ic_baseline_videocam_on_24);
        }
        binding.btEdit.setOnClickListener(view -> showEditDialog(info));
        binding.btDelete.setOnClickListener(view -> showDeleteDialog(info));
        binding.btConnect.setOnClickListener(view -> showConnectDialog(info));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void showEditDialog(CctvInfo info) {
        DialogCctvInfoBinding binding = DialogCctvInfoBinding.inflate(LayoutInflater.from(context));
        binding.etNameDialogCctvInfo.setText(info.name);
        binding.etIdDialogCctvInfo.setText(info.id);
        binding.etPwDialogCctvInfo.setText(info.pw);
        binding.cbPwDialogCctvInfo.setChecked(info.saveChecked == 1);
        // Seeded from the row, so saving without touching the radios keeps the stored choice and
        // URI.
        imageType = info.image;
        imageUri = info.imageUri;
        if (Objects.equals(info.image, "IMAGE_PICK")) {
            binding.rbPickDialogCctvInfo.setChecked(true);
        } else if (Objects.equals(info.image, "IMAGE_NONE")) {
            binding.rbNoneDialogCctvInfo.setChecked(true);
        } else {
            binding.rbAutoDialogCctvInfo.setChecked(true);
        }
        // Set after the initial check, so opening the dialog neither asks for a picture nor
        // clears the saved one.
        binding.rgImageDialogCctvInfo.setOnCheckedChangeListener(new ImageChoiceListener(this, binding));
        // The buttons are wired after show, to the dialog instance they close.
        AlertDialog dialog = showDialog(binding.getRoot());
        binding.btOkDialogCctvInfo.setOnClickListener(new SaveNewCctvListener(this, binding, info, dialog));
        binding.btCancelDialogCctvInfo.setOnClickListener(new CancelDialogListener(dialog));
    }

    private void showDeleteDialog(CctvInfo info) {
        DialogDeleteBinding binding = DialogDeleteBinding.inflate(LayoutInflater.from(context));
        AlertDialog dialog = showDialog(binding.getRoot());
        // rowId is the num column, so the delete targets that row.
        binding.btDelete.setOnClickListener(new DeleteCctvListener(this, info.rowId, dialog));
        binding.btCancel.setOnClickListener(new CloseDialogListener(dialog));
    }

    /**
     * Password mode: only the password row shows, under the camera's name.
     */
    private void showConnectDialog(CctvInfo info) {
        DialogCctvInfoBinding binding = DialogCctvInfoBinding.inflate(LayoutInflater.from(context));
        binding.tvTitleDialogCctvInfo.setText(info.name);
        binding.llIdDialogCctvInfo.setVisibility(View.GONE);
        binding.llImageDialogCctvInfo.setVisibility(View.GONE);
        binding.etPwDialogCctvInfo.setText(info.pw);
        // saveChecked is read as checked only when it equals 1, as in the edit dialog.
        binding.cbPwDialogCctvInfo.setChecked(info.saveChecked == 1);
        AlertDialog dialog = showDialog(binding.getRoot());
        binding.btOkDialogCctvInfo.setOnClickListener(new SaveCctvInfoListener(this, binding, info, dialog));
        binding.btCancelDialogCctvInfo.setOnClickListener(new DismissDialogListener(dialog));
    }

    private AlertDialog showDialog(View view) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the dialog layout's own shape show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final CctvItemBinding binding;

        public ViewHolder(CctvItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
