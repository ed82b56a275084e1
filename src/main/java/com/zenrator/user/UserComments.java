/*
 * Activity that only shows the user_comments layout and has no other behaviour.
 */
package com.zenrator.user;

import android.app.Activity;
import android.os.Bundle;

import com.zenrator.R;

/*
 * 用户评论界面
 */
public class UserComments extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comments);
	}
}
