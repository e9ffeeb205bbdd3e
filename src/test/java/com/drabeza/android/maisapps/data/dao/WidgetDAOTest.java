/*
 * Saves widget cards through WidgetDAO and checks how the next offline card is picked by order.
 * The pick is tested both directly and through the async fetch. On the async path, the AsyncTask
 * work is made to run inline, and the result reaches the listener only when the main looper is
 * idled.
 */
package com.drabeza.android.maisapps.data.dao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drabeza.android.maisapps.data.database.TestDatabase;
import com.drabeza.android.maisapps.data.entity.WidgetContentEntity;
import com.drabeza.android.maisapps.data.entity.WidgetContentUrlEntity;
import com.drabeza.android.maisapps.widget.model.WidgetContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class WidgetDAOTest {

    /**
     * Builds a URL card with the given identifier, order and offline flag; every other field is
     * the same for all cards.
     */
    private static WidgetContentUrlEntity card(String identifier, int order, boolean offline) {
        return new WidgetContentUrlEntity(new WidgetContentEntity("URL", order, offline, identifier, 5000L, 0L),
                "Card", "com.a", null, null, null, null, "label", "text", true, "http://localhost/card", false);
    }

    @Test
    public void offlineCardsAreReadBackInOrder() {
        TestDatabase.initDbFlow();
        WidgetDAO dao = new WidgetDAO();
        // The cards are saved out of order, and the fourth one is online.
        dao.saveOrUpdate(Arrays.asList(card("second", 2, true), card("third", 3, true), card("first", 1, true),
                card("online", 4, false)), false);

        // Order 1 is followed by 2 and order 2 by 3; asking past the last order, with 9, wraps
        // around to 1.
        assertEquals(2, dao.getNextValidCardOrder(1));
        assertEquals(3, dao.getNextValidCardOrder(2));
        assertEquals(1, dao.getNextValidCardOrder(9));

        final WidgetContent[] next = new WidgetContent[1];
        // Runs AsyncTask work on the calling thread, so the background step is done by the time
        // getNextCardAsync returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        dao.getNextCardAsync(1, new DataFetchListener<WidgetContent>() {
            @Override
            public void onFetchFinish(WidgetContent content) {
                next[0] = content;
            }
        });
        // The result is posted to the main looper, which Robolectric's paused looper runs only
        // when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second", next[0].identifier());
    }
}
