/*
 * Shows a settings screen that reads and flips two on/off preferences and opens feedback and about
 * dialogs. Each toggle reads the stored value again on click, writes its inverse through
 * PreferenceUtil and swaps the icon to match, so the icon follows the saved value rather than a
 * local flag. Dialogs use the Activity's managed showDialog and onCreateDialog path. onDestroy
 * clears the view references before calling the superclass.
 */
package com.calderel.callblocker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calderel.commonlib.dialog.CustomDialog;

public class SettingsActivity extends Activity {
    
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog.
     */
    private static final int DIALOG_RATE = 1;
    private static final int DIALOG_FEEDBACK = 2;
    private static final int DIALOG_ABOUT = 3;

    private Button mBackButton = null;
    private ImageView mSwitchStateSetting = null;
    private ImageView mShowNoteSetting = null;
    
    private View mIgnoreListView = null;
    private View mShareView = null;
    private View mRateView = null;
    private View mFeedbackView = null;
    private View mAboutView = null;
    private View mVoiceRecorderView = null;
    private SeekBar mVolumeSeekBar = null;
    private TextView mVolumeText = null;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        
        initialMe();
    }
    
    @Override
    protected void onDestroy() {
        mVolumeSeekBar = null;
        mVolumeText = null;
        mVoiceRecorderView = null;
        mIgnoreListView = null;
        mAboutView = null;
        mFeedbackView = null;
        mRateView = null;
        mShareView = null;
        mShowNoteSetting = null;
        mSwitchStateSetting = null;
        mBackButton = null;
        super.onDestroy();
    }
    
    /**
     * Called from onCreate after setContentView. It must run after that call, or findViewById
     * returns null and the listener setup throws.
     */
    private void initialMe()
    {
        mBackButton = (Button) findViewById(R.id.btn_settings_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });
        
        // The saved value only sets the initial icon. The click handler reads it again rather than
        // using this local.
        boolean switchState = PreferenceUtil.getSwitchState(this);
        mSwitchStateSetting = (ImageView) findViewById(R.id.img_switch_state);
        mSwitchStateSetting.setImageResource(switchState ? R.drawable.ic_turn_on : R.drawable.ic_turn_off);
        mSwitchStateSetting.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Reading the stored value, not a cached one, keeps the toggle correct if the
                // setting changed elsewhere. For example, a stored true is written as false and
                // the off icon is shown.
                boolean switchState = PreferenceUtil.getSwitchState(SettingsActivity.this);
                PreferenceUtil.setSwitchState(SettingsActivity.this, !switchState);
                mSwitchStateSetting.setImageResource(!switchState ? R.drawable.ic_turn_on : R.drawable.ic_turn_off);
            }
        });
        
        boolean showNotification = PreferenceUtil.getShowNotification(this);
        mShowNoteSetting = (ImageView) findViewById(R.id.img_setting_show_note);
        mShowNoteSetting.setImageResource(showNotification ? R.drawable.ic_turn_on : R.drawable.ic_turn_off);
        mShowNoteSetting.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Same read, invert and write steps as the blocking switch, applied to the
                // notification setting.
                boolean showNotification = PreferenceUtil.getShowNotification(SettingsActivity.this);
                PreferenceUtil.setShowNotification(SettingsActivity.this, !showNotification);
                mShowNoteSetting.setImageResource(!showNotification ? R.drawable.ic_turn_on : R.drawable.ic_turn_off);
            }
        });
        
        mFeedbackView = findViewById(R.id.settings_item_feedback);
        mFeedbackView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The framework calls onCreateDialog only the first time each id is shown, and
                // reuses that dialog afterwards.
                showDialog(DIALOG_FEEDBACK);
            }
        });
        
        mAboutView = findViewById(R.id.settings_item_about);
        mAboutView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showDialog(DIALOG_ABOUT);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        
        Dialog dialog = null;
        
        switch(id)
        {
            // a rate request shows the feedback dialog
            case DIALOG_RATE:
            case DIALOG_FEEDBACK:
            {
                // The positive button is labelled cancel and has no listener, so it only closes
                // the dialog. The mail action sits on the negative button.
                dialog = new CustomDialog.Builder(SettingsActivity.this)
                .setMessage(R.string.common_lang_feedback_msg)
                .setEmphasizeType(2)
                .setPositiveButton(R.string.common_lang_cancel, null)
                .setNegativeButton(R.string.common_lang_send_mail, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any failure to start a mail activity, such as no app handling the mailto
                        // intent, is caught and ignored.
                        try {
                            Uri uri = Uri.parse("mailto:feedback@mail.example");
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            startActivity(intent);
                        }
                        catch (Exception e) { }
                    }
                })
                .create();
                
                break;
            }
            case DIALOG_ABOUT:
            {
                // The text is built only once, because the dialog is managed. The version is
                // CommonDefine's, not read from the package.
                String content = String.format("%1$s\nVersion: %2$s\nAuthor: Sample.Studio.2015\nE-Mail: %3$s", 
                        getString(R.string.app_name),
                        CommonDefine.VERSION,
                        "feedback@mail.example");
                
                // Unlike the feedback dialog, this dialog has a single button with no listener.
                dialog = new CustomDialog.Builder(SettingsActivity.this)
                .setMessage(content)
                .setEmphasizeType(0)
                .setPositiveButton(R.string.common_lang_ok, null)
                .create();
                
                break;
            }
            // Unknown ids yield null, so no dialog is shown for them.
            default:
            {
                break;
            }
        }
        
        return dialog;
    }
}
