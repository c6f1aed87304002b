/*
 * Adds no views of its own and keeps only the shared row views.
 */
package com.evrinex.a360.ui.fragments.activities.viewholder;

import android.view.View;

public class DummyActViewHolder extends BaseActViewHolder {
    public DummyActViewHolder(View view) {
        super(view);
    }
}
