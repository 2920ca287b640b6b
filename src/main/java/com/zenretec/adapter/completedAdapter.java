/*
 * Shows completed transcripts as rows with a subject line and a "Date"-prefixed transcribed date.
 * Tapping a row stores that transcript in GlobalClass.doctorInfo and sets isNoteDeepCLick. It then
 * opens Activity_completedDetail with a slide-left animation and finishes the hosting activity.
 * The list is used by reference as passed in.
 */
package com.zenretec.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenretec.GlobalClass.DoctorInfo;
import com.zenretec.GlobalClass.GlobalClass;
import com.zenretec.talkit.Activity_completedDetail;
import com.zenretec.talkit.R;

import java.util.ArrayList;

public class completedAdapter extends BaseAdapter {

	private ArrayList<DoctorInfo> arrfiles = new ArrayList<DoctorInfo>();
	private Activity context;

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException. The
	 * Activity is needed for the layout inflater, startActivity and finish.
	 */
	public completedAdapter(Context contextReceived,
			ArrayList<DoctorInfo> arrfilesReceived) {
		context = (Activity) contextReceived;
		arrfiles = arrfilesReceived;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		DoctorInfo docinfo = arrfiles.get(position);
		final ViewHolder holder;
		// Only a new row inflates a layout. A recycled row reuses the holder stored in its tag.
		if (v == null) {
			holder = new ViewHolder();
			v = context.getLayoutInflater().inflate(R.layout.completed_row,
					parent, false);
			v.setClickable(false);

		} else {

			holder = (ViewHolder) v.getTag();
		}

		holder.txtSubjectName = (TextView) v.findViewById(R.id.txtSubjectName);
		holder.txtSubjectName.setText(docinfo.SubjectLine);
		holder.txtDateCreated = (TextView) v.findViewById(R.id.txtDateCreated);
		holder.txtDateCreated.setText("Date "+ docinfo.TranscribedDate);
		
		// The tag is written on every bind, so a freshly inflated row carries its holder the next
		// time it is recycled.
		v.setTag(holder);
		// The listener is replaced on each bind, so its captured position matches the item this
		// row currently shows.
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Set before startActivity, so the shared value is in place when the detail screen
				// is launched.
				GlobalClass.doctorInfo = arrfiles.get(position);
				GlobalClass.isNoteDeepCLick = true;
				Intent intent = new Intent(context,
						Activity_completedDetail.class);
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);

				context.finish();
			}
		});

		return v;
	}

	@Override
	public int getCount() {
		return arrfiles.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	static class ViewHolder {
		TextView txtSubjectName;
		TextView txtDateCreated;

	}

}
