package com.cyvotia.app400500.storage;

/**
 * Detects once, by reflection, whether Context declares getExternalFilesDir(String).
 */
public class StorageApiWrapper {
	private static boolean isGetExternalFilesDirMethodAvailable = false;
	
	static {
        // checking for the availability of each new API availability 
        try {
            Class<?> contextClass = Class.forName("android.content.Context");
            
            // NoSuchMethodException leaves the flag false. A missing Context class cannot happen
            // on Android, so it is rethrown.
            contextClass.getDeclaredMethod("getExternalFilesDir", new Class[]{String.class});
            isGetExternalFilesDirMethodAvailable = true;
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException(e);
        }        
        catch (NoSuchMethodException e)
        {
            // ignore if not found
        }        
    }
	
	/**
	 * Calling this empty method forces class loading, which runs the static detection block early.
	 */
	public static void prepare(){
		// invoke static block to detect API's 
	}	
	
	/**
	 * @return true if Context.getExternalFilesDir method is available
	 */
	public static boolean isGetExternalFilesDirMethodAvailable(){
		return isGetExternalFilesDirMethodAvailable;
	}

}
