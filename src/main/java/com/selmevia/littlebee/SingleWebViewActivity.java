/*
 * Shows a single web page whose address and title come from the "url" and "title" intent extras,
 * with JavaScript on, zoom allowed and caching off. Links stay inside the same WebView, and load
 * progress switches between a loading layout and the content layout until it reaches 100.
 */
package com.selmevia.littlebee;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SingleWebViewActivity extends Activity {
	private WebView webView = null;
	private RelativeLayout llloading = null;
	private RelativeLayout llbg = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.singlewebview);

		webView = (WebView) this.findViewById(R.id.web);
		
		webView.setClickable(true);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(true); 
		settings.setBuiltInZoomControls(true); 
		webView.getSettings().setJavaScriptEnabled(true); 

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.setWebViewClient(new WebViewClient(){
			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress){
				// Any progress below 100 shows the loading layout; 100 swaps back to the content.
				if (progress == 100){
					setProgressBar(false);
				} else {
					setProgressBar(true);
				}
			}
		});
		System.out.println( getIntent().getStringExtra("url"));
		webView.loadUrl( getIntent().getStringExtra("url"));

		initTitleView( getIntent().getStringExtra("title") );
	}

	private void initTitleView(String title) {
		// 标题
		TextView titleTv = (TextView) this
				.findViewById(R.id.youhui_title_textView2);
		titleTv.setText(title);

		ImageButton bacBtn = (ImageButton) this.findViewById(R.id.btnReturn);
		bacBtn.setVisibility(View.VISIBLE);
		bacBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// On this screen only the back button stays visible in the header.
		ImageButton gobtn = (ImageButton) this.findViewById(R.id.btnRegister);
		gobtn.setVisibility(View.GONE);
		gobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton gobtn2 = (ImageButton) this
				.findViewById(R.id.btnRegister1);
		gobtn2.setVisibility(View.GONE);
		gobtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}	

	// true porgressBar  false webView
	private void setProgressBar( boolean isLoading){
		// The views are looked up on each call, and the two layouts are always shown opposite each
		// other.
		llloading = (RelativeLayout) this.findViewById(R.id.llloading);
		llbg = (RelativeLayout) this.findViewById(R.id.lllbg);
		if (isLoading){
			llloading.setVisibility(View.VISIBLE);
			llbg.setVisibility(View.GONE);
		}else{
			llloading.setVisibility(View.GONE);
			llbg.setVisibility(View.VISIBLE);
		}
	}
}
