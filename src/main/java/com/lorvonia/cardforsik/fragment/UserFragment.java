package com.lorvonia.cardforsik.fragment;

import android.support.v4.app.Fragment;

/**
 * The "me" tab of the main screen.
 */
public class UserFragment extends Fragment {

    /**
     * Receives the position of a tapped row in a card or bill list.
     */
    public interface CardSelectListener {
        void onCardSelected(int position);
    }
}
