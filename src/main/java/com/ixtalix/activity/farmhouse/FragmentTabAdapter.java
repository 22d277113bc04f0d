package com.ixtalix.activity.farmhouse;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows one fragment of a list in a container, picked by the checked button of a RadioGroup: the
 * i-th button shows the i-th fragment. The fragment of the button checked when the adapter is made
 * (the first one if none is) is shown at once. A fragment is added the first time it is shown and
 * hidden, not removed, when another button is checked, so each tab keeps its state.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final int containerId;
	private final RadioGroup radioGroup;
	private int currentIndex = -1;
	private OnRgsExtraCheckedChangedListener extraListener;

	public FragmentTabAdapter(View root, FragmentActivity activity, List<Fragment> fragments,
			int containerId, RadioGroup radioGroup) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		this.radioGroup = radioGroup;
		int index = indexOf(radioGroup.getCheckedRadioButtonId());
		if (index < 0) {
			index = 0;
		}
		showTab(index);
		radioGroup.setOnCheckedChangeListener(this);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.extraListener = listener;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = indexOf(checkedId);
		if (index < 0 || index >= fragments.size()) {
			return;
		}
		showTab(index);
		if (extraListener != null) {
			extraListener.OnRgsExtraCheckedChanged(group, checkedId, index);
		}
	}

	/** Position of the button among the group's children, or -1. */
	private int indexOf(int checkedId) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (radioGroup.getChildAt(i).getId() == checkedId) {
				return i;
			}
		}
		return -1;
	}

	private void showTab(int index) {
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		if (currentIndex >= 0) {
			ft.hide(fragments.get(currentIndex));
		}
		Fragment fragment = fragments.get(index);
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(containerId, fragment);
		}
		ft.commit();
		currentIndex = index;
	}
}
