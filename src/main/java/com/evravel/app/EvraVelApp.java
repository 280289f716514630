/*
 * Configures the SimpleFacebook library once when the application process starts, so later
 * SimpleFacebook use shares one app ID, namespace and permission set.
 */
package com.evravel.app;

import android.app.Application;

import com.facebook.SessionDefaultAudience;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;

public class EvraVelApp extends Application {
	
	@Override
	public void onCreate() {
		// The base Application setup runs before the library is configured.
		super.onCreate();
		
		
   	    final String appId = "YOUR_FACEBOOK_APP_ID";
   
   	    // Set the Application ID, NAMESPACE, permissions and other configuration
   	    Permission[] permissions = new Permission[] {
   	            Permission.PUBLIC_PROFILE,
   	            Permission.EMAIL
   	    };
   	    SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
   	            .setAppId(appId)
   	            .setNamespace("com.evravel")
   	            .setPermissions(permissions)
   	            .setDefaultAudience(SessionDefaultAudience.NONE)
   	            .setAskForAllPermissionsAtOnce(true)
   	            .build();

   	 // Stored statically for the whole process.
   	 SimpleFacebook.setConfiguration(configuration);
	}
	
	

}
