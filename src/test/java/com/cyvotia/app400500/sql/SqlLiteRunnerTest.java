/*
 * Checks that SqlLiteRunner.execute throws DBException when a statement fails or the script is
 * absent, and that a later script still runs on the same in-memory database.
 */
package com.cyvotia.app400500.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app400500.error.DBException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlLiteRunnerTest {

    @Test
    public void failingStatementOrMissingScriptThrowsDBException() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // This table already exists before the runner starts, which makes a statement of
        // db_create.xml fail partway through the script.
        db.execSQL("CREATE TABLE feedentity (id INTEGER)");

        // the third statement of db_create.xml fails; the first two stay applied
        assertFails(new SqlLiteRunner(db, "db_create.xml"), context);
        // queryNumEntries throws on a missing table, so a count of 0 shows that Feed and Entity
        // were created.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "Feed"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "Entity"));

        assertFails(new SqlLiteRunner(db, "no_such_script.xml"), context);
        // db_update.xml must run without an exception on this partly created database.
        new SqlLiteRunner(db, "db_update.xml").execute(context);
    }

    private static void assertFails(SqlLiteRunner runner, Context context) {
        try {
            runner.execute(context);
            fail("no DBException");
        } catch (DBException expected) {
            // the script stops at the failure
        }
    }
}
