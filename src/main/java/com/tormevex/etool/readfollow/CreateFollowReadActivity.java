/*
 * Turns the text, source and origin passed in the launching intent into a follow-read and stores
 * it locally under the current user. It then opens the detail screen and closes itself, so this
 * screen is only a pass-through step.
 */
package com.tormevex.etool.readfollow;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.tormevex.etool.R;
import com.tormevex.etool.user.User;
import com.tormevex.etool.user.UserMan;

public class CreateFollowReadActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(Activity.RESULT_OK);
		
		try{
			// The progress feature must be requested before setContentView. Any failure here is
			// ignored, and the screen loads without it.
			getWindow().requestFeature( Window.FEATURE_PROGRESS );
			getWindow().setFeatureInt( Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON );
		}catch( Exception e ){
			
		}
		
		setContentView(R.layout.followread_create);
		
		String source = getIntent().getStringExtra("source");
		FollowRead f = FollowReadFactory.createFollowRead(getIntent().getStringExtra("content"), source,
				getIntent().getStringExtra("fromTitle"), getIntent().getStringExtra("fromId"));
		// Kept for "my follow-reads".
		User user = UserMan.getInstance().getUser();
		// When nobody is signed in, the user id is stored as an empty string.
		FollowReadHSQLDataMan.getDbDataManager().saveFollowRead(f, f.getDigest(), user == null ? "" : user.getOpenId());
		FollowReadDetailActivity.open(f, this);
		finish();
	}
	
	public void toFollowRead(FollowRead fr){
		FollowReadDetailActivity.open(fr, this);
		finish();
	}

}
