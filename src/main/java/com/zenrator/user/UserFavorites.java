/*
 * Activity that only shows the user_favorites layout and has no other behaviour.
 */
package com.zenrator.user;

import android.app.Activity;
import android.os.Bundle;

import com.zenrator.R;

public class UserFavorites extends Activity { // 我的收藏
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_favorites);
	}
}
