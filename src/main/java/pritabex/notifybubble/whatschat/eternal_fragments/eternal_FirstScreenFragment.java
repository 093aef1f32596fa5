/*
 * Provides the first onboarding slide. It inflates fragment_first_screen without attaching it,
 * because the fragment manager adds the returned view to the container itself.
 */
package pritabex.notifybubble.whatschat.eternal_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import pritabex.notifybubble.whatschat.R;

public class eternal_FirstScreenFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return
        	inflater.inflate(R.layout.fragment_first_screen, container, false);
    }
}
