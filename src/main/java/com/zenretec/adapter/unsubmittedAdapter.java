package com.zenretec.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zenretec.GlobalClass.GlobalClass;
import com.zenretec.GlobalClass.Web_service;
import com.zenretec.talkit.AudioRecorderActivity;
import com.zenretec.talkit.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Lists unsubmitted recordings by date and marks the row whose name matches the active recording.
 * Tapping a row opens a bottom menu with Load, Submit, Delete and Cancel. Load writes reload state
 * into GlobalClass and finishes the activity. Submit checks connectivity and runs fileUpload,
 * which posts the ".m4a" file; on status "100" it deletes the file and drops the row. Delete asks
 * for confirmation, then removes the file and the row. The dialogs are built once and reused, and
 * the menu's listeners are rebound on each tap for that row.
 */
public class unsubmittedAdapter extends BaseAdapter {

	private ArrayList<String> arrfiles = new ArrayList<String>();
	private Context context;
	private Activity mainActivity;
	/**
	 * Built once and reused. nointernetDialog is built lazily on the first offline submit;
	 * progressDialog is created by showProgressDialog.
	 */
	private Dialog  submitDialog,deleteDialog,signUpError,progressDialog,nointernetDialog;
	private Button btnDelete,btnSubmit,btnLoad,btnCancel,btnDeleteConfirm,btnDeleteCancel;
	private final String NAMESPACE_fileUpload="http://tempuri.org/", SOAP_ACTION_fileUpload="http://tempuri.org/UploadTranscript", METHOD_NAME_fileupload="UploadTranscript";
	private TextView txtSignuptitle,txtsignUpmessage,txtTitle,txtMessage;
	/**
	 * Parallel to arrfiles: index i is the display date of recording i. Every removal touches both
	 * lists and GlobalClass.arrFiles at the same index.
	 */
	ArrayList<String> ARR_Dates=new ArrayList<String>();

	public unsubmittedAdapter(Context contextReceived,
			ArrayList<String> arrfilesReceived,
			ArrayList<String> dates) {
		ARR_Dates=dates;
		context = contextReceived;
		arrfiles = arrfilesReceived;
		// Must be set before the dialog builders run, because they read screen metrics through its
		// WindowManager.
		mainActivity = (Activity) context;
		dialogCreate();
		deleteDialogCreate();
		
	}
	/**
	 * Reuses the signUpError dialog built in deleteDialogCreate, so it works only after the
	 * constructor has run.
	 */
	private void messageAlert(String title, String message) {
		txtSignuptitle.setText(title);
		txtsignUpmessage.setText(message);
		signUpError.show();
	}

	/**
	 * Builds two dialogs. The first is the delete confirmation with Delete and Cancel buttons. The
	 * second is signUpError, the single-OK message dialog used by messageAlert for upload results.
	 */
	public void deleteDialogCreate() {
		deleteDialog = new Dialog(context);
		deleteDialog.setContentView(R.layout.dialogcomplete);
		deleteDialog.setCancelable(true);
		deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		btnDeleteConfirm = (Button) deleteDialog.findViewById(R.id.btnOk);
		btnDeleteCancel = (Button) deleteDialog.findViewById(R.id.btnCancel);
		
		txtTitle = (TextView) deleteDialog.findViewById(R.id.txtTitle);
		txtMessage = (TextView) deleteDialog.findViewById(R.id.txtMessage);
		
		txtTitle.setText("Confirm");
		
		txtMessage.setText("Are You sure you want to delete this unsubmitted recording?");
		btnDeleteConfirm.setText("Delete");
		btnDeleteCancel.setText("Cancel");
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(deleteDialog.getWindow().getAttributes());
		DisplayMetrics dm = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Leaves a 50-pixel margin in total; a 1080-pixel-wide screen gives a 1030-pixel dialog.
		lp.width = dm.widthPixels - 50;

		deleteDialog.getWindow().setAttributes(lp);
		
		signUpError = new Dialog(context);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.signup_error, null);
		signUpError.setContentView(view);
		signUpError.getWindow().setBackgroundDrawable(
				new ColorDrawable(
						Color.TRANSPARENT));
		// Not cancelable, so the OK button is its only way to close.
		signUpError.setCancelable(false);

