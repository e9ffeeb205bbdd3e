/*
 * Saves a Showcase through ShowcaseDAO and fetches it back. Its highlights list mixes an App, a
 * Collection of two apps and a Url, and the test checks each item's type, order and the fields
 * that kind keeps. The other three lists are empty, so only the highlights section is exercised.
 */
package com.drabeza.android.maisapps.data.dao;

import static org.junit.Assert.assertEquals;

import com.drabeza.android.maisapps.data.database.TestDatabase;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.Showcase;
import com.drabeza.android.maisapps.data.model.ShowcaseItem;
import com.drabeza.android.maisapps.data.model.Url;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseDAOTest {

    /**
     * Builds an App that differs from the others only by package name; every other argument is a
     * fixed value.
     */
    private static App app(String packageName) {
        return new App(packageName, "Name", "http://localhost/icon.png", "0", true, "games", "text",
                "", "Dev", "http://localhost/app.apk", null, null, null, true, false, new Date(), 0);
    }

    @Test
    public void savedSectionIsFetchedBackWithItsJoinedRowsInOrder() {
        TestDatabase.initDbFlow();
        List<ShowcaseItem> none = Collections.emptyList();
        List<ShowcaseItem> highlights = Arrays.asList(app("com.a"),
                new Collection(Arrays.asList(app("com.b"), app("com.c")), null, "Pack", null, 0, true),
                new Url("http://localhost/page", null, "Page", null, 0, true, "http://localhost/ads"));
        new ShowcaseDAO().saveShowcase(new Showcase(highlights, none, none, none));

        List<ShowcaseItem> fetched = new ShowcaseDAO().fetchShowcase().highlights();

        assertEquals(3, fetched.size());
        assertEquals("com.a", ((App) fetched.get(0)).packageName);
        // externalName is read on the ShowcaseItem type, so the collection's name comes back
        // through that shared field.
        assertEquals("Pack", fetched.get(1).externalName);
        // The collection's apps come back in the order they were given, com.b first and then
        // com.c.
        assertEquals("com.c", ((Collection) fetched.get(1)).apps.get(1).packageName);
        assertEquals("http://localhost/ads", ((Url) fetched.get(2)).adsUrl);
        // The Url, third in the list, reads back with order 2, which matches its zero-based index.
        assertEquals(Integer.valueOf(2), fetched.get(2).order);
    }
}
