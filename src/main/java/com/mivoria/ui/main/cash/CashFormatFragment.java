/*
 * Collects a cash-out form (first and second name, email, PayPal address, gender, a consent
 * checkbox and a photo) and hands it to CashOutSubmitViewModel. The product and an int arrive as
 * arguments through setGoodsArguments and are read in onAttach, so the arguments must be set
 * before the fragment is attached. Text watchers, the checkbox listener and the photo-picker
 * result each re-run validation and store the outcome in submitEnabled, which onSubmitClick checks
 * before sending. The view model's LiveData fields drive the loading, success and retry dialogs by
 * tag, and onAttachFragment wires the buttons of those dialogs. A successful submit writes the
 * returned cash and points into the activity-scoped UserInfo.
 */
package com.mivoria.ui.main.cash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.Consumer;
import androidx.core.util.Pair;
import androidx.core.util.Supplier;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.mivoria.analytics.LuckyStatistics;
import com.mivoria.data.model.MetaInfo;
import com.mivoria.data.model.Product;
import com.mivoria.data.model.UserInfo;
import com.mivoria.ui.dialog.LoadingDialog;
import com.mivoria.ui.dialog.NetworkErrorDialog;
import com.mivoria.ui.main.cash.success.SubmitSuccessDialog;
import com.mivoria.ui.main.setting.InnerWebActivity;
import com.mivoria.util.LuckyLog;
import com.mivoria.util.SimpleTextWatcher;
import com.mivoria.util.event.Events;
import com.safedk.android.utils.Logger;

import app.core2.JsonUtils;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import scratch.spin.raffle.luckyone.win.R;

public class CashFormatFragment extends Fragment {

    private EditText firstNameEdit;
    private EditText secondNameEdit;
    private EditText emailEdit;
    private EditText paypalEdit;
    private TextView privacyPolicyView;
    private CheckBox proxyCheckBox;
    private TextView paypalErrorView;
    private TextView emailErrorView;
    private RadioButton selectedGender;
    private RadioGroup genderGroup;
    private TextView submitButton;
    /**
     * Stays true until the first tap made while the form is valid; that tap flips it, so only
     * later valid taps send the request.
     */
    private boolean firstSubmit = true;
    /**
     * Mirrors the last validation result; the button itself is never disabled, only dimmed, so
     * every tap still reaches onSubmitClick, which reads this flag.
     */
    private boolean submitEnabled = false;

    private TextView photoErrorView;
    private ImageView uploadPhotoView;
    /**
     * Set from the picker result in onActivityResult and cleared when the pick returns no data;
     * isFormValid requires it to be non-null.
     */
    private Uri photoUri;

    private Product goodsInfo;
    private int costType;

    private CashOutViewModel activityViewModel;
    private CashOutSubmitViewModel cashViewModel;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity scope gives the same CashOutViewModel instance that other fragments of this
        // activity obtain, so updateAccount's change to the user is visible to them; the submit
        // view model is scoped to this fragment only.
        activityViewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(CashOutViewModel.class);
        cashViewModel = new ViewModelProvider(this).get(CashOutSubmitViewModel.class);

        // getArguments must be non-null at attach time; the stored JSON is parsed back into a
        // Product, with null passed as the default when the key is absent.
        goodsInfo = JsonUtils.fromJson(Objects.requireNonNull(getArguments()).getString(KEY_GOODS_INFO, null), Product.class);
        costType = getArguments().getInt(KEY_COST_TYPE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cash_format, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        LuckyStatistics.collectionInfo();
    }


    public void initViews(@NonNull View view) {
        firstNameEdit = view.findViewById(R.id.edit_first_name);
        secondNameEdit = view.findViewById(R.id.edit_second_name);
        emailEdit = view.findViewById(R.id.edit_email);
        paypalEdit = view.findViewById(R.id.edit_paypal);
        privacyPolicyView = view.findViewById(R.id.textView_privacy_policy);
        proxyCheckBox = view.findViewById(R.id.check_proxy);
        paypalErrorView = view.findViewById(R.id.paypal_correct_presentation);
        emailErrorView = view.findViewById(R.id.email_correct_presentation);
        submitButton = view.findViewById(R.id.btn_submmit);
        genderGroup = view.findViewById(R.id.gender_group);
        // Holds the button checked when the layout is inflated; if none is checked the id is -1
        // and the lookup returns null. buildRequest reads the group directly instead.
        selectedGender = view.findViewById(genderGroup.getCheckedRadioButtonId());


        String readAndAgreeTex = getContext().getString(R.string.have_read);

        String privacyPolicyTex = getContext().getString(R.string.privacy_policy);

        if (readAndAgreeTex.contains(privacyPolicyTex)) {
            int privacyPolicyStartIndex = readAndAgreeTex.indexOf(privacyPolicyTex);
            int privacyPolicyEndIndex = privacyPolicyStartIndex + privacyPolicyTex.length();

            SpannableString spannableString = new SpannableString(getContext().getString(R.string.have_read));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff52c3aa"));

            UnderlineSpan underlineSpan = new UnderlineSpan();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    InnerWebActivity.start(getActivity(), 2);

                }
            };

