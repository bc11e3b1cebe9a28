/*
 * A vertical, centred panel that shows one of three states: a spinning progress bar, an error
 * message with an optional retry button, or nothing. The constructor adds its children in a fixed
 * order (progress bar, message, retry button), so they sit at child indexes 0, 1 and 2, and it
 * starts hidden. Each show method sets every child's visibility itself, so a call never depends on
 * the state left by the one before.
 */
package com.talvotix.calendar.southkorea.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotix.calendar.southkorea.R;

public class MyProgressView extends LinearLayout {

	ProgressBar progressBar;
	TextView tvMessage;
	Button btnRetry;

	public MyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		tvMessage = new TextView(context);
		btnRetry = new Button(context);
		btnRetry.setText(R.string.retry);
		addView(progressBar);
		addView(tvMessage);
		addView(btnRetry);
		// Starts hidden; the children keep whatever visibility they were built with until
		// startProgress or stopAndError sets them.
		stopAndGone();
	}

	public void startProgress() {
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		tvMessage.setVisibility(View.GONE);
		btnRetry.setVisibility(View.GONE);
	}

	public void stopAndError(String message, boolean showRetry) {
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		tvMessage.setText(message);
		tvMessage.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(showRetry ? View.VISIBLE : View.GONE);
	}

	public void stopAndGone() {
		// Hides only the container and leaves the children as they are, because the next
		// startProgress or stopAndError resets each of them.
		setVisibility(View.GONE);
	}

	public void setRetryClickListener(View.OnClickListener listener) {
		btnRetry.setOnClickListener(listener);
	}
}