		txtSignuptitle = (TextView) view.findViewById(R.id.txtTitle);
		txtsignUpmessage = (TextView) view.findViewById(R.id.txtMessage);
		Button btnSignUpOk = (Button) view.findViewById(R.id.btnOk);
		btnSignUpOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				signUpError.dismiss();
			}
		});

		WindowManager.LayoutParams lp1 = new WindowManager.LayoutParams();
		lp1.copyFrom(signUpError.getWindow().getAttributes());
		DisplayMetrics dm1 = new DisplayMetrics();
		mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm1);
		lp1.width = dm1.widthPixels - 50;

		signUpError.getWindow().setAttributes(lp1);
	}
	/**
	 * The row menu spans the full width and is pinned to the bottom of the screen. Its buttons get
	 * listeners only when a row is tapped.
	 */
	private void dialogCreate() {
		submitDialog = new Dialog(context);
		submitDialog.setContentView(R.layout.menu_dialog);
		submitDialog.setCancelable(true);
		submitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		btnDelete = (Button) submitDialog.findViewById(R.id.btnDelete);
		btnSubmit = (Button) submitDialog.findViewById(R.id.btnSubmit);
		btnLoad = (Button) submitDialog.findViewById(R.id.btnLoad);
		btnCancel = (Button) submitDialog.findViewById(R.id.btnCancel);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(submitDialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;

		submitDialog.getWindow().setAttributes(lp);

	}
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		
		// ARR_Dates must hold at least as many entries as arrfiles, or this throws
		// IndexOutOfBoundsException.
		final String date=ARR_Dates.get(position);
		final String fileName = arrfiles.get(position);
		final ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mainActivity.getLayoutInflater().inflate(R.layout.unsubmited_row,
					parent, false);
			v.setClickable(false);

		} else {

			holder = (ViewHolder) v.getTag();
		}

		holder.txtFileName = (TextView) v.findViewById(R.id.txtFileName);
		holder.txtisActive = (TextView) v.findViewById(R.id.txtIsActive);
		// The row shows the recording's date, not its file name.
		holder.txtFileName.setText(date);

		v.setTag(holder);
		// Strips the extension only when a dot appears after the first character. "rec_01.m4a"
		// gives index 6, so "rec_01". An empty name gives -1 and stays empty, and ".m4a" gives 0
		// and stays whole.
		final int lastPeriod = GlobalClass.ActiveFileName.lastIndexOf('.');
		final String activeName=lastPeriod <= 0 ? GlobalClass.ActiveFileName : GlobalClass.ActiveFileName
				.substring(0, lastPeriod);
		// Stored names carry no extension, as ".m4a" is appended wherever a path is built. That is
		// why the active name is compared without its extension.
		if (activeName.equals(fileName)) {

			holder.txtisActive.setVisibility(View.VISIBLE);

		} else {

			holder.txtisActive.setVisibility(View.GONE);
		}

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String fileNames = arrfiles.get(position);
				// active file name without extension, read at click time
				final int activePeriod = GlobalClass.ActiveFileName.lastIndexOf('.');
				final String activeName = activePeriod <= 0 ? GlobalClass.ActiveFileName : GlobalClass.ActiveFileName
						.substring(0, activePeriod);
				
				// The recording already active cannot be loaded again, so its menu hides Load.
				if (activeName.equals(fileNames)) {
					
					btnLoad.setVisibility(View.GONE);
					
				} else {
					btnLoad.setVisibility(View.VISIBLE);
				}

				// Every menu button's listener is replaced on each tap, because the same dialog
				// serves all rows. Each tap binds them to this row's position and name.
				btnLoad.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Reload state is written before finish(), so it is in place when the
						// hosting activity closes.
						GlobalClass.isActive=position;
						submitDialog.dismiss();
						GlobalClass.fileRestartPath = fileNames+".m4a";	
						GlobalClass.isReloaded=true;
						mainActivity.finish();
						
					}
				});

				btnSubmit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						submitDialog.dismiss();	
						// Uploads only when some network reports CONNECTED; otherwise the
						// no-internet dialog is shown.
						if (!GlobalClass.isNetworkOffline(context)) {
							new fileUpload(position).execute();
						} else {
							
							// Built on the first offline submit and reused after that.
							if (nointernetDialog == null ) {
								
								nointernetDialog = new Dialog(context);
								LayoutInflater mInflater = (LayoutInflater) context
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View view = mInflater.inflate(R.layout.signup_error, null);
								nointernetDialog.setContentView(view);
								nointernetDialog.getWindow()
										.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								nointernetDialog.setCancelable(false);
								TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
								TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
								txtTitle.setText("ZenreTec");
								txtMessage.setText("No Internet Connection.");
								Button btnOk = (Button) view.findViewById(R.id.btnOk);
								btnOk.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										nointernetDialog.dismiss();

									}
								});

								WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
								lp.copyFrom(nointernetDialog.getWindow().getAttributes());
								DisplayMetrics dm = new DisplayMetrics();
								mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
								lp.width = dm.widthPixels - 50;

								nointernetDialog.getWindow().setAttributes(lp);
							}
							
							nointernetDialog.show();
								
						}

						

					}
				});

				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						submitDialog.dismiss();

					}
				});

				btnDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Bound when Delete is pressed, so the confirm action acts on the row
						// whose menu was opened.
						btnDeleteConfirm.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								GlobalClass.fileRestartPath = "";
								deleteDialog.dismiss();
								
								
								// When the deleted recording is the active one, the recorder is
								// told through its static filedeleted flag.
								if (activeName.equals(fileNames)) {
									AudioRecorderActivity.filedeleted=1;
									
									}
								
								// The file is deleted first. The same index is then dropped from
								// GlobalClass.arrFiles, arrfiles and ARR_Dates, and the list is
								// refreshed.
								File file = new File(GlobalClass.path, fileNames+".m4a");
								file.delete();
								GlobalClass.isReloaded = false;
								GlobalClass.arrFiles.remove(position);
								arrfiles.remove(position);
								ARR_Dates.remove(position);
								notifyDataSetChanged();

							}
						});
						btnDeleteCancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {

								deleteDialog.dismiss();
							}
						});
						// The menu closes before the confirmation opens, so only one dialog is on
						// screen.
						submitDialog.dismiss();
						deleteDialog.show();

					}
				});

				// The animation style goes on the window attributes before show() so the menu
				// opens with it.
				submitDialog.getWindow().getAttributes().windowAnimations = R.style.DAnimation;
				submitDialog.show();
			}
		});
		return v;
	}

	@Override
	public int getCount() {
		return arrfiles.size();
	}

	static class ViewHolder {
		TextView txtFileName;
		TextView txtisActive;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	/**
	 * Reads a whole file into memory. A missing file is logged and rethrown. An error while
	 * reading is logged and gives null.
	 */
	public static byte[] convertToByteArray(File file) throws IOException {

		FileInputStream fileInputStream = null;
		byte[] bFile = null;

		try {
			fileInputStream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		try
		{
			// read the whole file into an array of bytes
			bFile = IOUtils.toByteArray(fileInputStream);
			fileInputStream.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return bFile;
	}
	/**
	 * ProgressDialog.show already displays the dialog; it is kept so hideProgressDialog can
	 * dismiss it. Back-press cannot cancel it.
	 */
	public void showProgressDialog(String msg) {
		progressDialog = ProgressDialog.show(context, "", msg);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Needs showProgressDialog to have run first, because progressDialog is null until then.
	 */
	public void hideProgressDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Runs one upload. The progress dialog is shown on the UI thread, the network call runs in the
	 * background, and the result is handled on the UI thread. The outcome passes through the
	 * strUpload field, not the task's return value, which is always null.
	 */
	public class fileUpload extends AsyncTask<Void, Void, String> {
		int position;
		private File uploadFile;
		private String strUpload;
		public fileUpload(int pos) {
			position=pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Uploading");
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Void... params) {
			SharedPreferences prefs = mainActivity.getSharedPreferences(
					"UserDetail", Context.MODE_PRIVATE);
			 // The path is built from the row position at run time: GlobalClass.path plus the
			 // stored name plus ".m4a".
			 uploadFile = new File(GlobalClass.path, arrfiles.get(position)
					+ ".m4a");					
			// The upload sends the "Username" value from the "UserDetail" preferences, or "" when
			// none is saved.
			String username = prefs.getString("Username", "");
			try {
				Web_service ws=new Web_service();
				strUpload=ws.makeServiceFileUpload(username,uploadFile);
				// strUpload first holds the raw response body and is then replaced by its
				// "iStausCode" field. If parsing fails it keeps the raw body. If the upload itself
				// throws it stays null.
				JSONObject json = new JSONObject(strUpload);
				strUpload=json.getString("iStausCode");
			 		
			} catch (Exception e) {
				
				
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			
			try {
				// Only the code "100" counts as success. A null strUpload makes equals throw, and
				// the catch below shows the Internet_Connection message.
				if (strUpload.equals("100")) {
					final int lastPeriod = GlobalClass.ActiveFileName.lastIndexOf('.');
					final String activeName=lastPeriod <= 0 ? GlobalClass.ActiveFileName : GlobalClass.ActiveFileName
							.substring(0, lastPeriod);
					if (activeName.equals(arrfiles.get(position))) {
						AudioRecorderActivity.filedeleted=1;
						
						}
					// After success the local file is deleted. The row is then dropped from all
					// three parallel lists at the task's position.
					uploadFile.delete();	
					messageAlert("ZenreTec", "Your job has been submitted and will be transcribed within 8 business hours.");
					arrfiles.remove(position);
					GlobalClass.arrFiles.remove(position);
					ARR_Dates.remove(position);
					notifyDataSetChanged();
				
				} else {
					messageAlert("Alert", "Your file not uploaded.");
				}
			
			} catch (Exception e) {
				messageAlert("ZenreTec", mainActivity.getResources().getString(R.string.Internet_Connection));
			}
					
		}
	}


}
