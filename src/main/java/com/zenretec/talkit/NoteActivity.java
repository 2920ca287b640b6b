/*
 * Lists dictation notes in two tabs: completed transcripts fetched by a SOAP GetTranscripts call
 * for the stored username, and unsubmitted audio files found in GlobalClass.path.
 * GlobalClass.noteCompleteClick records the selected tab (0 completed, 1 unsubmitted) and gates
 * tab clicks, so tapping the current tab does nothing. Completed rows live in the shared
 * GlobalClass.arrDoctor, which is reused while it is non-empty and refilled by the remoteNotes
 * task. Views are bound only after a 200 ms delay, so most fields stay null until that runnable
 * has run.
 */
package com.zenretec.talkit;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amplitude.api.Amplitude;
import com.zenretec.GlobalClass.DoctorInfo;
import com.zenretec.GlobalClass.GlobalClass;
import com.zenretec.adapter.completedAdapter;
import com.zenretec.adapter.unsubmittedAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NoteActivity extends Activity {
	private Context context;
	private LinearLayout ll_unsubmitted, ll_completed, ll_Dictate, ll_setting;
	private Button btnUndo;
	private ListView lstnote;
	private ProgressDialog progressDialog;
	private String NAMESPACE_getAllFiles = "http://tempuri.org/",
			SOAP_ACTION_getAllFiles = "http://tempuri.org/GetTranscripts",
			METHOD_NAME_getAllFiles = "GetTranscripts";
	/**
	 * Scratch nodes of the last parsed answer: response is the SOAP result, tb its second
	 * property, tr the row list inside tb and tc the current row.
	 */
	private SoapObject tr, tb, tc, response;
	private TextView txterrortitle, txterrormessage;
	private ViewGroup m_contentView;
	private Dialog nointernetDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);
		// context is set here rather than in the delayed runnable, so onBackPressed can build its
		// Intent before the views are bound.
		context = NoteActivity.this;

		// Binding, listeners, the default completed tab and the first load all run 200 ms later on
		// the main thread; tab taps before then find no listener.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initControls();
				clickEvents();
				GlobalClass.noteCompleteClick = 0;
				loadRemoteNotes();
				ll_completed
						.setBackgroundDrawable(getShapeLeftRounded("#064769",
								"#064666"));
				ll_unsubmitted
						.setBackgroundDrawable(getShapeRightRounded("#0D678C",
								"#127CB5"));
				btnUndo.setAlpha(1f);
				btnUndo.setEnabled(true);
			}
		}, 200);

		Amplitude.getInstance()
				.initialize(NoteActivity.this,
						"YOUR_AMPLITUDE_API_KEY")
				.enableForegroundTracking(getApplication());
		Amplitude.getInstance().logEvent("Navigated to Notes View");
	}

	@Override
	public void setContentView(int layoutResID) {
		m_contentView = (ViewGroup) LayoutInflater.from(this).inflate(
				layoutResID, null);
		setContentView(m_contentView);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		m_contentView = (ViewGroup) view;
	}

	/**
	 * Builds a top-left to bottom-right two-colour gradient with only the left corners rounded
	 * (radius 5 on top-left and bottom-left), for the left tab; the selected tab gets the darker
	 * colour pair.
	 */
	private Drawable getShapeLeftRounded(String startColor, String endColor) {
		GradientDrawable shape = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR, new int[] {
						Color.parseColor(startColor), Color.parseColor(endColor) });

		shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		shape.setCornerRadii(getCornerRadii(5, 5, 0, 0, 0, 0, 5, 5));

		shape.setGradientCenter(0f, 0.45f);
		return shape;
	}

	/**
	 * Mirrors getShapeLeftRounded, with radius 5 on the top-right and bottom-right only, for the
	 * right tab.
	 */
	private Drawable getShapeRightRounded(String startColor, String endColor) {
		GradientDrawable shape = new GradientDrawable(
				GradientDrawable.Orientation.TL_BR, new int[] {
						Color.parseColor(startColor), Color.parseColor(endColor) });

		shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		shape.setCornerRadii(getCornerRadii(0, 0, 5, 5, 5, 5, 0, 0));

		shape.setGradientCenter(0f, 0.45f);
		return shape;
	}

	/**
	 * Packs the eight radii in the order GradientDrawable.setCornerRadii expects, x then y for
	 * top-left, top-right, bottom-right and bottom-left; for example, (5,5,0,0,0,0,5,5) rounds
	 * only the two left corners.
	 */
	private float[] getCornerRadii(float topLeftX, float topLeftY, float topRightX,
			float topRightY, float bottomRightX, float bottomRightY, float bottomLeftX, float bottomLeftY) {
		float[] a = new float[8];
		a[0] = topLeftX;
		a[1] = topLeftY;
		a[2] = topRightX;
		a[3] = topRightY;
		a[4] = bottomRightX;
		a[5] = bottomRightY;
		a[6] = bottomLeftX;
		a[7] = bottomLeftY;
		return a;
	}

	// ---------------error dialog--------------
	public void errorDialogShow(String title, String message) {
		txterrortitle.setText(title);
		txterrormessage.setText(message);
		nointernetDialog.show();
	}

	public void initControls() {
		context = NoteActivity.this;
		ll_completed = (LinearLayout) findViewById(R.id.ll_completed);
		ll_unsubmitted = (LinearLayout) findViewById(R.id.ll_unsubmitted);
		ll_Dictate = (LinearLayout) findViewById(R.id.ll_Dectate);
		ll_setting = (LinearLayout) findViewById(R.id.ll_Setting);
		lstnote = (ListView) findViewById(R.id.lstNotes);
		btnUndo = (Button) findViewById(R.id.btnundo);

		nointernetDialog = new Dialog(context);
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dilalogview = li.inflate(R.layout.signup_error, null);
		nointernetDialog.setContentView(dilalogview);

		nointernetDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		nointernetDialog.setCancelable(false);

		txterrormessage = (TextView) dilalogview.findViewById(R.id.txtMessage);
		txterrortitle = (TextView) dilalogview.findViewById(R.id.txtTitle);
		Button btnOkey = (Button) dilalogview.findViewById(R.id.btnOk);

		btnOkey.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nointernetDialog.dismiss();
			}
		});

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(nointernetDialog.getWindow().getAttributes());
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		lp.width = metrics.widthPixels - 50;
		nointernetDialog.getWindow().setAttributes(lp);
	}

	public void clickEvents() {
		ll_completed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only while the unsubmitted tab is selected: it re-enables Undo, moves the
				// darker gradient onto ll_completed and reloads, which reuses cached rows if there
				// are any.
				if (GlobalClass.noteCompleteClick != 0) {
					btnUndo.setAlpha(1f);
					btnUndo.setEnabled(true);
					GlobalClass.noteCompleteClick = 0;
					ll_completed
							.setBackgroundDrawable(getShapeLeftRounded(
									"#064769", "#064666"));
					ll_unsubmitted
							.setBackgroundDrawable(getShapeRightRounded(
									"#0D678C", "#127CB5"));
					loadRemoteNotes();
				}
			}
		});
		ll_unsubmitted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Undo, which refetches completed transcripts, is dimmed and disabled while this
				// tab shows local files.
				if (GlobalClass.noteCompleteClick != 1) {
					GlobalClass.noteCompleteClick = 1;
					btnUndo.setAlpha(0.5f);
					btnUndo.setEnabled(false);
					loadUnsubmitedNotes();
					ll_completed
							.setBackgroundDrawable(getShapeLeftRounded(
									"#0D678C", "#127CB5"));
					ll_unsubmitted
							.setBackgroundDrawable(getShapeRightRounded(
									"#064769", "#064666"));
				}
			}
		});
		btnUndo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike loadRemoteNotes, this starts a new fetch whenever the device is online,
				// even if arrDoctor already holds rows.
				if (GlobalClass.isNetworkOffline(context)) {
					errorDialogShow(
							"ZenreTec",
							getResources().getString(
									R.string.Internet_Connection));
				} else {
					new remoteNotes().execute();
				}
			}
		});

		ll_Dictate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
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
	}

	public void loadRemoteNotes() {
		// Fetches only when no completed rows are cached; with one or more rows the cached list is
		// shown without a network call, so in this screen only Undo forces a refresh.
		if (GlobalClass.arrDoctor.size() < 1) {
			if (GlobalClass.isNetworkOffline(context)) {
				errorDialogShow("ZenreTec",
						"You have no Internet Connection.");
			} else {
				new remoteNotes().execute();
			}
		} else {
			completedAdapter adapter = new completedAdapter(context,
					GlobalClass.arrDoctor);
				lstnote.setVisibility(View.VISIBLE);
				
				lstnote.setAdapter(adapter);
		}
	}

	/**
	 * Runs the GetTranscripts call off the main thread: doInBackground returns null on success or
	 * the exception text on a transport or response failure, and onPostExecute then binds
	 * arrDoctor or takes the error path.
	 */
	public class remoteNotes extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each fetch starts from a new, empty arrDoctor, so earlier results are dropped.
			// arrDoctor_Temp is reset only once an answer comes.
			GlobalClass.arrDoctor = new ArrayList<DoctorInfo>();
			showProgressDialog("Loading..");
		}

		@Override
		protected String doInBackground(Void... params) {
			SharedPreferences pref = getSharedPreferences("UserDetail",
					MODE_PRIVATE);

			SoapObject Request = new SoapObject(NAMESPACE_getAllFiles,
					METHOD_NAME_getAllFiles);

			PropertyInfo ctext = new PropertyInfo();
			ctext.setName("username");
			// Sends the name stored under Username in the UserDetail preferences, or the getString
			// default if none is stored.
			ctext.setValue(pref.getString("Username", ""));
			ctext.setType(String.class);
			Request.addProperty(ctext);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					GlobalClass.getFiles);

			// The error of a failed call or of an unreadable answer is returned, so that no earlier
			// response is read again as this one.
			try {
				androidHttpTransport.call(SOAP_ACTION_getAllFiles, envelope);
			} catch (Exception e) {
				return e.toString();
			}
			try {

				response = (SoapObject) envelope.getResponse();
			} catch (Exception e) {
				e.printStackTrace();
				return e.toString();
			}
			// This answer replaces the fallback list, so no row is kept twice.
			GlobalClass.arrDoctor_Temp = new ArrayList<DoctorInfo>();

			DoctorInfo doctor = null;
			try {
				// Rows are read from the second property of the response and then from its first
				// child, where each child is one transcript; empty levels yield no rows.
				tb = (SoapObject) response.getProperty(1);
				if (tb.getPropertyCount() != 0) {
					tr = (SoapObject) tb.getProperty(0);
					if (tr.getPropertyCount() != 0) {
						for (int i = 0; i < tr.getPropertyCount(); i++) {
							tc = (SoapObject) tr.getProperty(i);
							// If reading a row throws, the catch below only logs it: rows already
							// added stay, later rows are skipped, and null is still returned, so
							// onPostExecute treats the fetch as a success.
							String strDate = String.valueOf(tc
									.getProperty("DictatingDate"));
							Log.v("DictatingDate", strDate);
							doctor = new DoctorInfo();
							doctor.DictatingDate = tc.getProperty(
									"DictatingDate").toString();
							doctor.TranscribedDate = tc.getProperty(
									"TranscribedDate").toString();
							doctor.ContentNumber = tc.getProperty(
									"ContentNumber").toString();
							doctor.JobNumber = tc.getProperty("JobNumber")
									.toString();
							doctor.SubjectLine = tc.getProperty("SubjectLine")
									.toString();
							doctor.FileName = tc.getProperty("FileName")
									.toString();
							doctor.TranscriptionText = tc.getProperty(
									"TranscriptionText").toString();
							// Each row goes into both lists: arrDoctor for display, and
							// arrDoctor_Temp as the fallback used if a later fetch fails.
							GlobalClass.arrDoctor.add(doctor);
							GlobalClass.arrDoctor_Temp.add(doctor);

						}
					}
				}
			} catch (Exception ex) {
				Log.v("exception", ex.getMessage() + "");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			try {
				if (result != null) {
					// The fetch failed: the error path below shows it.
					throw new Exception(result);
				}
				// An answered fetch with zero rows hides the list instead of showing an empty
				// adapter.
				if (GlobalClass.arrDoctor.size() > 0) {
					completedAdapter adapter = new completedAdapter(context,
							GlobalClass.arrDoctor);
					lstnote.setVisibility(View.VISIBLE);
					lstnote.setAdapter(adapter);
				} else {
					lstnote.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				// If the fetch failed or showing the list throws, arrDoctor is swapped for
				// arrDoctor_Temp and a connection error is shown.
				GlobalClass.arrDoctor = GlobalClass.arrDoctor_Temp;
				// The list view is not rebound here. For example, if an earlier answer had three
				// rows, arrDoctor holds those three again, and the next loadRemoteNotes shows them
				// without fetching.
				errorDialogShow("ZenreTec",
						getResources().getString(R.string.Internet_Connection));
			}
		}
	}

	/**
	 * Keeps the new dialog in progressDialog for hideProgressDialog to dismiss; the user cannot
	 * cancel it, so it stays up until onPostExecute.
	 */
	public void showProgressDialog(String msg) {
		progressDialog = ProgressDialog.show(context, "", msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void hideProgressDialog() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Zero-pads to two digits for the date text: pad(7) gives "07" and pad(12) gives "12", while
	 * values of 10 or more, such as a year, come back unchanged.
	 */
	public String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Builds the unsubmitted tab from the files directly in GlobalClass.path, with one display
	 * name and one last-modified timestamp per file, kept in parallel lists for
	 * unsubmittedAdapter. A null path or an unreadable directory yields no rows.
	 */
	public void loadUnsubmitedNotes() {
		ArrayList<String> arrFile = new ArrayList<String>();
		ArrayList<String> arrDate = new ArrayList<String>();
		if (GlobalClass.path != null) {
			File f[] = GlobalClass.path.listFiles();
			if (f != null) {
				List<File> listFile = Arrays.asList(f);
				// Arrays.asList is backed by f, so sorting listFile sorts f in place, and the loop
				// below visits the files in File path order.
				Collections.sort(listFile);
				for (int i = 0; i < f.length; i++) {
					String fileName = f[i].getName();
					File file = new File(GlobalClass.path, fileName);
					Calendar date = Calendar.getInstance();
					date.setTimeInMillis(file.lastModified());

					int sec = date.get(Calendar.SECOND);
					int min = date.get(Calendar.MINUTE);
					int hour = date.get(Calendar.HOUR_OF_DAY);
					int days = date.get(Calendar.DAY_OF_MONTH);
					// Calendar.MONTH counts from 0, so March (2) becomes 3 and is padded to "03";
					// the text takes the form yyyy-MM-dd HH:mm:ss in the device time zone.
					int month = date.get(Calendar.MONTH) + 1;
					String strDate = pad(date.get(Calendar.YEAR)) + "-"
							+ pad(month) + "-" + pad(days) + " " + pad(hour)
							+ ":" + pad(min) + ":" + pad(sec);
					arrDate.add(strDate);
					// Drops only the last extension: "note.wav" gives "note" and "a.b.wav" gives
					// "a.b", while a name whose only dot comes first, such as ".x", is kept whole.
					int pos = fileName.lastIndexOf(".");
					if (pos <= 0)
						arrFile.add(fileName);
					else
						arrFile.add(fileName.substring(0, pos));
				}
			}
		}

		// GlobalClass.arrFiles gets its own copy of the names, and
		// AudioRecorderActivity.nonotefound is set to 0 when files exist and to 1 when none do.
		GlobalClass.arrFiles = new ArrayList<String>(arrFile);
		if (arrFile.size() > 0) {
			AudioRecorderActivity.nonotefound = 0;
			lstnote.setVisibility(View.VISIBLE);
			unsubmittedAdapter adaFile = new unsubmittedAdapter(context,
					arrFile, arrDate);
			lstnote.setAdapter(adaFile);
		} else {
			lstnote.setVisibility(View.GONE);
			AudioRecorderActivity.nonotefound = 1;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		context = null;
		btnUndo = null;
		lstnote = null;
		progressDialog = null;

		ll_Dictate = null;
		ll_setting = null;
		ll_completed = null;
		ll_unsubmitted = null;

		NAMESPACE_getAllFiles = null;
		SOAP_ACTION_getAllFiles = null;
		METHOD_NAME_getAllFiles = null;

		tr = null;
		tb = null;
		tc = null;
		response = null;

		txterrortitle = null;
		txterrormessage = null;
		nointernetDialog = null;

		GlobalClass.unbindDrawables(m_contentView);
		m_contentView = null;
	}

	@Override
	public void onBackPressed() {
		// With GlobalClass.isSignout false this screen just finishes to reveal what lies beneath;
		// otherwise it starts a new AudioRecorderActivity first.
		if (!GlobalClass.isSignout) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
		} else {
			Intent intent = new Intent(context, AudioRecorderActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_left);
			finish();
		}
	}

}
