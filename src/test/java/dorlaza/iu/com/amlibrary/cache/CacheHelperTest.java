/*
 * Tests the storage cache: an image saved in one ad's cache folder is found again by
 * AdDisplayHelper for that ad and not for another, and asking for the external cache fails while
 * storage is unmounted.
 */
package dorlaza.iu.com.amlibrary.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Environment;

import dorlaza.iu.com.amlibrary.data.Ad;
import dorlaza.iu.com.amlibrary.helpers.AdDisplayHelper;
import dorlaza.iu.com.amlibrary.network.download.ContentLengthInputStream;
import dorlaza.iu.com.amlibrary.network.download.IoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every ad built here has the same URL, so only the id tells two ads apart; the strategy comes
     * from getBestCache.
     */
    private Ad ad(long id) {
        Ad ad = new Ad();
        ad.setId(id);
        // The URL carries a query string, so the test takes the file name from
        // IoUtils.extractFileName instead of writing it out.
        ad.setNotificationImageUrl("https://cdn.example/img/offer.png?v=2");
        ad.setCacheStrategy(CacheHelper.getBestCache(context, ad));
        return ad;
    }

    @Test
    public void adImageSavedInItsFolderIsFoundAgainOnlyForThatAd() throws Exception {
        Ad ad = ad(7);
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Saved as AdContentHelper saves a download: under the name taken from the URL.
        CacheHelper.getCache(context, ad.getCacheStrategy(), CacheHelper.getCacheDirforAd(ad))
                .save(IoUtils.extractFileName(ad.getNotificationImageUrl()),
                        new ContentLengthInputStream(new ByteArrayInputStream(image), image.length));

        assertArrayEquals(image, Files.readAllBytes(AdDisplayHelper.getNotificationImageFile(context, ad).toPath()));
        // Ad 8 has the same URL but nothing in its own folder, so no file is found.
        assertNull(AdDisplayHelper.getNotificationImageFile(context, ad(8)));
    }

    @Test
    public void externalCacheIsRefusedWhileStorageIsUnmounted() {
        // Robolectric's external storage state is set to unmounted before the external cache is
        // asked for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertThrows(BaseStorageCache.StorageAvailabilityError.class,
                () -> CacheHelper.getCache(context, BaseStorageCache.CacheStrategy.EXTERNAL, "ad_1"));
    }
}
