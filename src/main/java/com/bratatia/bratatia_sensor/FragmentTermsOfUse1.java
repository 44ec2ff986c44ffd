/*
 * Shows one terms text as a padded TextView inside a white ScrollView built in code, with no
 * layout file; subclasses change only the string resource that getTermsText returns.
 */
package com.bratatia.bratatia_sensor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Terms page opened from FragmentRegister over its form; Back returns to the form.
 */
public class FragmentTermsOfUse1 extends Fragment {

    /**
     * Hook for subclasses: FragmentTermsOfUse2 returns termsOfUse2 here.
     */
    protected int getTermsText() {
        return R.string.termsOfUse1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        text.setText(getTermsText());
        text.setPadding(48, 48, 48, 48);
        ScrollView view = new ScrollView(getActivity());
        view.setBackgroundColor(0xFFFFFFFF);
        // A clickable view takes the taps, so they don't pass through to the form underneath this
        // page.
        view.setClickable(true);
        view.addView(text);
        return view;
    }
}
