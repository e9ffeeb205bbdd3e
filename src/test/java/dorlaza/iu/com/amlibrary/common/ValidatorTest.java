/*
 * Checks Validator's string rules: null, blank text and the word "null" all count as null, a
 * package name equal to "null" is refused, and a full https URL on play.google.com passes as an
 * app store URL, while another host or a bare domain with no scheme does not.
 */
package dorlaza.iu.com.amlibrary.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    @Test
    public void blankAndTheWordNullCountAsNull() {
        assertTrue(Validator.isNull(null));
        assertTrue(Validator.isNull("   "));
        assertTrue(Validator.isNull("null"));
        assertFalse(Validator.isValidPackageName("null"));
        assertTrue(Validator.isValidPackageName("com.example.app"));
    }

    @Test
    public void storeUrlMustBeAValidUrlOnGoogle() {
        assertTrue(Validator.isAppStoreURL("https://play.google.com/store/apps/details?id=a.b"));
        assertFalse(Validator.isAppStoreURL("https://example.com/app.apk"));
        assertFalse(Validator.isAppStoreURL("google.com"));
    }
}
