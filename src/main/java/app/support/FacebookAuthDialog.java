/*
 * Full-screen translucent dialog that runs a web login in a WebView and reports the outcome to an
 * AuthListener. onCreate builds a progress dialog and a frame container, then setupWebView loads
 * the URL into a hidden WebView that is shown once a page finishes. The nested client watches
 * navigation: fbconnect success URLs are parsed into a Bundle and mapped to success, cancel or
 * failure, and fbconnect cancel URLs end as a cancel. URLs containing "touch" stay in the view,
 * and any other URL opens in an external activity. Load errors report a failure and dismiss the
 * dialog.
 */
package app.support;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FacebookAuthDialog extends Dialog {

    static final float[] padding = { 20, 60 };
    static final float[] offsets = { 40, 60 };
    
    /**
     * Static, so every instance shares it; it fills the parent in both directions and becomes the
     * WebView's layout params.
     */
    static final FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(
			 ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    private String url;
    private FacebookClient.AuthListener listener;
    private ProgressDialog progressDialog;
    private WebView webView;
    private FrameLayout container;
    
    public FacebookAuthDialog(Context context, String url, FacebookClient.AuthListener listener) 
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.url = url;
		this.listener = listener;
		// A back press or any other cancel ends the flow as a cancel.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				FacebookAuthDialog.this.listener.onCancel();
			}
		});
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		// A window feature must be requested before content is added, so this call has to stay
		// ahead of addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		container = new FrameLayout(getContext()); 
		// setupWebView adds to container, so container must already exist; the margin of 10 pads
		// every side in pixels.
		setupWebView(10);
		addContentView(container, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}
    
    @SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(int margin)
    {
    	LinearLayout webLayout = new LinearLayout(getContext());
    	webView = new WebView(getContext());
    	webView.setVerticalScrollBarEnabled(false);
    	webView.setHorizontalScrollBarEnabled(false);
    	webView.setWebViewClient(new AuthWebViewClient());
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.loadUrl(url);
    	webView.setLayoutParams(fillParams);
    	// The view stays hidden while loading; onPageFinished makes it visible.
    	webView.setVisibility(View.INVISIBLE);
    	
    	webLayout.setPadding(margin, margin, margin, margin);
    	webLayout.addView(webView);
    	container.addView(webLayout);
    }
    
    class AuthWebViewClient extends WebViewClient
    {
    	private AuthWebViewClient() {}
    	
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url)
    	{
    		// The URL's parameters are left out of the log, as they may carry the access token.
    		Log.d("Facebook-WebView", "Redirect URL: " + url.split("[?#]")[0]);
    		// Only the two fbconnect prefixes end the flow; both notify the listener and then
    		// dismiss the dialog.
    		if(url.startsWith("fbconnect://success"))
    		{
    			Bundle values = FacebookUtil.parseUrl(url);
    			String error = values.getString("error");
    			// error falls back to error_type; if neither is present, the parsed values go to
    			// onSuccess.
    			if(error == null)
    				error = values.getString("error_type");
    			if(error == null) 
    				listener.onSuccess(values);
    			else if(error.equals("access_denied") || error.equals("OAuthAccessDeniedException"))
    				listener.onCancel();
    			else
    				listener.onFailure(new AuthException(error));
    			FacebookAuthDialog.this.dismiss();
    			return true;
    		} else if (url.startsWith("fbconnect://cancel")) {
    			listener.onCancel();
    			FacebookAuthDialog.this.dismiss();
    			return true;
    		} else if(url.contains("touch")) {
    			return false;
    		}
    		// Any other URL is handed to an external viewer through ACTION_VIEW while the dialog
    		// stays open.
    		getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    		return true;
    	}
    	
    	@Override
    	public void onReceivedError(WebView view, int errorCode,
    			String description, String failingUrl) 
    	{
    		super.onReceivedError(view, errorCode, description, failingUrl);
    		// A load error ends the flow as a failure carrying the description, the error code and
    		// the failing URL.
    		listener.onFailure(new WebViewError(description, errorCode, failingUrl));
    		FacebookAuthDialog.this.dismiss();
    	}
    	
    	@Override
    	public void onPageStarted(WebView view, String url, Bitmap favicon) 
    	{
    		Log.d("Facebook-WebView", "Webview loading URL: " + url);
    		super.onPageStarted(view, url, favicon);
    		// Runs on every page start, including redirects; onPageFinished dismisses it.
    		progressDialog.show();
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url) 
    	{
    		super.onPageFinished(view, url);
    		progressDialog.dismiss();
    		// The background is cleared and the WebView revealed only after a load finishes, so
    		// the first page is not shown while it is still loading.
    		container.setBackgroundColor(Color.TRANSPARENT);
    		webView.setVisibility(View.VISIBLE);
    	}
    	
    }
    
}
