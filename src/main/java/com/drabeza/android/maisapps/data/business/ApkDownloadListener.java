/*
 * Connects a caller to changes in the AppDownloadEntity table through a DBFlow
 * FlowContentObserver. The expected order is: construct, attach a listener with
 * setNewNotificationListener, then registerForContentContentChanges, and finally
 * unregisterForContentContentChanges when done. On every reported save, the listener gets the
 * whole current list of wishlist downloads that are not installed, not just the row that changed.
 */
package com.drabeza.android.maisapps.data.business;

import android.content.Context;

import com.drabeza.android.maisapps.data.entity.AppDownloadEntity;
import com.drabeza.android.maisapps.data.model.AppDownload;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class ApkDownloadListener {
	private FlowContentObserver mFlowContentObserver;
	private Context mContext;

	public interface DownloadListener{
		public void downloadStatusChanged(List<AppDownload> listAppDownload);
	}

	public ApkDownloadListener(Context context) {
		this.mContext = context;
		// Built with the same fixed authority string that NotificationBadgeListener uses.
		mFlowContentObserver = new FlowContentObserver("com.drabeza.android.movileapps");
	}

	public void registerForContentContentChanges(){
		mFlowContentObserver.registerForContentChanges(mContext, AppDownloadEntity.class);
	}

	public void unregisterForContentContentChanges(){
		mFlowContentObserver.unregisterForContentChanges(mContext);
	}

	public void setNewNotificationListener(final DownloadListener listener) {
		mFlowContentObserver.addModelChangeListener(new FlowContentObserver.OnModelStateChangedListener() {
			@Override
			public void onModelStateChanged(Class<?> table, BaseModel.Action action, SQLOperator[] primaryKeyValues) {
				// Only SAVE actions trigger a refresh, so a deleted row does not notify the
				// listener.
				if(action == BaseModel.Action.SAVE) {
					updateUi(listener);
				}
			}
		});
	}

	//TODO: this is called even if there was no changes on values
	private void updateUi(DownloadListener listener) {
		// Each event builds a new WishlistBusiness and re-queries every stored download plus its
		// install state, so the cost grows with the table size.
		listener.downloadStatusChanged(new WishlistBusiness(mContext).getAllAppsNotInstalled());
	}

}
