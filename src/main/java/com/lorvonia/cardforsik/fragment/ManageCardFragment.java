/*
 * A support Fragment that shows the card list layout and keeps one inflated root view across view
 * recreations. onCreateView inflates only once, detaches the cached root from any old parent, then
 * binds the RecyclerView and refresh-layout fields with ButterKnife. onDestroyView unbinds them,
 * so those fields are null whenever no view is shown.
 */
package com.lorvonia.cardforsik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lorvonia.cardforsik.R;
import com.lorvonia.cardforsik.widget.pulltorefresh.SuperRefreshLayout;

public class ManageCardFragment extends Fragment {
    @Bind(R.id.recycler_cardList)
    RecyclerView recyclerCardList;
    @Bind(R.id.id_superrefreshlayout)
    SuperRefreshLayout mSuperrefreshlayout;
    private String mArgument;
    private View mRootView;
    private Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads the string stored under the key "ManageCardFragment"; with no arguments
            // bundle, mArgument stays null.
            mArgument = getArguments().getString("ManageCardFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reuse the inflated view, detaching it from any previous parent
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_manage_card, container, false);
        }
        // A View can have only one parent, and the container throws if asked to add a view that
        // still has one.
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // Binding runs on every call, not only after inflation, because onDestroyView nulled the
        // fields while the cached view survived.
        ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
