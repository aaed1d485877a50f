/*
 * Template fragment that keeps the attached context in mContext. It inflates the subclass layout
 * id, then calls initComponents and initData on the new view.
 */
package cn.welravia.wisdom.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment template: layout from getFragmentViewId, then initComponents before initData.
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;

	protected abstract int getFragmentViewId();

	protected abstract void initComponents(View view);

	protected abstract void initData(View view);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getFragmentViewId(), container, false);
		initComponents(view);
		// initData runs after initComponents so it can fill views already found; both run before
		// the view is returned to be attached.
		initData(view);
		return view;
	}
}
