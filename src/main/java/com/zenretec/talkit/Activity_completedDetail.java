/*
 * Displays one transcript's subject, job number, transcribed date and text, read from the shared
 * GlobalClass.doctorInfo, and offers navigation to the notes list, the recorder or settings.
 * onCreate must bind views in initControls before clickEvents and setData use them. The
 * content-view overrides keep the layout root so onDestroy can hand it to
 * GlobalClass.unbindDrawables.
 */
package com.zenretec.talkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.GlobalClass.GlobalClass;

public class Activity_completedDetail extends Activity
{
	
	private Button btnback;
	private Context context;
	private LinearLayout ll_audio, ll_setting;
	private ViewGroup m_contentView;
	private TextView txtSubjectName,txtJobName,txtDateName,txtTranscriptName;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completed_detail);
		initControls();
		clickEvents();
		setData();
	}

	/**
	 * Shows whatever GlobalClass.doctorInfo holds at the moment onCreate runs; later changes to it
	 * do not reach this screen.
	 */
	public void setData() {
		txtSubjectName.setText(GlobalClass.doctorInfo.SubjectLine);
		txtJobName.setText(GlobalClass.doctorInfo.JobNumber);
		txtDateName.setText(GlobalClass.doctorInfo.TranscribedDate);
		txtTranscriptName.setText(GlobalClass.doctorInfo.TranscriptionText);
	}
	
	public void initControls()
	{
		context = this;
		btnback=(Button)findViewById(R.id.btnBack);
		ll_audio = (LinearLayout) findViewById(R.id.ll_Dectate);
		ll_setting = (LinearLayout) findViewById(R.id.ll_Setting);
		
		txtSubjectName=(TextView)findViewById(R.id.txtSubjectName);
		txtJobName=(TextView)findViewById(R.id.txtJobName);
		txtDateName=(TextView)findViewById(R.id.txtDate);
		txtTranscriptName=(TextView)findViewById(R.id.txttranscriptiondetail);
	}

	/**
	 * Back always opens a new NoteActivity rather than returning to whatever lies below in the
	 * task, and it clears GlobalClass.isNoteDeepCLick first; the header back button routes here
	 * too, so both exits behave the same.
	 */
	@Override
	public void onBackPressed() {
		GlobalClass.isNoteDeepCLick = false;
		Intent intent = new Intent(context, NoteActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		finish();
	}
	
	@Override
		public void setContentView(int layoutResID) {
			// Inflating with a null parent gives the bare layout root, and the cast needs that
			// root to be a ViewGroup or a ClassCastException is thrown.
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
		
	public void clickEvents()
	{
		ll_audio.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When GlobalClass.isSignout is false this screen just finishes, revealing the
				// activity beneath it; otherwise a fresh AudioRecorderActivity is started before
				// finishing.
				if (!GlobalClass.isSignout) {
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				} else {

					Intent intent = new Intent(context,
							AudioRecorderActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
					finish();
				}
			}
		});

		ll_setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, SettingActivty.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
				finish();
			}
		});
		
		
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnback = null;
		context = null;
		ll_audio = null;
		ll_setting = null;
		txtSubjectName = null;
		txtJobName = null;
		txtDateName = null;
		txtTranscriptName = null;

		// m_contentView is the root kept by the setContentView overrides, and it is nulled only
		// after being passed on.
		GlobalClass.unbindDrawables(m_contentView);
		m_contentView = null;
	}
	
}
