/*
 * Builds and migrates the SQLite schema by running named scripts through SqlLiteRunner instead of
 * generating tables from ORM classes. On first creation the create script runs and then onUpgrade
 * is called, so a new database gets both scripts. On a later version increase only the update
 * script runs. Script failures go to ErrorHandler and are not rethrown, so opening the database
 * carries on even when a script fails.
 */
package com.cyvotia.app400500.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app400500.error.DBException;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.sql.SqlLiteRunner;
import com.cyvotia.app400500.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
	
	
	private static final String SCRIPT_CREATE_NAME = "db_create.xml";
	private static final String SCRIPT_UPDATE_NAME = "db_update.xml";
	
	/**
	 * Kept because SqlLiteRunner.execute takes a context when it runs a script.
	 */
	private Context context;
	/**
	 * Used only in the creation log message.
	 */
	private String databaseName;
	
	public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		
		super(context, databaseName, factory, databaseVersion);
		this.context = context;
		this.databaseName = databaseName;
		
	}

	/* (non-Javadoc)
	 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase, com.j256.ormlite.support.ConnectionSource)
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB "+this.databaseName);
		SqlLiteRunner scriptRunner = new SqlLiteRunner(db, SCRIPT_CREATE_NAME);
		try {
			scriptRunner.execute(this.context);
		} catch (DBException e) {
			ErrorHandler.handleException(e);
		}
		
		// Versions 0 to 1 pass the newVersion greater than oldVersion test, so the update script
		// runs on top of the create script.
		onUpgrade(db, cs, 0, 1);
	}

	/* (non-Javadoc)
	 * @see com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, com.j256.ormlite.support.ConnectionSource, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
		
		// Any version increase runs the same single update script, whatever the gap between
		// versions. That script must therefore apply cleanly over any older schema, including one
		// the create script has just built.
		if (newVersion > oldVersion) {
			SqlLiteRunner scriptRunner = new SqlLiteRunner(db, SCRIPT_UPDATE_NAME);
			try {
				scriptRunner.execute(this.context);
			} catch (DBException e) {
				ErrorHandler.handleException(e);
			}
		}
	}
}
