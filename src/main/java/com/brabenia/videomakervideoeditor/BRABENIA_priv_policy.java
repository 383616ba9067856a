/*
 * Only inflates the privacy policy layout when the activity is created; this screen does no other
 * work.
 */
package com.brabenia.videomakervideoeditor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy.
 */
public class BRABENIA_priv_policy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brabenia_activity_priv_policy);
    }
}
