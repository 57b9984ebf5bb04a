/*
 * Static helpers that build light-themed alert dialogs and a spinner wait dialog. The show*
 * methods build and display the dialog at once and return it, so callers can dismiss it later.
 * getWaitDialog only builds one, so the caller must call show() itself.
 */
package com.meizu.gamesdk.gamecenter.platform;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class WidgetHelper {

	public static AlertDialog showOKAndCancelDialog(Context context,
			String title, String message, String okBtnTitle,
			String cancelBtnTitle, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener,
			DialogInterface.OnCancelListener backListener,
			DialogInterface.OnDismissListener dismissListener,
			int iconId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		if (title != null) {
			builder.setTitle(title);
		}
		// Ids of zero or below mean no icon, so callers pass 0 to skip it.
		if (iconId > 0) {
			builder.setIcon(iconId);
		}
		builder.setMessage(message).setPositiveButton(okBtnTitle, okListener);
		builder.setNegativeButton(cancelBtnTitle, cancelListener);
		if (backListener != null) {
			builder.setOnCancelListener(backListener);
		}
		if (dismissListener != null) {
			builder.setOnDismissListener(dismissListener);
		}
		// Back presses and outside touches don't cancel the dialog, so backListener only runs if
		// code calls cancel() on the returned dialog.
		builder.setCancelable(false);
		return builder.show();
	}

	/**
	 * Single-button variant that is never cancelable, so it closes only through the OK button or a
	 * dismiss by code.
	 */
	public static AlertDialog showOKDialog(Context context,
			String title, String message, String okBtnTitle, DialogInterface.OnClickListener okListener,
			int iconId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		if (title != null) {
			builder.setTitle(title);
		}
		if (iconId > 0) {
			builder.setIcon(iconId);
		}
		builder.setMessage(message).setPositiveButton(okBtnTitle, okListener);
		builder.setCancelable(false);
		return builder.show();
	}
	
	/**
	 * Same as showOKAndCancelDialog, but the message is a CharSequence, so styled text such as a
	 * Spanned built from HTML keeps its formatting.
	 */
	public static AlertDialog showOKAndCancelHtmlDialog(Context context,
			String title, CharSequence message, String okBtnTitle,
			String cancelBtnTitle, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener,
			DialogInterface.OnCancelListener backListener,
			DialogInterface.OnDismissListener dismissListener,
			int iconId) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		if (title != null) {
			builder.setTitle(title);
		}
		if (iconId > 0) {
			builder.setIcon(iconId);
		}
		builder.setMessage(message).setPositiveButton(okBtnTitle, okListener);
		builder.setNegativeButton(cancelBtnTitle, cancelListener);
		if (backListener != null) {
			builder.setOnCancelListener(backListener);
		}
		if (dismissListener != null) {
			builder.setOnDismissListener(dismissListener);
		}
		builder.setCancelable(false);
		return builder.show();
	}
	
	public static ProgressDialog getWaitDialog(Context waiting_context,
			String msg, boolean cancelAble) {
		ProgressDialog dialog = new ProgressDialog(waiting_context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg);
		// Only cancelAble decides whether the back key can close it; touches outside never do.
		dialog.setIndeterminate(false);
		dialog.setCancelable(cancelAble);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}	
	
	/**
	 * Unlike the other helpers, an empty title is skipped like a null one and a null message is
	 * left unset. The caller also chooses whether back cancels the dialog, which then calls
	 * cancelListener.
	 */
	public static AlertDialog showMessageDialog(Context context, String title,
			String msg, String okMsg,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnCancelListener cancelListener,
			int iconId, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		
		if (title != null && title.length() > 0) {
			builder.setTitle(title);
		}
		
		if (msg != null) {
			builder.setMessage(msg);
		}
		if (iconId > 0) {
			builder.setIcon(iconId);
		}

		builder.setPositiveButton(okMsg, okListener);
		builder.setCancelable(cancelable);
		if (cancelListener != null) {
			builder.setOnCancelListener(cancelListener);
		}

		return builder.show();
	}
}
