/*
 * Checks under Robolectric that the manifest names MutiApplication as the application class and
 * that resource ids written as plain numbers still resolve to the expected entry names, so a
 * resource change that renumbers them fails here.
 */
package com.zenvatro.alifunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void manifestApplicationAndPinnedIdsLoad() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MutiApplication);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // ResetPasswordActivity's @OnClick and the tlog R classes name these by number
        assertEquals("close", res.getResourceEntryName(2131230952));
        assertEquals("reset", res.getResourceEntryName(2131231191));
        // the checked-in tlog R classes
        assertEquals(0x7f0d00cb, R.string.app_name);
        assertEquals("tbrest_test", res.getResourceEntryName(0x7f040009));
    }
}
