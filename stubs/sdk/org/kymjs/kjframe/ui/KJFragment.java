/*
 * Stand-in for KJFrame's (org.kymjs.kjframe) KJFragment, written from its callers (the library is
 * not served by any registry). onCreateView inflates through inflaterView, binds the @BindView
 * fields against that view (clicks of click = true views go to widgetClick), then calls initData()
 * and initWidget(view): the Tab fragments create their adapters in initData and start loading
 * into them in initWidget.
 */
package org.kymjs.kjframe.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class KJFragment extends Fragment {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	protected void initData() {
	}

	protected void initWidget(View parentView) {
	}

	protected void widgetClick(View v) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflaterView(inflater, container, savedInstanceState);
		AnnotateUtil.initBindView(this, view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				widgetClick(v);
			}
		});
		initData();
		initWidget(view);
		return view;
	}
}
