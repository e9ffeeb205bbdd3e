/*
 * Drives the showcase the way a user would, on data served by ContentServer, which
 * ShowcaseTestBase starts. It taps daily and highlight items, adds a home category through the
 * edit screen, and runs searches. Each test opens the app with open(), clicks views, and reads the
 * next started activity from the Robolectric shadow. It launches that activity through Host only
 * when it needs to read the texts on it.
 */
package com.drabeza.android.maisapps.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drabeza.android.host.Host;
import com.drabeza.android.maisapps.activity.ApplicationSearchActivity;
import com.drabeza.android.maisapps.activity.CategoriesDetailActivity;
import com.drabeza.android.maisappscore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** What the user does on the showcase: taps, editing the home categories, search. */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseActionsTest extends ShowcaseTestBase {

    @Test
    public void tappingAnItemOpensTheAppItsStorePageTheCollectionOrTheUrl() throws Exception {
        // Registers a launcher activity for the notes package so that the package manager reports
        // the app as installed; tapping its daily item then starts it instead of the store page.
        ComponentName notes = new ComponentName("com.example.stub.notes", "com.example.stub.notes.Main");
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(notes,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        Activity main = open();
        ShadowActivity shadow = shadowOf(main);

        RecyclerView daily = (RecyclerView) main.findViewById(R.id.listviewApps);
        // Daily item 0 is the racer app, which is not registered, so the tap opens its store page
        // by market URI.
        daily.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("market://details?id=com.example.stub.racer", shadow.getNextStartedActivity().getDataString());
        daily.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Item 1 is the notes app registered above, so the tap starts its launcher component.
        assertEquals(notes, shadow.getNextStartedActivity().getComponent());

        // highlights: puzzle app, promotion URL, tools collection; page 3 is the middle copy's first
        highlight(main, 4).performClick();
        Intent url = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        // The page opens with ACTION_VIEW. startsWith allows extra query text after the page
        // address, and the message shows the actual string if the check fails.
        assertTrue(url.getDataString(), url.getDataString().startsWith("http://127.0.0.1:8089/pages/promo.html"));
        highlight(main, 5).performClick();
        Intent collection = shadow.getNextStartedActivity();
        assertEquals(CategoriesDetailActivity.class.getName(), collection.getComponent().getClassName());
        // The collection opens the category detail screen, with the collection's name passed as
        // its title.
        assertEquals("Ferramentas úteis", collection.getStringExtra("extra_title"));
    }

    /**
     * Moves the pager to the page without animation and returns the view of the fragment that the
     * adapter gives for that position.
     */
    private static View highlight(Activity main, int page) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.highlights);
        pager.setCurrentItem(page, false);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).getView();
    }

    @Test
    public void anAddedHomeCategoryGetsARowWhoseTitleOpensIt() throws Exception {
        Activity main = open();
        // The edit button starts the edit screen for a result; its request intent is kept so the
        // result can be sent back later.
        main.findViewById(R.id.vitrine_edit_categories_button).performClick();
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        // After settling, the edit screen is taken as the last entry in Host.screens.
        Host.settle();
        Activity edit = Host.screens.get(Host.screens.size() - 1);
        ListView all = (ListView) edit.findViewById(R.id.edit_categories_list);
        all.getChildAt(0).findViewById(R.id.edit_categories_edit_button).performClick(); // Ferramentas
        edit.findViewById(R.id.edit_categories_confirm_button).performClick();
        // The edit screen's result code and intent are passed to the main screen through its
        // shadow, as happens when that screen returns.
        shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Host.settle();

        ViewGroup footer = (ViewGroup) main.findViewById(R.id.footerlayout);
        List<String> rows = new ArrayList<>();
        // Only footer children that contain a category_title count as category rows; other
        // children are skipped.
        for (int i = 0; i < footer.getChildCount(); i++) {
            TextView title = (TextView) footer.getChildAt(i).findViewById(R.id.category_title);
            if (title != null) rows.add(title.getText().toString());
        }
        // The existing row stays first, and the added category comes after it.
        assertEquals("[Apps exclusivos, Ferramentas]", rows.toString());

        // Child 1 is the added row; clicking its title starts the category screen, which Host
        // launches so its texts can be read.
        footer.getChildAt(1).findViewById(R.id.vitrine_categoria_row_title).performClick();
        Activity category = Host.launch(shadowOf(main).getNextStartedActivity());
        assertTrue(Host.texts(category).containsAll(List.of("Ferramentas", "Quick Notes", "Torch Light")));
    }

    @Test
    public void searchFindsTheAppsHoldingAWordAndNoneForAnUnknownOne() throws Exception {
        Activity search = Host.launch(new Intent(Host.app(), ApplicationSearchActivity.class));
        // The word matches three apps, and the empty view stays hidden while there are results.
        assertEquals(3, search(search, "Club"));
        assertEquals(View.GONE, search.findViewById(R.id.search_empty).getVisibility());
        // An unknown word gives an empty adapter, and the empty view becomes visible.
        assertEquals(0, search(search, "zyxwv"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());
    }

    /**
     * Types the word, submits it, and waits until the results grid gets an adapter, then returns
     * that adapter's count.
     */
    private static int search(Activity screen, String word) throws Exception {
        GridView results = (GridView) screen.findViewById(R.id.search_results);
        // Clearing the adapter first lets the loop below wait for this search's adapter rather
        // than see the previous one.
        results.setAdapter(null);
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery(word, true);
        // the search task queues behind the start's advertising-id lookup, which waits for Play services
        for (int i = 0; i < 200 && results.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no adapter arrived within the limit, this throws a NullPointerException and the test
        // fails.
        return results.getAdapter().getCount();
    }
}
