/*
 * Maps layout resource ids to data-binding classes for eight layouts. getDataBinder turns a layout
 * id into a case number through viewIdToLayoutId, checks the root view's tag against the tag
 * expected for that layout, and only then builds the binding. An id that is not registered yields
 * null, and collectDependencies supplies the library's base adapters mapper as a further mapper.
 */
package com.garlarel.quarilor;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.cctv.databinding.CctvInfoBindingImpl;
import app.cctv.databinding.CctvItemBinding;
import app.cctv.databinding.DialogCctvInfoBindingImpl;
import app.cctv.databinding.DialogDeleteBinding;
import app.cctv.databinding.DialogErrorBinding;
import app.cctv.databinding.DialogHelpBinding;
import app.cctv.databinding.HomeBindingImpl;
import app.cctv.databinding.VideoBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

	public DataBinderMapperImpl() { }

	@Override
	public List<DataBinderMapper> collectDependencies() {
		// A single dependency is listed, so the list is sized to one.
		ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
		arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		return arrayList;
	}

	/**
	 * Keys are layout resource ids and values are the case numbers 1 to 8; SparseIntArray.get
	 * returns 0 for a missing key, which is why callers test for a value greater than 0.
	 */
	public static final SparseIntArray viewIdToLayoutId = new SparseIntArray(8);

	static {
		viewIdToLayoutId.put(R.layout.activity_cctv, 1);
		viewIdToLayoutId.put(R.layout.activity_home, 2);
		viewIdToLayoutId.put(R.layout.activity_video, 3);
		viewIdToLayoutId.put(R.layout.dialog_cctv_info, 4);
		viewIdToLayoutId.put(R.layout.dialog_delete, 5);
		viewIdToLayoutId.put(R.layout.dialog_error, 6);
		viewIdToLayoutId.put(R.layout.dialog_help, 7);
		viewIdToLayoutId.put(R.layout.rv_cctv, 8);
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int i) {
		// For example R.layout.dialog_error gives 6 and reaches the dialog_error case, while an
		// unregistered id gives 0 and falls through to return null.
		int localizedLayoutId = viewIdToLayoutId.get(i);
		if(localizedLayoutId > 0) {
			Object tag = view.getTag();
			// The tag check comes before the switch, so a registered layout whose root has no tag
			// fails here, whichever case it would reach.
			if(tag == null) {
				throw new RuntimeException("view must have a tag");
			}
			switch(localizedLayoutId) {
				case 1:
					// The tag must equal the layout/<name>_0 string for that layout; a tag from
					// any other layout throws instead of building a binding for the wrong view
					// tree.
					if("layout/activity_cctv_0".equals(tag)) {
						return new CctvInfoBindingImpl(dataBindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_cctv is invalid. Received: " + tag);
				case 2:
					if("layout/activity_home_0".equals(tag)) {
						return new HomeBindingImpl(dataBindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
				case 3:
					if("layout/activity_video_0".equals(tag)) {
						return new VideoBindingImpl(dataBindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for activity_video is invalid. Received: " + tag);
				case 4:
					if("layout/dialog_cctv_info_0".equals(tag)) {
						return new DialogCctvInfoBindingImpl(dataBindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for dialog_cctv_info is invalid. Received: " + tag);
				case 5:
					if("layout/dialog_delete_0".equals(tag)) {
						return new DialogDeleteBinding(dataBindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for dialog_delete is invalid. Received: " + tag);
				case 6:
					if("layout/dialog_error_0".equals(tag)) {
						return new DialogErrorBinding(dataBindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for dialog_error is invalid. Received: " + tag);
				case 7:
					if("layout/dialog_help_0".equals(tag)) {
						return new DialogHelpBinding(dataBindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for dialog_help is invalid. Received: " + tag);
				case 8:
					if("layout/rv_cctv_0".equals(tag)) {
						return new CctvItemBinding(dataBindingComponent, view);
					}
					throw new IllegalArgumentException("The tag for rv_cctv is invalid. Received: " + tag);
				// No registered value leads here, because every stored value has its own case.
				default:
			}
		}
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] viewArr, int i) {
		// For a registered id this overload throws when the first view has no tag; in every other
		// case it returns null, including for registered layouts with tagged views.
		if(viewArr != null && viewArr.length != 0 && viewIdToLayoutId.get(i) > 0 && viewArr[0].getTag() == null) {
			throw new RuntimeException("view must have a tag");
		}
		return null;
	}

}
