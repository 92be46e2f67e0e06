package com.alvirio.app.common;

import android.support.v4.app.Fragment;

/**
 * The support Fragment that the app's fragments extend.
 */
public class BaseFragment extends Fragment {
}
