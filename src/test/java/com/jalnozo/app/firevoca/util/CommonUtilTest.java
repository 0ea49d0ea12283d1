/*
 * Feeds getRealPathFromURI two cursors through Robolectric's shadow content resolver, one without
 * a "_data" column and one with it but empty, and checks both the fallback path and that the
 * cursor ends up closed.
 */
package com.jalnozo.app.firevoca.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;

/** A content Uri's file path: a provider with no "_data" column or no row gives the Uri's own path. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void aContentUriWithoutADataColumnOrRowGivesItsOwnPathAndClosesTheCursor() {
        Uri uri = Uri.parse("content://com.example.test/images/7");
        RoboCursor noDataColumn = new RoboCursor();
        noDataColumn.setColumnNames(Arrays.asList("_id"));
        // One row exists, so only the missing column forces the fallback.
        noDataColumn.setResults(new Object[][]{{7}});
        RoboCursor noRow = new RoboCursor();
        noRow.setColumnNames(Arrays.asList("_data"));
        noRow.setResults(new Object[0][]);
        for (RoboCursor cursor : new RoboCursor[]{noDataColumn, noRow}) {
            // Replaces the previous pass's cursor for this Uri.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
            // "/images/7" is the path part of the Uri after its authority.
            assertEquals("/images/7", CommonUtil.INSTANCE.getRealPathFromURI(uri));
            assertTrue(cursor.isClosed());
        }
    }
}
