/*
 * Rebuilds the stored sections for the user's selected categories. It clears all saved sections,
 * then fetches and saves each selected category's apps in sorted order, posting a
 * NewCategoryEventMessage tagged with the request id after each save. EventBus registration lets a
 * StopIntentServiceEventMessage with the same id end the loop early. The remaining-categories
 * counter is set to -1 when the loop ends, whether it finished or was stopped.
 */
package com.drabeza.android.maisapps.services;

import android.app.IntentService;
import android.content.Intent;

import com.contentful.java.cda.model.CDAArray;
import com.drabeza.android.maisapps.MaisAppsApplication;
import com.drabeza.android.maisapps.api.MaisAppsClientAPI;
import com.drabeza.android.maisapps.data.dao.CategoryDAO;
import com.drabeza.android.maisapps.data.model.Category;
import com.drabeza.android.maisapps.data.model.CategorySection;
import com.drabeza.android.maisapps.data.remote.RemoteCategorySectionData;
import com.drabeza.android.maisapps.eventmessage.NewCategoryEventMessage;
import com.drabeza.android.maisapps.eventmessage.StopIntentServiceEventMessage;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class FetchCategoriesSectionsContentService extends IntentService {

	public static final String EXTRA_ID = "extra_new_category_event_id";

	private long mId;

	/**
	 * Volatile because onEvent may set it from the thread posting the stop event while the worker
	 * thread is still looping.
	 */
	private volatile boolean mStopped;

	public FetchCategoriesSectionsContentService() {
		super(FetchCategoriesSectionsContentService.class.getSimpleName());
	}

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		mId = intent.getLongExtra(EXTRA_ID, -1);
		fetch();
	}

	private void fetch() {

		final MaisAppsClientAPI api = MaisAppsClientAPI.getInstance(this);
		// recuperar a lista de categorias selecionadas
		final CategoryDAO fetchCategories = new CategoryDAO();

		List<Category> selectedCategories = fetchCategories.fetchSelectedCategories();
		Collections.sort(selectedCategories);

		// apagar qualquer resquicio de outras atualizacoes..
		fetchCategories.removeAllCategoriesSections();

		for (Category category : selectedCategories) {
			if (mStopped) {
				break;
			}
			CDAArray fetchAppsByCategory = api.fetchAppsByCategory(category.id());
			// Checked again after the network call, so a stop that arrives during a fetch discards
			// that result instead of saving and announcing it.
			if (fetchAppsByCategory != null && !mStopped) {
				CategorySection categorySection = CategorySection.fromRemoteData(category, new RemoteCategorySectionData(fetchAppsByCategory));
				fetchCategories.saveCategorySection(categorySection);
				EventBus.getDefault().post(new NewCategoryEventMessage(mId, category));
			}
		}
		MaisAppsApplication.getInstance().saveNumberOfCategoriesRemainingToDownload(-1);
	}

	public void onEvent(StopIntentServiceEventMessage event) {
		// Only a stop carrying this request's id applies; stops for other ids are ignored.
		if (mId == event.id()) {
			mStopped = true;
			stopSelf();
		}
	}
}
