/*
 * Shows a report dialog with one clickable entry per reason; tapping an entry starts a report
 * about a user and closes the dialog. The reported user's id comes from the host activity's
 * intent, and the upload result comes back through userReportSuccess as a toast. The content view
 * and click wiring are set up only on the path through the (Activity, int) constructor, which the
 * one-argument constructor reaches with the CustomDialog style.
 */
package cn.torlevia.marry.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import cn.torlevia.marry.MarriedApplication;
import cn.torlevia.marry.R;
import cn.torlevia.marry.listener.IUpLoadUserReportCallBack;
import cn.torlevia.marry.model.request.message.RequestUploadUserReport;
import cn.torlevia.marry.util.Util;

public class CZReportDialog extends Dialog implements View.OnClickListener, IUpLoadUserReportCallBack
{
	/**
	 * Host activity, used for inflation, strings and toasts, and to read the reported user's id
	 * from its intent.
	 */
	private Activity context = null;

	public CZReportDialog(Activity context, int theme)
	{
		super(context, theme);
		this.context = context;
		setDialogContentView();
	}

	public CZReportDialog(Activity context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public CZReportDialog(Activity context)
	{
		this(context, R.style.CustomDialog);
		this.context = context;
	}

	/**
	 * Inflates the report layout, routes clicks on each reason entry to onClick, and installs the
	 * view as the dialog content.
	 */
	private void setDialogContentView()
	{
		View view = LayoutInflater.from(context).inflate(
				R.layout.showdialog_report, null);
		view.findViewById(R.id.dialog_tv_report_adv)
				.setOnClickListener(this);
		view.findViewById(R.id.dialog_tv_report_cheat_info)
				.setOnClickListener(this);
		view.findViewById(R.id.dialog_tv_report_porn).setOnClickListener(
				this);
		view.findViewById(R.id.dialog_tv_report_theft_pictures)
				.setOnClickListener(this);
		view.findViewById(R.id.dialog_tv_report_language_attack)
				.setOnClickListener(this);
		view.findViewById(
				R.id.dialog_tv_report_infomation_is_not_true)
				.setOnClickListener(this);
		view.findViewById(R.id.dialog_tv_report_cheat_info)
				.setOnClickListener(this);
		view.findViewById(R.id.dialog_tv_report_other)
				.setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public void onClick(View v)
	{
		// Each case maps a view id to one reason constant of RequestUploadUserReport; ids not
		// listed are ignored and leave the dialog open.
		switch (v.getId())
		{
		case R.id.dialog_tv_report_adv:
			requestReport(RequestUploadUserReport.REASON_ADV);
			// dismiss runs as soon as the request has started, so the dialog closes without
			// waiting for the upload result.
			dismiss();
			break;
			
		case R.id.dialog_tv_report_cheat_info:
			requestReport(RequestUploadUserReport.REASON_CHEAT);
			dismiss();
			break;

		case R.id.dialog_tv_report_porn:
			requestReport(RequestUploadUserReport.REASON_PORN);
			dismiss();
			break;
			
		case R.id.dialog_tv_report_theft_pictures:
			requestReport(RequestUploadUserReport.REASON_THEFT_PICTURES);
			dismiss();
			break;
			
		case R.id.dialog_tv_report_language_attack:
			requestReport(RequestUploadUserReport.REASON_LANGUAGE_ATTACK);
			dismiss();
			break;
			
		case R.id.dialog_tv_report_infomation_is_not_true:
			requestReport(RequestUploadUserReport.REASON_INFORMATION_IS_NOT_TRUE);
			dismiss();
			break;
			
		case R.id.dialog_tv_report_other:
			requestReport(RequestUploadUserReport.REASON_OTHER);
			dismiss();
			break;
		}
	}
	
	/**
	 * Does nothing when no user is logged in, so no loading indicator appears and no request is
	 * made.
	 */
	private void requestReport(int resionId)
	{
		if(MarriedApplication.userInfo != null)
		{
			Util.showLoadingDialog(context, context.getString(R.string.str_reporting));
			// The reported uid is the intent extra "message_from_uid", or 0 when that extra is
			// absent; this dialog is passed as the result callback.
			RequestUploadUserReport.getInstance().requestUploadUserReport(context, MarriedApplication.userInfo.getUid(), context.getIntent().getIntExtra("message_from_uid", 0), resionId, this);
		}
	}

	/**
	 * Called by the upload request and shows the returned msg as a toast; retCode and isSuc are
	 * not consulted here.
	 */
	@Override
	public void userReportSuccess(int retCode, boolean isSuc, String msg)
	{
		Util.toastMessage(context, msg);
	}
	
}
