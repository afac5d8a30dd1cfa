/*
 * Banner popup that returns a choice to the activity that started it for a result. initViews loads
 * the "bannerImage" URL through Universal Image Loader with shared display options, or hides the
 * image when that URL is empty. Tapping the image returns RESULT_OK with the "bannerUrl" extra
 * under "result". The OK button returns RESULT_OK with "exit", and the X and cancel buttons return
 * RESULT_CANCELED.
 */
package com.renlavel.lottedutyfreeEng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renlavel.lottedutyfreeEng.image.ImageLoaderManager;

public class PopupBannerActivity extends Activity implements View.OnClickListener {
	ImageView bannerImage;
	Button cancelButton;
	Button okButton;
	LinearLayout closeButton;
	String bannerUrl = "";
	
	/**
	 * Left empty so the back key does not dismiss the banner; with outside touches also disabled,
	 * only the buttons close it.
	 */
	@Override
	public void onBackPressed() {

	}
	
	public void initViews(){
		bannerImage =  (ImageView)findViewById(R.id.popbanner_image);
		cancelButton = (Button)findViewById(R.id.popbanner_cancel_btn);
		okButton = (Button)findViewById(R.id.popbanner_ok_btn);
		closeButton = (LinearLayout)findViewById(R.id.popbanner_x_btn);
		
		bannerImage.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		intent.getIntExtra("bannerType", 0);
		String bannerImageUrl = intent.getStringExtra("bannerImage");
		
		this.bannerUrl = intent.getStringExtra("bannerUrl");
		
		// Expects the "bannerImage" extra to be present; an empty string hides the image view.
		if ( bannerImageUrl.length() > 0){				
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(bannerImageUrl, bannerImage, ImageLoaderManager.getInstance(this).getDisplayOptions());
		}else{
			bannerImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent data;
		switch (v.getId()){
		case R.id.popbanner_x_btn:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.popbanner_image:
			data = new Intent();
			data.putExtra("result",bannerUrl);
			setResult(RESULT_OK,data);
			finish();
			break;
		case R.id.popbanner_cancel_btn:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.popbanner_ok_btn:
			data = new Intent();
			data.putExtra("result","exit");
			setResult(RESULT_OK,data);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_popupbanner);		
		setFinishOnTouchOutside(false);
		initViews();
	}

}
