/*
 * Static helpers that read, write and remove values in one private SharedPreferences file named
 * after the app's package. Every method fetches that file through getPrefs, so all keys share one
 * store. The Res variants take a string resource id and use its text as the key. Each write opens
 * its own editor and commits it before returning.
 */
package br.com.bellalio.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
	
	 /**
	  * The application context is used so that the same file comes back whichever Context is
	  * passed in.
	  */
	 public static SharedPreferences getPrefs(Context mContext){
    	return mContext.getApplicationContext()
				.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
    }
	 
	 /**
	  * The resource id is turned into key text with getString, so getBooleanRes(ctx, id, d) and
	  * getBoolean(ctx, ctx.getString(id), d) read the same entry.
	  */
	 public static boolean getBooleanRes(Context mContext, int key, boolean defValue){
	    	return getPrefs(mContext).getBoolean(mContext.getString(key), defValue);
	    }
	 
	 public static boolean getBoolean(Context mContext, String key, boolean defValue){
	    	return getPrefs(mContext).getBoolean(key, defValue);
	    }
    
    /**
     * The default comes back when the key is absent. A stored value of another type makes the
     * SharedPreferences getter throw ClassCastException.
     */
    public static int getInt(Context mContext, String key, int defValue){
    	return getPrefs(mContext).getInt(key, defValue);
    }
    
    public static long getLongRes(Context mContext, int key, long defValue){
    	return getPrefs(mContext).getLong(mContext.getString(key), defValue);
    }
    
    public static long getLong(Context mContext, String key, long defValue){
    	return getPrefs(mContext).getLong(key, defValue);
    }
    
    public static String getStringRes(Context mContext, int key, String defValue){
    	return getPrefs(mContext).getString(mContext.getString(key), defValue);
    }
    
    public static String getString(Context mContext, String key, String defValue){
    	return getPrefs(mContext).getString(key, defValue);
    }
    
    /**
     * The *2 readers read the same file that putString/putInt/putLong write.
     */
    public static String getString2(Context mContext, String key, String defValue){
    	// Delegates unchanged, so the result always equals getString with the same arguments.
    	return getString(mContext, key, defValue);
    }
    
    public static int getInt2(Context mContext, String key, int defValue){
    	return getInt(mContext, key, defValue);
    }
    
    public static long getLong2(Context mContext, String key, long defValue){
    	return getLong(mContext, key, defValue);
    }
    
    public static void putInt(Context mContext, String key, int value){
    	SharedPreferences.Editor editor = getPrefs(mContext).edit();
    	editor.putInt(key, value);
    	// commit writes synchronously, and its success flag is not passed back to the caller.
    	editor.commit();
    }
    
    public static void putLongRes(Context mContext, int key, long value){
    	SharedPreferences.Editor editor = getPrefs(mContext).edit();
    	editor.putLong(mContext.getString(key), value);
    	editor.commit();
    }
    
    public static void putLong(Context mContext, String key, long value){
    	SharedPreferences.Editor editor = getPrefs(mContext).edit();
    	editor.putLong(key, value);
    	editor.commit();
    }
    
    public static void putStringRes(Context mContext, int key, String value){
    	SharedPreferences.Editor editor = getPrefs(mContext).edit();
    	editor.putString(mContext.getString(key), value);
    	editor.commit();
    }
    
    public static void putString(Context mContext, String key, String value){
    	SharedPreferences.Editor editor = getPrefs(mContext).edit();
    	editor.putString(key, value);
    	editor.commit();
    }
    
    /**
     * The value is a boxed Boolean, so a null argument throws NullPointerException when it is
     * unboxed for putBoolean.
     */
    public static void putBooleanRes(Context mContext, int key, Boolean value){
    	SharedPreferences.Editor editor = getPrefs(mContext).edit();
    	editor.putBoolean(mContext.getString(key), value);
    	editor.commit();
    }
    
    public static void putBoolean(Context mContext, String key, Boolean value){
    	SharedPreferences.Editor editor = getPrefs(mContext).edit();
    	editor.putBoolean(key, value);
    	editor.commit();
    }
    
    /**
     * Removing an absent key leaves the file unchanged, and later reads of that key return their
     * default.
     */
    public static void removeRes(Context mContext, int key){
    	SharedPreferences.Editor editor = getPrefs(mContext).edit();
    	editor.remove(mContext.getString(key));
    	editor.commit();
    }
    
    public static void remove(Context mContext, String key){
    	SharedPreferences.Editor editor = getPrefs(mContext).edit();
    	editor.remove(key);
    	editor.commit();
    }

}
