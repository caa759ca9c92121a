/*
 * Base for the list fragments: each hook just passes through or does nothing, so subclasses
 * override only what they need, and implementing OnItemClickListener lets any subclass be handed
 * to an adapter as its click target.
 */
package com.selvofen.stotramsall.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvofen.stotramsall.listener.OnItemClickListener;

public class BaseFragment extends Fragment implements OnItemClickListener {
    // Creates the fragment's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void refreshData()
    {

    }

    @Override
    public void onItemClick(View v, int position) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
