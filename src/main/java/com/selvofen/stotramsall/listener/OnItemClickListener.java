/*
 * Callback an adapter uses to report a tapped view and its position.
 */
package com.selvofen.stotramsall.listener;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View v, int position);
}
