/*
 * 替身：电视计费SDK的付费界面。没有真的计费，总是回答未付费（isPay 为 false）。
 */
package com.egame.tvfee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows nothing and finishes at once in onCreate.
 */
public class FeeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("isPay", false));
		finish();
	}
}
