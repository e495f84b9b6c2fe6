/*
 * Shows the stored user's city and gender each time the activity resumes, reading the user from
 * UserMan.
 */
package com.tormevex.etool.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tormevex.etool.EToolActivity;
import com.tormevex.etool.R;

public class WoIndexActivity extends EToolActivity {
    private TextView cityView, genderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.woindex);
        cityView = (TextView) findViewById(R.id.placeText);
        genderView = (TextView) findViewById(R.id.genderText);
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = UserMan.getInstance().getUser();
        if (user != null) {

            // An empty city, or no stored user, leaves the layout's text as it is.
            if (!TextUtils.isEmpty(user.getCity())) {
                cityView.setText(user.getCity());
            }

            // Sex 0 shows 男 and 1 shows 女. Any other value, such as the -1 that loginWithQq stores
            // for an unknown gender, leaves the text unchanged.
            if (user.getSex() != null) {
                if (user.getSex() == 0) {
                    genderView.setText("男");
                }
                if (user.getSex() == 1) {
                    genderView.setText("女");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
