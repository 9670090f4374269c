// Stand-in for the Socialize SDK (com.socialize), which no registry here serves.
// A plain stand-in: the interface an app implements to reopen an entity.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

/**
 * Opens the app's own screen for an entity.
 */
public interface SocializeEntityLoader {

    boolean canLoad(Context context, Entity entity);

    void loadEntity(Activity context, Entity entity);
}
