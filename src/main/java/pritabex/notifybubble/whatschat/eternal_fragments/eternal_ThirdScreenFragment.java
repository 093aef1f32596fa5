/*
 * Provides the third onboarding slide from fragment_third_screen. Passing false to inflate leaves
 * attaching the view to the fragment manager.
 */
package pritabex.notifybubble.whatschat.eternal_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import pritabex.notifybubble.whatschat.R;

public class eternal_ThirdScreenFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_third_screen, container,
				false);
	}
}