            // All three spans cover the same half-open range [start, end).
            spannableString.setSpan(colorSpan, privacyPolicyStartIndex, privacyPolicyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(underlineSpan, privacyPolicyStartIndex, privacyPolicyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(clickableSpan, privacyPolicyStartIndex, privacyPolicyEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            privacyPolicyView.setText(spannableString);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
            privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            privacyPolicyView.setText(readAndAgreeTex);
        }

        // Kept as Consumers so the submit handler can show the same email and PayPal errors as the
        // text watchers.
        Consumer<Boolean> emailErrConsumer = this::setEmailErrorVisible;
        emailEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final boolean emailCorrect = isEmailValid();
                emailErrConsumer.accept(emailCorrect);
                // A true argument makes updateSubmitButton run the full isFormValid check; false
                // forces the button into the disabled state.
                updateSubmitButton(emailCorrect && isFormValid());
            }
        });


        Consumer<Boolean> paypalErrConsumer = this::updatePaypalError;
        paypalEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final boolean paypalCorrect = isPaypalValid();
                paypalErrConsumer.accept(paypalCorrect);
                // Same pattern as the email watcher: an invalid PayPal address disables submit
                // immediately, a valid one re-runs the full form check.
                updateSubmitButton(paypalCorrect && isFormValid());
            }
        });

        photoErrorView = view.findViewById(R.id.photo_correct_presentation);
        uploadPhotoView = view.findViewById(R.id.upload_photo);
        // Clearing focus first hides the focus state of the text fields before the picker opens.
        uploadPhotoView.setOnClickListener(v -> onUploadPhotoClick(view, v));
        view.findViewById(R.id.img_photo_example).setOnClickListener(v -> showPhotoExample(v));


        proxyCheckBox.setOnCheckedChangeListener(this::onProxyChecked);

        submitButton.setOnClickListener(v -> onSubmitClick(view, emailErrConsumer, paypalErrConsumer, v));
        // Starts dimmed; it only becomes enabled once email, PayPal, checkbox and photo all pass.
        updateSubmitButton(false);


        // resultInfo carries the new cash and point values after a successful submit.
        cashViewModel.resultInfo.observe(getViewLifecycleOwner(), this::updateAccount);
        // Shows the dialog with the given tag while the observed value is true and dismisses it when false
        Function<Supplier<DialogFragment>, Function<String, Observer<Boolean>>> dialogShowController =
                (Supplier<DialogFragment> dialogSupplier) -> (String tag) -> (dialogShow) -> {

                    // Flushing pending transactions lets findFragmentByTag see a dialog whose
                    // show() was just committed, so a repeated true does not add a second dialog
                    // with the same tag.
                    getChildFragmentManager().executePendingTransactions();
                    DialogFragment dialog =
                            (DialogFragment) getChildFragmentManager().findFragmentByTag(tag);
                    LuckyLog.debug("CashFormatFragment", "dialogShowController: " + tag + " " + dialogShow + " " + dialog);
                    // True shows a dialog only if none with this tag exists; false dismisses one
                    // only if it exists, so repeated values are harmless.
                    if (Boolean.TRUE.equals(dialogShow) && dialog == null) {
                        dialogSupplier.get().show(getChildFragmentManager(), tag);

                    } else if (Boolean.FALSE.equals(dialogShow) && dialog != null) {
                        dialog.dismiss();
                    }

                };
        cashViewModel.loading.observe(getViewLifecycleOwner(),
                dialogShowController.apply(LoadingDialog::new).apply(TAG_LOADING));
        cashViewModel.submitSuccess.observe(getViewLifecycleOwner(),
                dialogShowController.apply(this::createSuccessDialog).apply(TAG_SUCCESS));
        cashViewModel.submitFailure.observe(getViewLifecycleOwner(),
                dialogShowController.apply(CashFormatFragment::createRetryDialog).apply(TAG_RETRY));

        LuckyStatistics.infoShow();

    }

    private void setEmailErrorVisible(Boolean emailCorrect) {
        if (emailCorrect) {
            emailErrorView.setVisibility(View.GONE);
        } else {
            emailErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void updatePaypalError(Boolean ppCorrect) {
        // Visibility is decided by re-checking the PayPal field through isPaypalValid.
        if (isPaypalValid()) {
            paypalErrorView.setVisibility(View.GONE);
        } else {
            paypalErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void onUploadPhotoClick(View container, View view) {
        container.clearFocus();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        CashFormatFragment.safeStartActivityForResult(this, intent, 234);
    }

    private void showPhotoExample(View v) {
        ImagePreviewActivity.start(Objects.requireNonNull(getActivity()), R.mipmap.example);
    }

    private void onProxyChecked(CompoundButton buttonView, boolean isChecked) {
        // Unchecking always dims the button; checking enables it only if the rest of the form is
        // also valid.
        updateSubmitButton(isChecked && isFormValid());
    }

    private void onSubmitClick(View container, Consumer<Boolean> emailErrConsumer, Consumer<Boolean> paypalErrConsumer, View v) {
        container.clearFocus();
        // While the form is invalid a tap only reveals the email and PayPal errors; the photo
        // error is shown by onActivityResult instead.
        if (!submitEnabled) {
            emailErrConsumer.accept(isEmailValid());
            paypalErrConsumer.accept(isPaypalValid());
            return;
        }

        // The first tap only switches the button text; the request is sent on the next tap
        if (firstSubmit) {
            submitButton.setText(R.string.cash_submit_text);
            firstSubmit = false;
        } else {
            // The request is rebuilt from the current field values at tap time.
            cashViewModel.submitCashRequest(buildRequest(), photoUri);
        }
    }

    private void updateAccount(@Nullable Pair<String, Integer> cashResult) {
        // Both members of the pair and the activity's current UserInfo must be non-null, or
        // requireNonNull throws a NullPointerException.
        Objects.requireNonNull(cashResult.first);
        Objects.requireNonNull(cashResult.second);
        UserInfo user = Objects.requireNonNull(activityViewModel.userInfoLiveData.getValue());
        user.setCash(cashResult.first);
        user.setPoint(cashResult.second);
        // Setting the same mutated object again notifies observers of the activity view model;
        // setValue must be called on the main thread.
        activityViewModel.userInfoLiveData.setValue(user);
    }

    private DialogFragment createSuccessDialog() {
        // Creating the success dialog also posts the product's sequence number as an IntEvent,
        // once per dialog created by the show controller.
        Events.IntEvent.post(goodsInfo.getSequence());
        return new SubmitSuccessDialog();
    }

    private static DialogFragment createRetryDialog() {
        NetworkErrorDialog dialog = new NetworkErrorDialog();
        dialog.setCloseVisible(true);
        return dialog;
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        String tag = fragment.getTag();
        if (TAG_RETRY.equals(tag)) {
            NetworkErrorDialog dialog = (NetworkErrorDialog) fragment;
            dialog.setRetryListener((View v) -> onRetryConfirm(dialog, v));
            dialog.setCloseListener(v -> CashFormatFragment.dismissRetry(dialog, v));
        } else if (TAG_SUCCESS.equals(tag)) {
            SubmitSuccessDialog dialog = (SubmitSuccessDialog) fragment;
            View.OnClickListener listener = v -> onSuccessClose(v);
            dialog.setCloseListener(listener);
            dialog.setOkListener(listener);
        }
    }

    private void onRetryConfirm(NetworkErrorDialog dialog, View v) {
        // Retry rebuilds the request from the current fields and submits again with the same photo
        // URI, so the photo is uploaded again.
        cashViewModel.submitCashRequest(buildRequest(), photoUri);
        dialog.dismiss();
    }

    private static void dismissRetry(NetworkErrorDialog dialog, View v) {
        dialog.dismiss();
    }

    private void onSuccessClose(View v) {
        // Both buttons of the success dialog finish the host activity.
        Objects.requireNonNull(getActivity()).finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 234) {
            // A cancelled pick or one without a URI clears the photo, restores the placeholder
            // image, shows the photo error and dims the button.
            if (data == null || data.getData() == null) {
                photoUri = null;
                uploadPhotoView.setImageResource(R.mipmap.upload_evidence);
                photoErrorView.setVisibility(View.VISIBLE);
                setSubmitEnabled(false);
            } else {
                photoUri = data.getData();
                Glide.with(this)
                        .load(photoUri)
                        .placeholder(R.mipmap.upload_evidence)
                        .into(uploadPhotoView);

                photoErrorView.setVisibility(View.GONE);
                // A picked photo alone is not enough; the other three checks must also pass.
                setSubmitEnabled(isFormValid());
            }
        }
    }


    private MetaInfo buildRequest() {
        // Field mapping: index is the product id, total is the account type, description is first
        // and second name joined by one space ("Ann" and "Lee" give "Ann Lee"), icon is the email,
        // hint is the PayPal address, label is the upper-cased locale country. Rank is 1 only when
        // the male button is checked, otherwise 2, including when nothing is checked.
        return new MetaInfo().setIndex(goodsInfo.getId())
                .setTitle("")
                .setTotal(getAccountType())
                .setDescription(firstNameEdit.getText().toString() + " " + secondNameEdit.getText().toString())
                .setIcon(emailEdit.getText().toString())
                .setRank(genderGroup.getCheckedRadioButtonId() == -1 ? 2 : genderGroup.getCheckedRadioButtonId() == R.id.male ? 1 : 2)
                .setLabel(Locale.getDefault().getCountry().toUpperCase())
                .setHint(paypalEdit.getText().toString())
                .setQuantity(0);
    }

    private int getAccountType() {
        // Redeem way 1 maps to 2, 3 maps to 3, and any other value maps to 1; the view model picks
        // its statistics call by whether this value is 3.
        if (goodsInfo.getRedeemWay() == 1) {
            return 2;

        } else if (goodsInfo.getRedeemWay() == 3) {
            return 3;
        } else return 1;
    }

    /**
     * False always dims the button; true is not taken as given and the full form check decides.
     */
    private void updateSubmitButton(boolean btnUsable) {
        if (btnUsable) {
            setSubmitEnabled(isFormValid());
        } else {
            setSubmitEnabled(false);
        }
    }


    private void setSubmitEnabled(boolean enabled) {
        submitEnabled = enabled;

        if (enabled) {
            submitButton.setAlpha(1.0f);
        } else {
            // The disabled state is visual only: 0.6 alpha, with the click listener still active.
            submitButton.setAlpha(0.6f);
        }
    }

    private boolean isFormValid() {
        // Short-circuits in order, so the email check runs first and the photo check last.
        return isEmailValid() && isPaypalValid() && isProxyChecked() && photoUri != null;
    }

    private boolean isEmailValid() {
        String email = emailEdit.getText().toString();
        return matchesEmailFormat(email);
    }

    private boolean isPaypalValid() {
        Editable ppText = this.paypalEdit.getText();
        return isPaypalAccount(ppText.toString());
    }

    private boolean isProxyChecked() {

        return proxyCheckBox.isChecked();
    }

    private boolean matchesEmailFormat(String email) {
        String regex = "^([a-zA-Z0-9_\\-.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(]?)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) return true;
        else return false;
    }


    private boolean isPaypalAccount(String enterAccount) {
        // The PayPal field is validated with the same email format rule.
        return matchesEmailFormat(enterAccount);
    }

    /**
     * Argument keys written by setGoodsArguments and read in onAttach; the tags name the child
     * dialogs for the show controller and onAttachFragment.
     */
    private static final String KEY_GOODS_INFO = "key_goods_9983";
    private static final String KEY_COST_TYPE = "key_cost_type_900";
    private static final String TAG_LOADING = "dialog_loading_9002";
    private static final String TAG_SUCCESS = "dialog_success_1203";
    private static final String TAG_RETRY = "dialog_retry_2008";

    /**
     * Must be called before the fragment is attached; the product is stored as JSON and parsed
     * back in onAttach.
     */
    public void setGoodsArguments(Product product, int costType) {
        Bundle args = new Bundle();
        args.putString(KEY_GOODS_INFO, JsonUtils.toJson(product));
        args.putInt(KEY_COST_TYPE, costType);
        setArguments(args);
    }

    // SafeDK wrapper: logs the call and skips it when the intent is null
    public static void safeStartActivityForResult(CashFormatFragment safeDK, Intent intent, int i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/mivoria/ui/main/cash/e;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null)
            return;
        safeDK.startActivityForResult(intent, i);
    }
}
