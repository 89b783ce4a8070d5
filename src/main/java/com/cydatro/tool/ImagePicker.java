/*
 * Base for image pickers: init stores the activity that subclasses use to start a pick and receive
 * its result; imageUrl starts at "-1".
 */
package com.cydatro.tool;

import android.app.Activity;
import android.content.Intent;

public abstract class ImagePicker {
	public static String uploadImageUrl;
	public String imageUrl = "-1";
	protected Activity activity;

	public void init(Activity activity) {
		this.activity = activity;
	}

	public abstract void showPhoto();

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
