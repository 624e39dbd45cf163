/*
 * Shows the game view only when the activation container, set up for this activity with automatic
 * market choice, reports an authorised licence; otherwise it starts the container's authorisation
 * and creates no view.
 */
package belvotia.wws.eog.hd;

import android.app.Activity;
import android.os.Bundle;

import jp.belvotia.activation.belvotiaContainer;

/**
 * The launcher: shows the game once the licence check passes, and asks for the licence otherwise.
 */
public class wwsMain extends Activity {
	private wwsMainA view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		belvotiaContainer container = belvotiaContainer.getInstance().init(this, belvotiaContainer.Market.Auto);
		if (container.isAuthorized()) {
			view = new wwsMainA(this);
			setContentView(view);
		} else {
			container.authorize();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// view stays null when authorisation was started instead, so every lifecycle hook checks
		// it first.
		if (view != null)
			view.pause_flg = 1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (view != null) {
			view.pause_flg = 0;
			view.resumeSound();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (view != null)
			view.onDestroy();
	}
}
