/*
 * Shows a full-screen, portrait-locked HTML ad. onCreate builds a frame holding a WebView that
 * fills it and a small close button on top, then renders the HTML passed in the "data" extra.
 * Above KITKAT, any navigation the page starts opens in an outside app through ACTION_VIEW and the
 * screen finishes; touch_Listener, once attached to a view, does the same with the "url" extra.
 * The static activity and ctx fields let other code reach or close the newest instance: onCreate
 * sets them and onDestroy clears them only when that instance goes away.
 */
package com.games.apps.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

public class PotraitWebViewActivity extends Activity {
		/**
		 * Both hold the newest instance, but at different times: activity is set at the very start
		 * of onCreate, and ctx only after the content view is set.
		 */
		public static Context ctx;
		public static Activity activity;
	    /**
	     * url comes from the "url" extra and is the tap target of touch_Listener; data is the HTML
	     * shown in the WebView.
	     */
	    private String url = null,data=null;
	    
	    /**
	     * Target that touch_Listener opens when no "url" extra was given.
	     */
	    public String defaultAd_ClickUrl = "http://www.adclick.example";
	
	    /**
	     * Finishes whichever instance last ran onCreate, because the static field keeps only the
	     * newest one. Does nothing if no instance has been created yet or the newest is destroyed.
	     */
	    public static void DismissListener(){
		try{
			Utility.logEC("dismiss listener called");
			if(activity!=null){
				activity.finish();
			}
		}catch(Exception e){
			Utility.logEC("exception into portraitwebviewactivity:"+e.getLocalizedMessage());
		}
	    }
	    
	    private void configure_interstitalWebViews(WebView web)
		{
			try
			{
				
				WebSettings webSettings = web.getSettings();
				webSettings.setSupportZoom(false);
				webSettings.setJavaScriptEnabled(true);
				// Caching is off, so each load fetches the page's resources again.
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				// The custom client is set only above KITKAT; on older versions, navigation
				// started by the page gets the WebView's default handling.
				if (android.os.Build.VERSION.SDK_INT  > android.os.Build.VERSION_CODES.KITKAT)
					web.setWebViewClient(new webViewClient());
				web.setBackgroundColor(Color.TRANSPARENT);
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					web.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e)
			{
				Utility.logEC("exception into configureinterstitalwebview:"+e.getLocalizedMessage());
			}
		}
		/**
		 * Returns null until some instance reaches the end of its layout setup in onCreate, and
		 * again once the newest instance is destroyed.
		 */
		public static PotraitWebViewActivity getInstance() {
			return ((PotraitWebViewActivity) ctx);
			}
		@Override
	    public void onBackPressed() {
		Utility.logEC("on back pressed called");
		this.finish();
		super.onBackPressed();
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
		activity = this;
	    	// The window feature and fullscreen flags are set before any content is added, because
	    	// requestWindowFeature must run before that.
	    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
			      WindowManager.LayoutParams.FLAG_FULLSCREEN);
			super.onCreate(savedInstanceState);
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			FrameLayout frame=new FrameLayout(this);
			frame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			
			WebView web=new WebView(this);
			web.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
			Button closeButton = new Button(this);
		    closeButton.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		    closeButton.setGravity(Gravity.LEFT | Gravity.TOP);
		    closeButton.setBackgroundResource(new Utility().getIdentifier(this,"close","drawable"));
		    closeButton.setMinWidth(0);
		    closeButton.setMinHeight(0);
		    frame.addView(web);
			frame.addView(closeButton);
			// the close button gets a fixed 45x45 size
			FrameLayout.LayoutParams imgParam=(FrameLayout.LayoutParams)frame.getLayoutParams();
			imgParam.width=45;
			imgParam.height=45;
			closeButton.setLayoutParams(imgParam);
			
			setContentView(frame);
			ctx = this;
		
		try {
		 	Bundle extras = getIntent().getExtras();
        	   
        	Utility.logEC("potrait activity insdie");
        	 	// With no extras nothing is loaded and the close button gets no listener, which
        	 	// leaves the back key as the way out.
        	 	if (extras != null){
        	    url = extras.getString("url");
        	    data = extras.getString("data");
        	   
        	   web.setVisibility(View.VISIBLE);
        	   configure_interstitalWebViews(web);
        	   web.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        	   closeButton.setOnTouchListener(closeListener);
		 	 	}
		}catch (Exception e) {
		Utility.logEC("portrait exception :"+e.getLocalizedMessage());
		Toast.makeText(this, "PotraitWebViewActivity going to finish",
			Toast.LENGTH_SHORT).show();
			this.finish();
	}
    }
	
	public OnTouchListener touch_Listener = new OnTouchListener(){
	public boolean onTouch(View view, MotionEvent motionEvent) {
			// Acts only on ACTION_DOWN but consumes every event by returning true. If no app can
			// open the URI, startActivity throws, the error is logged and the screen stays open.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			
				try{	
		    		
		    		String urlToOpen =null;
		    		if(url==null){
		    			urlToOpen = defaultAd_ClickUrl;
		    		}else if(url!=null){
		    			urlToOpen = url;
		    		}
		    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
		            startActivity(i);
		            Utility.logEC("touch_Listener finished");
		            finish();
		    		}catch(Exception e){
		    			Utility.logEC("touch_Listener called");
		    			
		    			e.printStackTrace();
		    		}
			}
			return true;
		}
	};
	public OnTouchListener closeListener = new OnTouchListener(){
	    // Finishes on the first touch event of any kind, then still passes the event on to the
	    // button's own handling.
	    public boolean onTouch(View view, MotionEvent motionEvent) {
			
				Utility.logEC("close listener called");
				finish();
			return view.onTouchEvent(motionEvent);
		}
	};
	@Override
	protected void onDestroy() {
		Utility.logEC("activity destroyed");
		// The statics are cleared only if they still point at this instance, so destroying an
		// older instance keeps the reference to a newer one.
		if (activity == this) {
			activity = null;
			ctx = null;
		}
		super.onDestroy();
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
	    return super.onKeyDown(keyCode, event);
	}
	private class webViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			try{
    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
            Utility.logEC("webview client called");
            finish();
    		}catch(Exception e){
    			Utility.logEC("webview client exception:"+e.getLocalizedMessage());
    			
    		}
    		return true;
		}
	
	}

}
