/*
 * Runs a three-slide onboarding flow built on the AppIntro library. When the user presses Done, it
 * opens the AppList screen and closes itself.
 */
package pritabex.notifybubble.whatschat.eternal_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

import pritabex.notifybubble.whatschat.AppList;

public class eternal_AppIntroActivity extends AppIntro {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no layout limits, slides can draw under the system bars instead of stopping at
		// them.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// Slides appear in the order they are added here.
		addSlide(new eternal_FirstScreenFragment());
		addSlide(new eternal_SecondScreenFragment());
		addSlide(new eternal_ThirdScreenFragment());

		// Hide Skip button.
		showSkipButton(false);
	}

	@Override
	public void onSkipPressed(Fragment currentFragment) {
		super.onSkipPressed(currentFragment);
	}

	@Override
	public void onDonePressed(Fragment currentFragment) {
		super.onDonePressed(currentFragment);
		startAppList();
	}
	
	void startAppList(){
		Intent aI = new Intent(this,AppList.class);
		// finish() below removes the intro, so pressing Back from AppList does not return to it.
		aI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(aI);
		finish();
	}

	@Override
	public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
		super.onSlideChanged(oldFragment, newFragment);
	}
}
