/*
 * Picks an external storage manager by platform API level on creation and drops it on destroy.
 */
package com.cyvotia.app400500.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app400500.storage.ExternalStorageManager;
import com.cyvotia.app400500.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app400500.storage.IStorageManager;

public class StorageSystem extends BaseSystem {
    
    private IStorageManager manager;

    @Override
    protected boolean doOnCreate( Context context ) throws Exception {
        
        // An existing manager is kept across repeated creations; only destroy clears it. SDK_INT 8
        // and above gets the API 8 manager, and 7 and below gets the older one.
        if( manager == null ) {
            int apiLevel = Build.VERSION.SDK_INT;
            if( apiLevel > 7 ) {
                manager = new ExternalStorageManagerAPI8();
            } else {
                manager = new ExternalStorageManager();
            }
        }
        
        return true;
    }
    

    @Override
    protected void doOnDestroy( Context context ) throws Exception {
        manager = null;
    }
    
    public IStorageManager getManager() {
        return this.manager;
    }

}
