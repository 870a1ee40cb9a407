/*
 * Shows one help page, chosen by a section number stored in the fragment arguments. newInstance
 * writes the number, and onCreateView reads it back and inflates the matching layout.
 */
package it.belneza.autovelox.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.belneza.autovelox.R;

/**
 * Fragment showing one section of the help pages.
 */
public class HelpSectionFragment extends Fragment {

	/**
	 * Returns a new instance of this fragment for the given section
	 * number.
	 */
	public static HelpSectionFragment newInstance(int sectionNumber) {
		HelpSectionFragment fragment = new HelpSectionFragment();
		Bundle args = new Bundle();
		// Keeping the number in the arguments Bundle rather than a field lets it survive the
		// system recreating the fragment. That recreation goes through the public no-argument
		// constructor below.
		args.putInt("section_number", sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public HelpSectionFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		// Sections 1, 2 and 3 each have their own layout. Any other number, for example 0 or 4,
		// falls back to the section 1 layout.
		switch(getArguments().getInt("section_number")) {
		case 1:
			// Passing false for attachToRoot means the view is not added to container here. The
			// fragment framework attaches the returned view itself.
			rootView = inflater.inflate(R.layout.fragment_help_cruscotto, container, false);
			break;
		case 2:
			rootView = inflater.inflate(R.layout.fragment_help_mappa, container, false);
			break;
		case 3:
			rootView = inflater.inflate(R.layout.fragment_help_lista, container, false);
			break;
		default:
			rootView = inflater.inflate(R.layout.fragment_help_cruscotto, container, false);
			break;
		}
		return rootView;
	}
}
