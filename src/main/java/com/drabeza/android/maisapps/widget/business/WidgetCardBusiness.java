/*
 * Contract for widget card loading: move to the next card or the next valid card, or load a given
 * card everywhere or into one widget instance.
 */
package com.drabeza.android.maisapps.widget.business;

import com.drabeza.android.maisapps.widget.model.WidgetContent;
import com.drabeza.maisapps.showcase.widget.ShowcaseWidgetProviderBase;

public interface WidgetCardBusiness {

	void loadNextCard();

	void loadNextValidCard();

	void loadCardToInstance(WidgetContent card, int widgetId, Class<? extends ShowcaseWidgetProviderBase> providerClass);
	
	void loadCard(WidgetContent card);

}
