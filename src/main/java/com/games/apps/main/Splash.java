/*
 * Collects device, app, locale, SIM and network details and stores each one with
 * AppStatic.setAppDataToPrefs under its own key. onCreate is the entry point: it saves the context
 * in mContext, which several helpers read, and then runs _setNewParameter. Most details are read
 * into a field that starts as "NA" and replace that default only with a non-empty value that does
 * not contain the text "null". Most stores run together at the end of _setNewParameter. The
 * advertising id is fetched on a separate thread and stored whenever it arrives, usually after the
 * other values.
 */
package com.games.apps.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Splash {    
	    private Context mContext;
	    private LocationManager mLocationManager;
	    
	    /**
	     * The "NA" defaults are what gets stored for any detail whose lookup fails or yields
	     * nothing usable.
	     */
	    private String carrierName = "NA";
	    private String language="NA";
	    private String languageCode="NA";
	    private String country="NA";
	    private String ua="NA";
	    private String wifi="NA";
	    private String orient="NA";
	    private String deviceName="NA";
	    private String deviceMan="NA";
	    private String mcc="NA";
	    private String mnc="NA";
	    private String version="NA";
	    private String tablet="NA";
	    private String osversion="NA";
	    private String networkType="NA";
	    private String u_name= "NA";
	    private String u_email= "NA";
	    private String isdCode= "NA";
	    
	    
	    private Handler mHandler = new Handler();
	    public double lati=0.0;
	    public double longi=0.0;
	    public String zip="NA";
	  
	    /**
	     * Most lookups sit in their own try, so a failure leaves only that field at its default. A
	     * throw outside those, such as from Connectivity.isConnectedFast, jumps to the outer catch
	     * and skips every store after it.
	     */
	    private void _setNewParameter(Context ctx) {     
	    	try{
	    		try {
	    		
	    			// String.valueOf turns a null RELEASE into the text "null", which the contains
	    			// check then maps to the "8.0" fallback, as it does an empty value.
	    			osversion=String.valueOf(android.os.Build.VERSION.RELEASE);
	    			if (osversion != null) {
	    				if(!osversion.isEmpty() && !osversion.contains("null")){
	    					osversion = osversion;
	    					}else{
	    						osversion="8.0";
	    					}
	    			} else {
	    				osversion="8.0";
	    				}
	    			} catch (Exception e) {
	    				osversion= "8.0";
	    				}
	    	
	    		// Copies the stored app id into AppStatic._APP_ID before anything else is
	    		// gathered.
	    		_getAppId(ctx);
	    
			try {
				TelephonyManager telephonyManager=(TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
				
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
			// from API 23 on, reading the phone state needs the runtime permission
	
			if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				String imei = null;
				try {
					imei = telephonyManager.getDeviceId();
				} catch (SecurityException e) {
					// from Android 10 on, the device id is refused to apps even with the permission
				}
				// The Android id is stored even when the IMEI lookup returned null.
				String aid = Secure.getString(ctx.getContentResolver(), Secure.ANDROID_ID);
				    AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_IMEI, imei);
					AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_AID, aid);
	
	    	String carriername=telephonyManager.getNetworkOperatorName();
	    	if(carriername!=null){
	    		if(!carriername.isEmpty() && !carriername.contains("null")){
	    			this.carrierName=carriername;
	    			}
	    	}
	    	String codes=telephonyManager.getSimOperator();
			if(codes!=null && !TextUtils.isEmpty(codes) ){
				if(!codes.contains("null")){
					// The SIM operator code is the MCC followed by the MNC, so "310260" gives mcc
					// "310" and mnc "260". A code shorter than three characters throws here, and
					// the outer telephony catch then skips the country lookup.
					mcc=codes.substring(0, 3);
					mnc=codes.substring(3);
				}
			}
			
			String cc=telephonyManager.getSimCountryIso();
	    	if(cc!=null){
	    		if(!cc.isEmpty() && !cc.contains("null")){
	    			country=cc.toUpperCase();
	    			}
	    	}
	    } 
		
		}else{
			// Before API 23 permissions are granted at install, so the same steps run without a
			// runtime check.
			String imei = telephonyManager.getDeviceId();
			String aid = Secure.getString(ctx.getContentResolver(), Secure.ANDROID_ID);
			    AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_IMEI, imei);
				AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_AID, aid);

	    	String carriername=telephonyManager.getNetworkOperatorName();
	    	if(carriername!=null){
	    		if(!carriername.isEmpty() && !carriername.contains("null")){
	    			this.carrierName=carriername;
	    			}
	    	}
	    	String codes=telephonyManager.getSimOperator();
			if(codes!=null && !TextUtils.isEmpty(codes) ){
				if(!codes.contains("null")){
					mcc=codes.substring(0, 3);
					mnc=codes.substring(3);
				}
			}
			
			String cc=telephonyManager.getSimCountryIso();
	    	if(cc!=null){
	    		if(!cc.isEmpty() && !cc.contains("null")){
	    			country=cc.toUpperCase();
	    			}
	    	}
		}
	    	
			} catch (Exception e) {
				
			}
	    	// Stored as "1" or "0", depending on what Connectivity.isConnectedFast reports.
	    	String cs=(Connectivity.isConnectedFast(ctx))?"1":"0";
	    	// Returns at once; the advertising id is written later from its own thread.
	    	getAdid(ctx);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_CS, cs);
			try{
	    	String displayLanguage=Locale.getDefault().getDisplayLanguage();
	    	if(displayLanguage!=null){
	    		if(!displayLanguage.isEmpty() && !displayLanguage.contains("null")){
	    			language=displayLanguage;
	    			}
	    		}
	    	}catch(Exception ex){
			Utility.logV("Exception into splash on create:"+ex.getLocalizedMessage());
			}
			try{
	    	String language_code=Locale.getDefault().getLanguage();
	    	if(language_code!=null){
	    		if(!language_code.isEmpty() && !language_code.contains("null")){
	    			// Uppercased, so a language code of "en" is stored as "EN".
	    			languageCode=language_code.toUpperCase();
	    			}
	    		}
	    	}catch(Exception ex){
			Utility.logV("Exception into splash on create:"+ex.getLocalizedMessage());
			}
			try{
			isdCode=GetCountryZipCode();
			}catch(Exception ex){
				Utility.logV("Exception into splash on create:"+ex.getLocalizedMessage());
				}
			try{
	    	// A throwaway WebView is created only to read its default user agent. Off the main
	    	// thread this can throw, leaving ua at "NA"; AppStatic._USER_AGENT gets whichever
	    	// value ua ends with.
	    	String userAgent=new WebView(mContext).getSettings().getUserAgentString();
	    	if(userAgent!=null){
	    		if(!userAgent.isEmpty() && !userAgent.contains("null")){
	    			ua=userAgent;
	    			}
	    		}
	    	AppStatic._USER_AGENT=ua;
			}catch(Exception ex){
				Utility.logV("Exception into splash on create:"+ex.getLocalizedMessage());
				}
	    
	    	try{
	    	String model = android.os.Build.MODEL;
	    	if(model!=null){
	    		if(!model.isEmpty()&& !model.contains("null")){
	    			this.deviceName=model;
	    			}
	    		}
	    	}catch(Exception ex){
			Utility.logV("Exception into splash on create:"+ex.getLocalizedMessage());
			}
	    	try{
	    	String manufacturer = android.os.Build.MANUFACTURER;
	         if(manufacturer!=null){
	    		if(!manufacturer.isEmpty()&& !manufacturer.contains("null")){
	    			this.deviceMan=manufacturer;
	    			}
	    		}
	         }catch(Exception ex){
				Utility.logV("Exception into splash on create:"+ex.getLocalizedMessage());
				}
	         try{
	    	if(isTablet(mContext)){
	    		tablet="1";
	    		}else{
	    			tablet="0";
	    			}
	    	}catch(Exception ex){
			Utility.logV("Exception into splash on create:"+ex.getLocalizedMessage());
			}
	    	try{
	        PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
	        String versionName = pinfo.versionName;
	        if(versionName!=null){
	        	// Only a null versionName is rejected here; an empty one is stored as is.
	        	version=versionName;
	        }
	         }catch(Exception ex){
	        	 Utility.logV("Exception into splash on create:"+ex.getLocalizedMessage());
	        	 }
	    	try{
	    	networkType=Connectivity.ConnectedType(mContext);
	    	}catch(Exception ex){
				Utility.logV("Exception into splash on create:"+ex.getLocalizedMessage());
				}
	    	try{
	        // The cast needs mContext to be an Activity; otherwise the exception is caught and
	        // orient stays "NA". The sizes follow the current rotation, so a 1080x1920 display
	        // gives "PORTRAIT".
	        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
	        int width = display.getWidth();
	        int height = display.getHeight();
    		if(width==height){
    			orient="SQUARE";
    			}else if(width<height){
    				orient="PORTRAIT";
    				}else{
    					orient="LANDSCAPE";
    					}
	         }catch(Exception ex){
				Utility.logV("Exception into splash on create:"+ex.getLocalizedMessage());
				}
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_ORIENT, orient);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_NETWORK, networkType);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_APPVER, version);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_OSVER, osversion);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_TAB, tablet);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_MCC, mcc);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_MNC, mnc);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_MAKE, deviceMan);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_MODEL, deviceName);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_UA, ua);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_COUNTRY_CODE, country);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_LANGCODE, languageCode);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_LANGUAGE, language);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_CAREER, carrierName);
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_ISD, isdCode);
	    	// getApplicationName needs the label to be a string resource; if it is not, the
	    	// exception is caught by the outer catch.
	    	AppStatic.setAppDataToPrefs(ctx, AppStatic.PARAM_APP, getApplicationName(ctx));
	    	
	    	
	    	}catch(Exception ex){
	    		Utility.logV("Exception into splash on create:"+ex.getLocalizedMessage());
	    		ex.printStackTrace();
	    	
	    	}
	    	}
	    
	    /**
	     * Asks the Geocoder for at most one address. On an IOException or an empty result, an
	     * empty Address in the default locale is returned, whose postal code is null.
	     */
	    private Address getAddressFromLocation(Location loc) {
	    	Geocoder gCoder = new Geocoder(mContext);  
	    	Address addrToReturn = new Address(Locale.getDefault());
	    	try {
	    	    List<Address> addresses = gCoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
	    	    if (addresses.size() > 0) {
	    	        addrToReturn = addresses.get(0);
	    	    }
	    	} catch (IOException e) {              
	    	    e.printStackTrace();
	    	} 

		return addrToReturn;
	    }
	    
		public static String getApplicationName(Context context) {
			   return context.getString(context.getApplicationInfo().labelRes);
			  }
	    private String getZipCodeFromLocation(Location loc) {
	    	Address addr = getAddressFromLocation(loc);
	    	// Maps a missing postal code to an empty string, so callers never get null.
	    	return addr.getPostalCode() == null ? "" : addr.getPostalCode();
	    }
	    
	    
		public static boolean isTablet(Context context) {
         	// Masks out the screen-size bits, so both LARGE and XLARGE screens count as tablets.
         	return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
			}
		public String GetCountryZipCode(){
        	String countryIso="";
        	String isdCode="NA";
        	TelephonyManager manager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        	// The SIM ISO code is uppercased to match the list, so a SIM reporting "in" is
        	// compared as "IN". An entry "91,IN" would then return "91".
        	countryIso= manager.getSimCountryIso().toUpperCase(Locale.getDefault());
        	
        	// entries of the CountryCodes array read "dialing code,ISO country code"
        	int resourceId=mContext.getResources().getIdentifier("CountryCodes", "array", mContext.getPackageName());
        	// If the array is absent, getIdentifier gives 0, getStringArray throws, and the caller
        	// leaves isdCode at "NA".
        	String[] countryCodes=mContext.getResources().getStringArray(resourceId);
        	for(int i=0;i<countryCodes.length;i++){
            String[] fields=countryCodes[i].split(",");
            // An entry without a comma throws here, and the caller leaves isdCode at "NA".
            if(fields[1].trim().equals(countryIso.trim())){
                // Only the country field is trimmed; the dialing code is returned exactly as
                // written in the entry.
                isdCode=fields[0];
                break;
                }
            }
        	return isdCode;
        	}
	   
	   
	    public void _getAppId(Context ctx){
	    	AppStatic._APP_ID=AppStatic.getAppDataFromPrefs(ctx, AppStatic.KEY_APPID);
	    	}

	    public void getAdid(final Context ctx){
	    	try{
	    		// the advertising id lookup must not run on the main thread
	    		new Thread(new Runnable(){
	    			@Override
	    			public void run(){
	    				try{
	    					// On any failure the id is set to the text "null" and nothing is
	    					// stored. On success it is written using UnityPlayer.currentActivity
	    					// as the context, not ctx.
	    					AppStatic._ADID=AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
	    					AppStatic.setAppDataToPrefs(UnityPlayer.currentActivity, AppStatic.PARAM_ADID, AppStatic._ADID);
	    				}catch(Exception ex){
	    					AppStatic._ADID="null";
	    				}
	    			}
	    		}).start();
	    	}catch(Exception ex){
	    		AppStatic._ADID="null";
	    	}
	    	}

	    public void onCreate(Context mContext){
	    	// mContext must be set before _setNewParameter runs, since GetCountryZipCode, isTablet
	    	// and the WebView, version and orientation lookups read it rather than the passed
	    	// context.
	    	this.mContext=mContext;
	    	_setNewParameter(mContext);
	    	}
	
	}
