/*
 * Shows the LottoViewModel message in a single text view. The text is updated by an observer bound
 * to the view's lifecycle, so it stops when the view is destroyed.
 */
package com.mivoria.ui.main.lotto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import scratch.spin.raffle.luckyone.win.R;

public class LottoFragment extends Fragment {

    private LottoViewModel lottoViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Scoped to this fragment, so the model survives configuration changes but is not shared
        // with the activity.
        lottoViewModel =
                ViewModelProviders.of(this).get(LottoViewModel.class);
        View root = inflater.inflate(R.layout.fragment_lotto, container, false);
        final TextView textView = root.findViewById(R.id.text_tools);
        // The observer closes over the local textView, so each new view gets its own observer with
        // the right target.
        lottoViewModel.getMessage().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String content) {
                showMessage(content);
            }

            private void showMessage(String content) {
                textView.setText(content);
            }
        });
        return root;
    }
}
