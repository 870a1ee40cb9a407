package it.belneza.autovelox.android.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment created for each drawer selection; it shows nothing.
 */
public class ContentFragment extends Fragment {
}
