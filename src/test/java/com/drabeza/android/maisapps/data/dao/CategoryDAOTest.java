/*
 * Saves a category list and a selection to the DBFlow database, then reads both back through
 * CategoryDAO. The selection is stored by id, and its name comes from the saved categories. A
 * second saveCategories call replaces the list, and the selection of a surviving id is kept.
 */
package com.drabeza.android.maisapps.data.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drabeza.android.maisapps.data.database.TestDatabase;
import com.drabeza.android.maisapps.data.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryDAOTest {

    @Test
    public void categoriesAreReadBackWithTheirSelectionAndResynced() {
        TestDatabase.initDbFlow();
        CategoryDAO dao = new CategoryDAO();
        dao.saveCategories(new ArrayList<>(Arrays.asList(new Category("games", "Games"), new Category("music", "Music"))));
        // The selected category is built from its id only; the next assertion shows that its name
        // is filled in from the saved list.
        dao.saveSelectedCategories(Collections.singletonList(new Category("music")));

        assertEquals(2, dao.fetchCategories().size());
        List<Category> selected = dao.fetchSelectedCategories();
        assertEquals(1, selected.size());
        assertEquals("Music", selected.get(0).name());

        // A later list renames the kept category, keeps its selection and drops the other one.
        dao.saveCategories(new ArrayList<>(Collections.singletonList(new Category("music", "Songs"))));
        assertEquals("Songs", dao.fetchSelectedCategories().get(0).name());
        // games is absent from the second list, so looking it up by id gives null.
        assertNull(dao.fetchCategoryWithId("games"));
    }
}
