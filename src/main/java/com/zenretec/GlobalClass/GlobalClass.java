/*
 * Holds process-wide static state that activities and adapters share: service endpoints, the
 * recordings folder, the active recording's name, and reload and selection flags. It also holds
 * lists of recording names and transcripts. Two helpers sit alongside: a connectivity check, and a
 * routine that clears drawables from a view tree. Callers read and write these fields directly,
 * with no locking. The order in which screens set and read them is therefore part of the contract.
 */
package com.zenretec.GlobalClass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

public class GlobalClass {
	public static int noteCompleteClick;
	public static boolean isSignout = false;
	public static String ActiveFileName = "",
			fileRestartPath,
			SignInUrl = "https://api.dictation-service.example/android/WebService.asmx",
    fileUploadUrl = "https://api.dictation-service.example/webapi/api/Values/UploadFileTest";

	/**
	 * Starts at -1. The unsubmitted list's Load action sets it to the tapped row position.
	 */
	public static int isActive=-1;
	public static boolean isFileloaded=false;
	public static boolean isReloaded=false;
	public static boolean isMediaplayeractive=false;
	public static String getFiles = "https://api.dictation-service.example/android/WebService.asmx?op=GetTranscripts";
	public static boolean isNoteDeepCLick = false;
	public static int filecounter=-1;
	public static int  BluetoothCounter=0;
	/**
	 * Resolved once, when the class loads, under the external storage root. The unsubmitted list
	 * builds each recording path here as name plus ".m4a".
	 */
	public static File path = new File(Environment.getExternalStorageDirectory(),
			"ZenreTec");
	public static DoctorInfo doctorInfo;
	/**
	 * Entries are removed by index together with the unsubmitted adapter's own lists, so it must
	 * stay index-aligned with them.
	 */
	public static ArrayList<String> arrFiles = new ArrayList<String>();
	public static ArrayList<DoctorInfo> arrDoctor = new ArrayList<DoctorInfo>();
	public static ArrayList<DoctorInfo> arrDoctor_Temp = new ArrayList<DoctorInfo>();

	// Returns false when a network is connected and true otherwise.
	public static boolean isNetworkOffline(Context mContext) {
		  ConnectivityManager cm = (ConnectivityManager) mContext
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
		  // A missing connectivity service or a null network array falls through to true, meaning
		  // offline.
		  if (cm != null) {
		   NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		   if (netInfo != null) {
		    for (int i = 0; i < netInfo.length; i++) {
		     // The first network found in the CONNECTED state ends the scan.
		     if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
		      return false;
		     }
		    }
		   }
		  }
		  return true;
		 }
	
	/**
	 * Clears the children first, depth-first, then the root itself. The two steps are wrapped
	 * separately, so a failure in the tree still lets the root be cleared.
	 */
	public static void unbindDrawables(View view) {
	    if (view == null) return;
	    try {
	      if (view instanceof ViewGroup) {
	        ViewGroup group = (ViewGroup) view;
	        int count = group.getChildCount();
	        for (int i = 0; i < count; i++) {
	          nullViewDrawablesRecursive(group.getChildAt(i));
	        }
	      }
	    } catch (Exception e1) {
	    }
	    try {
	      nullViewDrawable(view);
	    } catch (Exception e2) {
	    }
	  }

	  private static void nullViewDrawablesRecursive(View view) {
	    if (view == null) return;
	    try {
	      if (view instanceof ViewGroup) {
	        ViewGroup group = (ViewGroup) view;
	        int count = group.getChildCount();
	        for (int i = 0; i < count; i++) {
	          nullViewDrawablesRecursive(group.getChildAt(i));
	        }
	      }
	    } catch (Exception e1) {
	    }
	    // Outside the try block, so a failure while walking children still clears this view.
	    nullViewDrawable(view);
	  }

	  private static void nullViewDrawable(View view) {
	    try {
	      view.setBackgroundDrawable(null);
	    } catch (Exception e) {
	    }
	    try {
	      // For views that are not an ImageView the cast throws and is caught. Those views only
	      // lose their background.
	      ImageView imageView = (ImageView) view;
	      imageView.setImageDrawable(null);
	      imageView.setBackgroundDrawable(null);
	    } catch (Exception e2) {
	    }
	  }

}
