/*
 * Sets up the ORMLite database helper from configuration and starts a background purge of feed
 * entities. Creation reads db.version (default 1) and db.name (default cyvotia.db), or uses a
 * random name in test mode. It then installs a helper factory that uses those values and asks the
 * singleton manager for a helper. Destruction cancels the purge, releases the singleton helper and
 * clears the DAO cache. setTestMode must be called before creation to take effect.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;

import com.cyvotia.app400500.SystemManager;
import com.cyvotia.app400500.error.ErrorHandler;
import com.cyvotia.app400500.feed.FeedEntityPurgerTask;
import com.cyvotia.app400500.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app400500.orm.SingletonOpenHelperManager;
import com.cyvotia.app400500.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

public class ORMSystem extends BaseSystem {
    
    private OrmLiteSqliteOpenHelper helper;
    
    private FeedEntityPurgerTask purger = null;
    
    private String dbName;
    
    private int dbVersion;
    
    private boolean testMode = false;

    @Override
    protected boolean doOnCreate( Context context ) throws Exception {
        
        dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig()
            .getIntProperty( "db.version", 1 );
        
        if( testMode ) {
            // Each test run gets its own database name from the Base64 text of a random double, so
            // tests do not reuse an earlier run's name.
            dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes()); 
        } else {
            dbName = SystemManager.getInstance()
                .getConfigSystem().getSysConfig().getStringProperty( "db.name", "cyvotia.db" );
        }
        
        // The factory reads dbName and dbVersion only when the manager calls it, so both fields
        // must already be set, as they are above.
        OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory() {
            @Override
            public OrmLiteSqliteOpenHelper getHelper( Context context ) {
                return new CyvoTiaOrmLiteSqliteOpenHelper( 
                    context, dbName, null, dbVersion );
            }
        };
        
        SingletonOpenHelperManager.getInstance().setFactory( factory );
        
        helper = SingletonOpenHelperManager.getInstance().getHelper( context );
        
        // A purge from an earlier creation is cancelled before a new one starts; test mode skips
        // the purge entirely.
        if( helper != null && !testMode ) {
            if( purger != null )
                purger.cancel( true );
            purger = new FeedEntityPurgerTask();
            purger.execute(context);
        }
        
        return ( helper != null );
    }
    
    @Override
    public boolean isAutoInit() {
        return false;
    }
    
    @Override
    protected void doOnDestroy( Context context ) throws Exception {
        try {
            if( purger != null ) {
                purger.cancel( true );
                purger = null;
            }
            SingletonOpenHelperManager.getInstance().release();
        } catch( Exception e ) {
            ErrorHandler.handleException( e );
        } finally {
            // Runs in finally, so the DAO cache is cleared whether or not cancelling and releasing
            // succeed.
            DaoManager.clearCache();
        }
        super.doOnDestroy( context );
    }

    public final String getDbName() {
        return dbName;
    }

    public final int getDbVersion() {
        return dbVersion;
    }

    public final OrmLiteSqliteOpenHelper getHelper() {
        return helper;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

}
