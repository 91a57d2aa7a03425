/*
 * Builds a full-screen dialog that cannot be cancelled and that shows a description text
 * containing the stock count of the next award product, with the count drawn in a green text
 * style. The close icon and the OK button share one handler, which only dismisses. The text view
 * is subscribed to the next-award LiveData held by the CollectionHelper singleton, so the text is
 * rebuilt each time that value changes while the view exists.
 */
package com.mivoria.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivoria.data.model.Product;
import com.mivoria.ui.main.collection.CollectionHelper;

import scratch.spin.raffle.luckyone.win.R;

public class AmazonDescriptionDialog extends FullscreenDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With this and the next line, neither the back key nor a touch outside closes the dialog,
        // so only the two buttons wired in onViewCreated can close it.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_amazion_description, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AmazonDescriptionDialog self = this;

        View.OnClickListener onCloseClicked = self::onCloseClicked;
        view.findViewById(R.id.imageView_amazonDescDlg_close).setOnClickListener(onCloseClicked);
        view.findViewById(R.id.button_amazonDescDlg_ok).setOnClickListener(onCloseClicked);

        TextView descTV = view.findViewById(R.id.textView_amazonDescDlg_content);
        // Binding the observer to the view lifecycle stops updates at onDestroyView, so descTV is
        // never written after its view is gone.
        CollectionHelper.getInstance().getNextAwardLive().observe(getViewLifecycleOwner(), product -> self.showContent(descTV, product));
    }

    private void onCloseClicked(View v) {
        // The variant that allows state loss does not throw if the click arrives after the host
        // has saved its state.
        dismissAllowingStateLoss();
    }

    private void showContent(TextView descTV, Product nextProduct) {
        String count = String.valueOf(nextProduct.getStock());
        String content = getString(R.string.amazon_desc_text, count);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        TextAppearanceSpan greenSpan = new TextAppearanceSpan(getContext(), R.style.style_green_text);
        // The span covers the first occurrence of the count's digits in the formatted text; for a
        // stock of 12 first found at index 8, it spans indexes 8 to 10.
        int startIndex = content.indexOf(count);
        int endIndex = startIndex + count.length();
        spannableString.setSpan(greenSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descTV.setText(spannableString);
    }
}
