/*
 * Builds the app's settings screen from a preference XML, then adds footer views below it: a
 * storage heading, the current recording path, browse and reset buttons on versions below 4.4, an
 * upgrade button and a banner ad. The recording directory is held in the field chosenDir and
 * mirrored in the "prefChosenDir" preference. savedDir holds the visible directory to return to
 * when hiding from file managers is turned off. Turning that option on or off moves recordings
 * between the visible directory and hiddenDirName with a background copy task. onCreate must run
 * setDefaultDir, then loadSavedDirs, and only then make hiddenDirName absolute, because the
 * earlier steps test paths against its relative form.
 */
package com.norvilor.killervoicerecorderfree;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class RecorderPreference extends PreferenceActivity{

	TextView pathLabel, driveLabel;
	Button browseButton, resetButton, proButton;
	Resources resources;
	/**
	 * Holds only a path relative to the storage root until late in onCreate, when the root is put
	 * in front of it. Until then, contains() checks against a full path still match, because the
	 * relative suffix appears inside the absolute path.
	 */
	String recordingsDirName, hiddenDirName = "/.kvr/";//the dir is created when needed
	/**
	 * The visible recordings directory that moveToVisible copies into. It is filled by
	 * loadSavedDirs, the chooser callback and the reset button, and read when hiding is switched
	 * off.
	 */
	String savedDir; //used to store previously chosen dir in case app was hidden then unhidden
	boolean hasPassword;
	TextView storageLabel;
	/**
	 * The current recording directory, which can be the hidden one. It stays empty until
	 * setDefaultDir runs in onCreate.
	 */
	private String chosenDir = "";
	/**
	 * No method here changes this value, so the chooser is always asked to start at its default
	 * location.
	 */
	private boolean startAtDefault = true;
	private InterstitialAd interstitialAd;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState); 
	    resources = getResources();
	  


	    //custom dir stuff since android 4.4
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    recordingsDirName = "/Android/data/com.norvilor.killervoicerecorderfree/KillerVoiceRecordings/";
		    hiddenDirName = "/Android/data/com.norvilor.killervoicerecorderfree/.kvr/";
	    }
	    else {
	    	recordingsDirName = "/KillerVoiceRecordings/";
	    	hiddenDirName = "/.kvr/";
	    }
	    
	    
	    // Prepare the interstitial ad
	    interstitialAd = new InterstitialAd(this);
		// Insert the Ad Unit ID
		interstitialAd.setAdUnitId("INTERSTITIAL_AD_UNIT_ID");

		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder().build();

		// Load ads into Interstitial Ads
		interstitialAd.loadAd(adRequest);
	    

	    // This must run before any findPreference call below, because those lookups read the
	    // preferences inflated from this resource.
	    addPreferencesFromResource(R.xml.settings);

		
		storageLabel = new TextView(this);
		storageLabel.setText("STORAGE");
		storageLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		storageLabel.setPadding(10, 10, 10, 20);
		
		
		
		
		driveLabel = new TextView(this);
		driveLabel.setText("Google Drive \u2122 CLOUD Backup (PRO)");
		driveLabel.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		driveLabel.setPadding(10, 10, 10, 30);
		driveLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});	
		
		
		// The footer widgets are created before the directory is known; their text is filled in
		// once the saved directories are loaded.
		pathLabel = new TextView(this); 
		pathLabel.setPadding(10, 10, 10, 20);
		browseButton = new Button(this);
		browseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.browse, 0, 0, 0);
		browseButton.setPadding(4, 4, 4, 20);
		browseButton.setTextSize(18);
		resetButton = new Button(this);
		resetButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reset, 0, 0, 0);
		resetButton.setPadding(0, 10, 10, 20);
		resetButton.setTextSize(18);
		
		// setDefaultDir puts the default path into chosenDir first, so loadSavedDirs can use it as
		// the fallback when "prefChosenDir" has never been saved.
		setDefaultDir();
		
		loadSavedDirs();
		
		// A hidden directory is shown as a label string instead of its real path.
		if(chosenDir.contains(hiddenDirName)){
			pathLabel.setText(resources.getString(R.string.hidden));
		}			
		else
			pathLabel.setText(chosenDir);		
		pathLabel.setPadding(10, 10, 10, 10);	
		
		browseButton.setText("Change Local Storage Directory");
		
		browseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chooser passes the picked path to onChosenDir, which updates the label and
				// the preferences and brings back any hidden recordings.
				DirectoryChooserDialog directoryChooser = new DirectoryChooserDialog(RecorderPreference.this, 
						new DirectoryChooserDialog.ChosenDirectoryListener() {
					@Override
					public void onChosenDir(String chosenDir) {
						// The callback parameter has the same name as the field, so the field is
						// set through the outer instance.
						RecorderPreference.this.chosenDir = chosenDir;
						if(RecorderPreference.this.chosenDir.contains(hiddenDirName)){
							pathLabel.setText(resources.getString(R.string.hidden));
						}			
						else
                            pathLabel.setText(RecorderPreference.this.chosenDir);

						// After this write, a second commit sets "prefHideFromManagers" off and
						// stores the pick as "prefSavedDir", because picking a visible directory
						// turns hiding off.
						saveChosenDir();

                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPrefs.edit();

                        editor.putBoolean("prefHideFromManagers", false); //uncheck the hide app from file man
                        editor.putString("prefSavedDir", chosenDir); //save it to prefs in case you want to unhide
                        editor.commit();

                        savedDir = chosenDir;

                        //got to move from hidden dir to visible the files
                        final CheckBoxPreference hideManagersPref = (CheckBoxPreference) findPreference("prefHideFromManagers");
                        // isChecked reads the checkbox's own state, which still shows the old
                        // value even though the stored preference was just set to false. A checked
                        // box therefore means recordings still sit in the hidden directory.
                        if(hideManagersPref.isChecked())
                        {
                            hideManagersPref.setChecked(false);


                            // Both directories are created first, so the copy has a target and
                            // listFileNames has a real directory to scan.
                            File savedDirDir = new File(savedDir); //make the dir if it's not there
                            if(!savedDirDir.exists()){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    savedDirDir.mkdirs();
                                }
                                else
                                    savedDirDir.mkdir();
                            }

                            File hiddenDirDir = new File(hiddenDirName); //make the dir if it's not there
                            if(!hiddenDirDir.exists()){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    hiddenDirDir.mkdirs();
                                }
                                else
                                    hiddenDirDir.mkdir();
                            }


                            // Any entry in the hidden directory triggers the move, and
                            // moveToVisible copies into savedDir, which now equals the newly
                            // picked directory.
                            if(listFileNames(hiddenDirName).size() > 0) //there's recs in hidden
                                moveToVisible();

                        }

					}
				});

				directoryChooser.setStartAtDefault(startAtDefault);

				// initialDir is read from the chooser after setStartAtDefault, so the start
				// location follows the flag set on the line above.
				directoryChooser.chooseDirectory(directoryChooser.initialDir);
			}

			
		});
		
		resetButton.setText("Reset Local Storage Directory To Default");
		resetButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting recomputes the default path, saves it and then runs the same hide-off
				// sequence as the chooser callback.
				setDefaultDir();
				saveChosenDir();
				pathLabel.setText(chosenDir);

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPrefs.edit();

                editor.putBoolean("prefHideFromManagers", false); //uncheck the hide app from file man
                editor.putString("prefSavedDir", chosenDir); //save it to prefs in case you want to unhide
                editor.commit();

                savedDir = chosenDir;

                //got to move from hidden dir to visible the files
                final CheckBoxPreference hideManagersPref = (CheckBoxPreference) findPreference("prefHideFromManagers");
                // As in the chooser callback, a checkbox that is still checked means recordings
                // have to come back from the hidden directory into the reset default.
                if(hideManagersPref.isChecked())
                {
                    hideManagersPref.setChecked(false);


                    File savedDirDir = new File(savedDir); //make the dir if it's not there
                    if(!savedDirDir.exists()){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            savedDirDir.mkdirs();
                        }
                        else
                            savedDirDir.mkdir();
                    }

                    File hiddenDirDir = new File(hiddenDirName); //make the dir if it's not there
                    if(!hiddenDirDir.exists()){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            hiddenDirDir.mkdirs();
                        }
                        else
                            hiddenDirDir.mkdir();
                    }


                    if(listFileNames(hiddenDirName).size() > 0) //there's recs in hidden
                        moveToVisible();

                }

			}
		});
				
		
		// The upgrade button opens the store listing through a VIEW intent on a market web
		// address.
		proButton = new Button(this);
		proButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pro, 0, 0, 0);
		proButton.setText("Go Pro(No Ads + More)");
		proButton.setTextSize(18);
		proButton.setPadding(10, 10, 10, 20);
		proButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse("http://play.google.com/store/apps/details?id=com.norvilor.killervoicerecorder")); 
				startActivity(browse);
			}
		});
		
		

    	// A smart-size banner is built and loaded here and added last, so it sits below every
    	// other footer.
    	AdView adView = new AdView(this);
    	adView.setAdUnitId("BANNER_AD_UNIT_ID");
    	adView.setAdSize(AdSize.SMART_BANNER);
    	adView.setPadding(10 ,20 ,10 , 20);

    	AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
    	adView.loadAd(adRequestBuilder.build());
		

		// Footers show in the order they are added. The browse and reset buttons are added only
		// below 4.4, so on newer versions the path can only be viewed here.
		getListView().addFooterView(storageLabel);
		getListView().addFooterView(pathLabel);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			getListView().addFooterView(browseButton);
			getListView().addFooterView(resetButton);
		}
		getListView().addFooterView(proButton);
		getListView().addFooterView(adView);
		
		
		// Get the custom preference
		final CheckBoxPreference shakeToRecordPref = (CheckBoxPreference) findPreference("prefShakeToRecord");
		shakeToRecordPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {           
			public boolean onPreferenceClick(Preference preference) {
				 
				if(shakeToRecordPref.isChecked()){
					ShakeToRecordService.isRunning = true;
					startService(new Intent(getApplicationContext(), ShakeToRecordService.class));
				}else{
					stopService(new Intent(getApplicationContext(), ShakeToRecordService.class));
					ShakeToRecordService.isRunning = false;
				}
				
				return true;           
			}
		});
		
		
		// This EditTextPreference works as a button: its dialog is dismissed at once and the
		// sensitivity test opens. The empty extra named "start" selects the mode, so only the key
		// matters.
		final EditTextPreference shakeTestPref = (EditTextPreference) findPreference("prefShakeTest");
		shakeTestPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {		
			@Override			
			public boolean onPreferenceClick(Preference preference) {			
				
				shakeTestPref.getDialog().dismiss();
				
				Intent shakeTestIntent = new Intent(getApplicationContext(), ShakeSensitivityTest.class);
				shakeTestIntent.putExtra("start", "");
				startActivity(shakeTestIntent);					
									
				return true;			
			}		
		});
		
		
		// This works the same way as the start test entry, but it passes an empty extra keyed
		// "stop" to the same test activity.
		final EditTextPreference shakeTestStopPref = (EditTextPreference) findPreference("prefShakeTestStop");
		shakeTestStopPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {		
			@Override			
			public boolean onPreferenceClick(Preference preference) {			
				
				shakeTestStopPref.getDialog().dismiss();
				
				Intent shakeTestIntent = new Intent(getApplicationContext(), ShakeSensitivityTest.class);
				shakeTestIntent.putExtra("stop", "");
				startActivity(shakeTestIntent);					
									
				return true;			
			}		
		});
		
		

		// The same dialog-dismissing approach opens ManagePassword with a "changePass" or
		// "setPass" key.
		final EditTextPreference editPassPref = (EditTextPreference) findPreference("prefEditPass");
		editPassPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {		
			@Override			
			public boolean onPreferenceClick(Preference preference) {						
				editPassPref.getDialog().dismiss();
				
				Intent editPassIntent = new Intent(getApplicationContext(), ManagePassword.class);
				// hasPassword is read again from "prefSetPass" on each tap, so a password set in
				// ManagePassword opens the change mode as soon as this screen is back.
				hasPassword = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("prefSetPass", false);
				if(hasPassword) //has password already, this is an 'edit' password situation
					editPassIntent.putExtra("changePass", "");  
				else //this is a 'set' password situation
					editPassIntent.putExtra("setPass", "");
				
				startActivity(editPassIntent);										
				
				return true;			
			}		
		});
		
		
		
		// Locking the app needs a password. Without "prefSetPass", the checkbox is unchecked again
		// and a toast asks for a password first.
		final CheckBoxPreference lockAppPref = (CheckBoxPreference) findPreference("prefLockApp");
		lockAppPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {		
			@Override			
			public boolean onPreferenceClick(Preference preference) {			

				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				if(!settings.getBoolean("prefSetPass", false))
				{
					lockAppPref.setChecked(false);
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_pass_first), Toast.LENGTH_SHORT).show();
				}
							
				return true;			
			}		
		});

		
		final ListPreference audioSourcePref = (ListPreference) findPreference("prefAudioSource");
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The audio source is forced to its first entry each time the screen is created, whatever
		// was stored before.
		audioSourcePref.setValueIndex(0);
		
		audioSourcePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				//the audio source is always reset to the first entry
				audioSourcePref.setValueIndex(0);
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("prefAudioSource", "0"); 
		        editor.commit();
	         // Returning false stops ListPreference from saving newValue, so every choice is
	         // thrown away and "0" is written directly instead.
	         return false; // returning false means don't save this state
		  }
		});
		
		// Hiding from media players works through a .nomedia file in chosenDir. The directory is
		// created first so the file can be made or removed there.
		final CheckBoxPreference hidePlayersPref = (CheckBoxPreference) findPreference("prefHideFromPlayers");
		hidePlayersPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {           
			public boolean onPreferenceClick(Preference preference) {
				 
				if(hidePlayersPref.isChecked()){
					File nomediaDir = new File(chosenDir); //make the dir if it's not there
					if(!nomediaDir.exists()){						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							nomediaDir.mkdirs();
						}
						else
							nomediaDir.mkdir();
					}
					File nomediaFile = new File(nomediaDir, ".nomedia"); //make the file
					try {
						// createNewFile returns false without error when the file already exists,
						// so checking the box twice does no harm.
						nomediaFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					
					
				}else{
					
					File nomediaDir = new File(chosenDir); //make the dir if it's not there
					if(!nomediaDir.exists()){
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							nomediaDir.mkdirs();
						}
						else
							nomediaDir.mkdir();
					}
					// delete returns false when the file is absent, so unchecking with no .nomedia
					// present changes nothing.
					File nomediaFile = new File(nomediaDir, ".nomedia"); //remove the file
					nomediaFile.delete();
					
					
				}
				
				return true;           
			}
		});
		

		final CheckBoxPreference hideManagersPref = (CheckBoxPreference) findPreference("prefHideFromManagers");
		 //check if an external sdcard exists or no so that you put the hidden folder in there
				
		if(sharedPrefs.getBoolean("prefInternalHidden", false)){
			hiddenDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + hiddenDirName;
		}else{
			try{
	           StringBuilder builder = new StringBuilder();	               
	            for (String str : RecordingActivity.getSdCardPathParts()) {
	                builder.append(str);
	            }
	            
	        String savedSdcardPath = builder.toString();
	        if(!savedSdcardPath.equals("") && savedSdcardPath.contains("/") &&  !savedSdcardPath.contains("]"))
	    	    hiddenDirName = savedSdcardPath + hiddenDirName;
	    	else
	    		hiddenDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + hiddenDirName;
			}catch (Exception e){
				hiddenDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + hiddenDirName;
			}
		}
		
		hideManagersPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {           
			public boolean onPreferenceClick(Preference preference) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				if(hideManagersPref.isChecked()){ 
					pathLabel.setText(resources.getString(R.string.hidden));
					//save the hidden dir as the chosen dir
				

					SharedPreferences.Editor editor = sharedPrefs.edit();
					// Only the preference is pointed at the hidden directory. The chosenDir field
					// keeps the visible path, because moveToHidden copies from chosenDir and
					// records it as "prefSavedDir".
					editor.putString("prefChosenDir", hiddenDirName); 
			        editor.commit();
			        
			        File hiddenDir = new File(hiddenDirName); //make the dir if it's not there
					if(!hiddenDir.exists()){						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							hiddenDir.mkdirs();
						}
						else
							hiddenDir.mkdir();
					}
					
									

					
					// listFileNames creates chosenDir if it is missing, and any entry counts here,
					// including a .nomedia file.
					if(listFileNames(chosenDir).size() > 0) //there's recs in default visible
						moveToHidden();
					
					
				}else{
					
					SharedPreferences.Editor editor = sharedPrefs.edit();
					// Points prefs and chosenDir back at the visible dir held in savedDir, which is only
					// set by loadSavedDirs, the chooser and the reset button.
					editor.putString("prefChosenDir", savedDir); 
					// The field and the preference both go back to savedDir before the files move,
					// so the label and later writes use the visible path.
					chosenDir = savedDir;
			        editor.commit();
			        
			        // savedDir can itself lie inside the hidden directory, and then the label
			        // shows the hidden string instead of the path.
			        if(savedDir.contains(hiddenDirName))
	    	    		pathLabel.setText(resources.getString(R.string.hidden));
					else
                        pathLabel.setText(savedDir);

                    //make sure dirs exist since if previous storage didn't have a visible dir it doesn't make one
                    //for the saved visible dir

                    File savedDirDir = new File(savedDir); //make the dir if it's not there
                    if(!savedDirDir.exists()){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            savedDirDir.mkdirs();
                        }
                        else
                            savedDirDir.mkdir();
                    }

                    File hiddenDirDir = new File(hiddenDirName); //make the dir if it's not there
                    if(!hiddenDirDir.exists()){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            hiddenDirDir.mkdirs();
                        }
                        else
                            hiddenDirDir.mkdir();
                    }

					// Recordings come back only when the hidden directory has at least one entry;
					// moveToVisible then copies them into savedDir.
					if(listFileNames(hiddenDirName).size() > 0) //there's recs in hidden
						moveToVisible();
					
				}
				
				return true;           
			}
		});
		
		


		// Initializing the keep screen on option
		if (sharedPrefs.getBoolean("prefKeepScreenOn", true)) {
			// Keeping the screen on is the default when the preference was never set.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}



		// Once a password is set, the password entry is titled for changing it.
		if (sharedPrefs.getBoolean("prefSetPass", false)) {
			// Once a password exists, the entry is retitled for changing it, and the click handler
			// reads the flag again on each tap.
			Preference changePass = findPreference("prefEditPass");
			changePass.setTitle(getResources().getString(R.string.change_password));
			//app password has been set  
			hasPassword = true;
		}		
	}
	
	/**
	 * Called from onResume, so every return to this screen shows the interstitial if one has
	 * finished loading, and otherwise does nothing.
	 */
	private void showInterstitialAd() {

		if(interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
	
	
	/**
	 * This uses the same SD card test as the hidden directory: joined path parts that are
	 * non-empty, contain "/" and have no "]" come before recordingsDirName. Otherwise, or on any
	 * exception, the primary external storage root is used.
	 */
	private void setDefaultDir(){
		
		try{
	        StringBuilder builder = new StringBuilder();	               
	        for (String str : RecordingActivity.getSdCardPathParts()) {
	            builder.append(str);
	        }	           
	        String savedSdcardPath = builder.toString();
	  	    if(!savedSdcardPath.equals("") && savedSdcardPath.contains("/") &&  !savedSdcardPath.contains("]"))
	    	    chosenDir = savedSdcardPath + recordingsDirName;
	    	else
	    		chosenDir = Environment.getExternalStorageDirectory().getAbsolutePath() + recordingsDirName;
		}catch (Exception e){
			chosenDir = Environment.getExternalStorageDirectory().getAbsolutePath() + recordingsDirName;
		}
		
		
	}
	

    @Override
    protected void onResume() {
        super.onResume();
        showInterstitialAd();
    }

	@Override
	public void onPause(){
		super.onPause();

	}
	
	@Override
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back opens RecordingActivity with a slide animation and finishes this screen. The key
	    // event is still passed to the superclass afterwards.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {

	    	startActivity(new Intent(this, RecordingActivity.class));
	        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	    	finish();
	    }

	    return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Writes only "prefChosenDir"; savedDir and the hide flag are stored separately by the
	 * callers.
	 */
	private void saveChosenDir(){
    	
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("prefChosenDir", chosenDir);
        editor.commit();
    }
    
    /**
     * The stored chosen directory falls back to the current chosenDir, which is the default from
     * setDefaultDir.
     */
    private void loadSavedDirs(){
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	//this can be the hidden dir
    	chosenDir = sharedPrefs.getString("prefChosenDir", chosenDir);
    	
    	//this should be visible saved dir
    	if(!chosenDir.contains(hiddenDirName))
    		savedDir = sharedPrefs.getString("prefSavedDir", chosenDir);
    	else{ //if the hidden dir is chosen, the saved visible dir is the default one
    		// When the hidden directory is chosen, "prefSavedDir" is ignored and savedDir is
    		// rebuilt as the default visible path, using the same SD card test as setDefaultDir.
    		try{
    	           StringBuilder builder = new StringBuilder();	               
    	            for (String str : RecordingActivity.getSdCardPathParts()) {
    	                builder.append(str);
    	            }	            
    	        String savedSdcardPath = builder.toString();
    	        if(!savedSdcardPath.equals("") && savedSdcardPath.contains("/") &&  !savedSdcardPath.contains("]"))
    	            savedDir = savedSdcardPath + recordingsDirName;
    	        else
    	        	savedDir = Environment.getExternalStorageDirectory().getAbsolutePath() + recordingsDirName;
    		}catch (Exception e){
    			savedDir = Environment.getExternalStorageDirectory().getAbsolutePath() + recordingsDirName;
    		}	    	
    	}
    }
	
    
    /**
     * onPreExecute shows a progress dialog on the UI thread, transfer runs on a background thread,
     * and onPostExecute turns a null result into the failure toast. The string passed to execute
     * is not read by transfer.
     */
    private void moveToHidden(){
    	
   	  new AsyncTask()
   	  {
   		 ProgressDialog progressDialog = null;

   		  @Override
   		  protected Object doInBackground(Object[] params)
   		  {
   			  return transfer((String[]) params);
   		  }

   		  @Override
   		  protected void onPostExecute(Object result){
   		   onTransferDone((String) result);
   		  }

   		  @Override
   		  protected void onPreExecute() {
   		   super.onPreExecute();
   		   progressDialog = ProgressDialog.show(RecorderPreference.this, resources.getString(R.string.trans_rec_toHidden), resources.getString(R.string.please_wait), true);                   
   		  }
   		  protected String transfer(String... args){
   			
   		   SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
   		   
   		   //if recDir isn't hidden but app hides from managers
   		   if(!chosenDir.contains(hiddenDirName)){
	   		   //save recDir not hidden
	   		   SharedPreferences.Editor editor = sharedPrefs.edit();
	   		   editor.putString("prefSavedDir", chosenDir); 
	   		   editor.commit();
   		   }
   		   
	   	   	   
   		   try{
      		       
      		       File sourceFile = new File(chosenDir);
      		       
      		       
      		       
      		       File desFile = new File(hiddenDirName);
      		       
      		       
	                try {
	    				// copyDirectory copies every entry, but the cleanup below removes only
	    				// recording files from the source. The final directory delete succeeds
	    				// only on an empty directory, so a source that still holds, say, a
	    				// .nomedia file is left in place.
	    				FileUtils.copyDirectory(sourceFile, desFile);
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    				return null; //keep the recordings where they are
	    			}
	                

	               File visibleFile = new File(chosenDir);
	               
	               if(visibleFile.exists()){
	            	   String[] childNames = visibleFile.list(); 
	            	   for(int i = 0;i < childNames.length; i++){
	            		   
	            		   // The match is a substring test, so "a.mp4" and "a.mp4.bak" are both
	            		   // deleted, while "a.wav" stays.
	            		   if(childNames[i].contains(".3gp") || childNames[i].contains(".mp4") || childNames[i].contains(".amr")){
	            			   new File(chosenDir + "/" + childNames[i]).delete();
	            		   }
	            	   }
	               }
	               visibleFile.delete();
	               
               
		      }catch(Exception e){
		      	return null;
   		   }


   		   // transfer returns null when the copy or the cleanup failed, and onTransferDone then
   		   // shows the failure toast instead of the success one.
   		   return "";
   		  }
   		  // The dialog shown in onPreExecute is dismissed first, and then one toast reports
   		  // success or failure.
   		  protected void onTransferDone(String result){
   		   progressDialog.dismiss();
   		   
   		   Toast.makeText(getApplicationContext(), resources.getString(result == null ? R.string.trans_failed : R.string.success_recs_transferred), Toast.LENGTH_SHORT).show();
   		   
   		  }
   		 }.execute(new String[]{""});
   }

    
    
    /**
     * This mirrors moveToHidden with the direction reversed: hiddenDirName is the source and
     * savedDir the target. No preference is written here, because callers have already updated
     * "prefChosenDir".
     */
    private void moveToVisible(){
      	
 	  new AsyncTask()
 	  {
 		 ProgressDialog progressDialog = null;

 		  @Override
 		  protected Object doInBackground(Object[] params)
 		  {
 			  return transfer((String[]) params);
 		  }

 		  @Override
 		  protected void onPostExecute(Object result){
 		   onTransferDone((String) result);
 		  }

 		  @Override
 		  protected void onPreExecute() {
 		   super.onPreExecute();
 		   progressDialog = ProgressDialog.show(RecorderPreference.this, resources.getString(R.string.trans_rec_toVisible), resources.getString(R.string.please_wait), true);                   
 		  }
 		  protected String transfer(String... args){	   		   	   
 			 
 		       try{
 		       
   		       
 		    	    File sourceFile = new File(hiddenDirName);
     		       
	     		    // savedDir must already be set; callers create it before starting the task.
	     		    File desFile = new File(savedDir);
	 		        try {	    				
	    				FileUtils.copyDirectory(sourceFile, desFile);
	    			} catch (IOException e) {
	    				e.printStackTrace();
	    				return null; //keep the recordings where they are
	    			}
	
	
   		            File hiddenFile = new File(hiddenDirName);
   		            
   		            if(hiddenFile.exists()){
		            	   String[] childNames = hiddenFile.list(); 
		            	   for(int i = 0;i < childNames.length; i++){
		            		   
		            		   if(childNames[i].contains(".3gp") || childNames[i].contains(".mp4") || childNames[i].contains(".amr")){
		            			   new File(hiddenDirName + "/" + childNames[i]).delete();
		            		   }
		            	   }
   		            }
   		            // The hidden directory is removed only if the cleanup left it empty.
   		            hiddenFile.delete();
   		            
 		      }catch(Exception e){
 		      	return null;
 		   }

 		
 		   
 		   return "";
 		  }
 		  protected void onTransferDone(String result){
 		   progressDialog.dismiss();
 		   
 		   Toast.makeText(getApplicationContext(), resources.getString(result == null ? R.string.trans_failed : R.string.success_recs_transferred), Toast.LENGTH_SHORT).show();
 		   
 		  }
 		 }.execute(new String[]{""});
 }


	/**
	 * The directory is created when it is missing, and the names of its direct entries, both files
	 * and subdirectories, are returned. A null listFiles result, such as when the path is not a
	 * directory, gives an empty list.
	 */
	public ArrayList<String> listFileNames(String directoryName) {
   	 ArrayList<String> resultList = new ArrayList<String>();

   	 File directory = new File(directoryName);
   	 if(!directory.exists()){ //make the dir if it's not there
   	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
   	        directory.mkdirs();
   	    }
   	    else
   	        directory.mkdir();
   	 }

   	 // get all the files from a directory
   	 File[] fList = directory.listFiles();
   	 if(fList != null){
   	    // This early return gives the same empty list the loop would produce for zero entries.
   	    if(fList.length == 0 ) //empty but not null
   	        return resultList;
   	 
   	    for (int i = 0; i < fList.length; i++) {
   	        resultList.add(fList[i].getName());   	        
   	    }
   	  }
   	 return resultList;   
   }

}
