/*
 * Shows the help screen and decides where closing it leads. On the very first opening, detected by
 * the FirstTime entry in the private "info" preferences, closing opens AudioRecorderActivity; on
 * later openings closing simply finishes. Each opening is also logged to Amplitude.
 */
package com.zenretec.talkit;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amplitude.api.Amplitude;
import com.zenretec.GlobalClass.GlobalClass;

public class HelpActivity extends Activity
{
	
	private Button btnClose;
	private ViewGroup m_contentView;
	/**
	 * Holds 1 on the very first opening and 0 otherwise; only onBackPressed reads it.
	 */
	private int counter=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_help);
		btnClose=(Button)findViewById(R.id.btnClose);
		SharedPreferences prefs = getSharedPreferences("info", MODE_PRIVATE);
		String restoredText = prefs.getString("FirstTime", "");
		// An absent FirstTime entry comes back as the supplied default, so only the first run
		// takes this branch; commit writes the marker synchronously, so the next opening sees it.
		if(restoredText.equals(""))
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("FirstTime", "first");
			editor.commit();
			counter=1;
		}
		else
		{
			counter=0;
		}
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Amplitude.getInstance().initialize(HelpActivity.this, "YOUR_AMPLITUDE_API_KEY").enableForegroundTracking(getApplication());
	    Amplitude.getInstance().logEvent("Navigated to Help View");
	}
	
	@Override
	public void setContentView(int layoutResID) {
		m_contentView = (ViewGroup)LayoutInflater.from(this).inflate(layoutResID, null);
		setContentView(m_contentView);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		m_contentView = (ViewGroup)view;
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		m_contentView = (ViewGroup)view;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnClose = null;
		GlobalClass.unbindDrawables(m_contentView);
		m_contentView = null;
	}

	@Override
	public void onBackPressed() {
		
		// The Close button calls this too, so both exits follow the same counter rule.
		if(counter==0)
		{
			finish();
		}
		else
		{
			startActivity(new Intent(getApplicationContext(),AudioRecorderActivity.class));
			finish();
		}
		
	}
	
	
}
