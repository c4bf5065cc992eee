/*
 * Progress dialog tied to a Handle: when the user cancels it, the Handle's request is cancelled
 * and, if that request is marked finish, the owning Activity is closed too. setIslock blocks this
 * cancel path while the lock is set.
 */
package com.telsator.oa.ui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.telsator.oa.handle.Handle;

public class Progress extends ProgressDialog {
	private Handle handle;
	/**
	 * When true, cancel() does nothing, so the dialog stays open on back presses.
	 */
	private boolean isLock;   //是否锁定推出方式
	 /**
	  * Cast to Activity in cancel(), so it must be an Activity when the request is marked finish.
	  */
	 private Context context;

	public Progress(Context context, int theme) {
		super(context, theme);
		   this.context = context;
	}
	
	
	public Progress(Context context) {
		super(context);
		this.context =context;
	}
	
	public Progress(Context context, Handle handle) {
		super(context);
		this.handle=handle;
		this.context =context;

	}

	public Progress(Context context, Handle handle, int theme) {
		super(context, theme);
		this.handle=handle;
		this.context =context;

	}
	
	/**
	 * Closes the dialog directly, skipping the lock check and the Handle.
	 */
	public void progressCancel(){
		super.cancel();
	}

	/**
	 * @param handle the handle to set
	 */
	public void setHandle(Handle handle) {
		this.handle = handle;
	}


	/**
	 * @return the islock
	 */
	public boolean isIslock() {
		return isLock;
	}

	/**
	 * @param islock the islock to set
	 */
	public void setIslock(boolean islock) {
		this.isLock = islock;
	}

	@Override
	public void cancel(){
		// Requires a non-null Handle with a request; otherwise this dereference fails.
		if (!isIslock()) {
			handle.cancel();
			super.cancel();
			if (handle.getRequest().isFinish()) {
				((Activity)context).finish();
			}
		}
	}

}
