/*
 * Edits the cash-car settings: whether cash-car mode is on, a maximum number picked from a fixed
 * list, and an optional balance-clearing section with two times and a reminder text. The two
 * switch listeners show or hide their sections and reset the related fields when a section is
 * turned off. Enabling cash-car mode for the first time needs the user to confirm a dialog. On
 * commit, the fields are checked against fixed ranges, copied into the CashCarBean, saved as JSON
 * through TcnShareData, and RESTART_ACTIVITY is sent. The flags isCashcar and isClear carry the
 * switch states from the listeners to the commit check.
 */
package com.tallanor.cpt_background.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.GsonUtils;
import com.tallanor.cpt_background.R;
import com.tallanor.cpt_background.base.BaseFragment;
import com.tallanor.cpt_dialog.BaseView.BaseTextView;
import com.tallanor.cpt_dialog.bean.CashCarBean;
import com.tallanor.cpt_dialog.utils.SkinUtils;
import com.tallanor.cpt_dialog.utils.TcnAppToVendID;
import com.tallanor.cpt_dialog.utils.TcnShareData;
import com.tallanor.cpt_dialog.utils.TcnVendIF;
import com.tallanor.cpt_dialog.view.TcnUtilityUI;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

public class CashCarFragment extends BaseFragment implements View.OnClickListener {
    private Switch cash_car_switch;
    private Switch carinsufficient_change_switch;
    private BaseTextView cash_car_max_sum_edit;
    private Button config_commit_btn;
    private LinearLayout cash_car_max_layout;
    private EditText countdown_setting_time_edit;
    private EditText balance_reset_reminder_edit;
    private EditText consumer_setting_time_edit;
    private BaseTextView balance_reset_reminder_num;
    private ConstraintLayout balance_reset_reminder_constraintLayout;
    private ConstraintLayout countdown_constraintLayout;
    private ConstraintLayout consumer_constraintLayout;
    private ConstraintLayout cash_car_max_constraintLayout;
    /**
     * Cash-car state used by the commit check; set from the bean in initData and then changed by
     * the switch listener and the dialog buttons.
     */
    private boolean isCashcar;
    /**
     * True while the balance-clearing section is on; when it is, commit validates the consumer
     * time, the countdown and the reminder text.
     */
    private boolean isClear=false;
    CashCarBean cashCarBean;
    /**
     * Choices for the maximum-number dialog, filled in onViewCreated; the chosen string is parsed
     * back to an int.
     */
    public String[] cashcarNum = new String[4];
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_back_ground_cashcar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cashcarNum[0] = "2";
        cashcarNum[1] = "3";
        cashcarNum[2] = "4";
        cashcarNum[3] = "5";
        cashCarBean = TcnShareData.getInstance().getCashCarConfigBean();
        cash_car_switch = view.findViewById(R.id.cash_car_switch);
        carinsufficient_change_switch = view.findViewById(R.id.carinsufficient_change_switch);

        cash_car_max_sum_edit = view.findViewById(R.id.cash_car_max_sum_edit);
        consumer_setting_time_edit = view.findViewById(R.id.consumer_setting_time_edit);
        countdown_setting_time_edit = view.findViewById(R.id.countdown_setting_time_edit);
        balance_reset_reminder_edit = view.findViewById(R.id.balance_reset_reminder_edit);
        balance_reset_reminder_num = view.findViewById(R.id.balance_reset_reminder_num);
        config_commit_btn = view.findViewById(R.id.config_commit_btn);
        cash_car_max_layout = view.findViewById(R.id.cash_car_max_layout);

        cash_car_max_constraintLayout = view.findViewById(R.id.cash_car_max_constraintLayout);
        consumer_constraintLayout = view.findViewById(R.id.consumer_constraintLayout);
        countdown_constraintLayout = view.findViewById(R.id.countdown_constraintLayout);
        balance_reset_reminder_constraintLayout = view.findViewById(R.id.balance_reset_reminder_constraintLayout);

        // This listener is attached before initData runs. Restoring a checked state therefore also
        // runs this code, and may open the confirmation dialog when isCashPayCar is false.
        cash_car_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The confirm dialog appears only while the shared cash-pay-car flag is false;
                    // once it has been confirmed, checking the switch just shows the maximum
                    // section.
                    if (TcnShareData.getInstance().isCashPayCar()){
                        cash_car_max_constraintLayout.setVisibility(View.VISIBLE);
                    }else {
                        new MaterialDialog.Builder(getActivity())
                                .title(SkinUtils.getSkinString(R.string.app_notification))
                                .content(SkinUtils.getSkinString(R.string.cash_tips_01))
                                .positiveText(SkinUtils.getSkinString(R.string.dialog_base_confirm))
                                .negativeText(SkinUtils.getSkinString(R.string.dialog_base_cancel))
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // Confirming sets the shared flag first, so
                                        // setChecked(true) below goes down the branch that only
                                        // shows the section and does not open the dialog again.
                                        isCashcar = true;
                                        TcnShareData.getInstance().setCashPayCar(true);
                                        cash_car_switch.setChecked(true);
                                        cash_car_max_constraintLayout.setVisibility(View.VISIBLE);
                                    }
                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                isCashcar = false;
                                // Calling setChecked(false) here also runs the unchecked branch,
                                // which clears the shared flag and resets the maximum to "3".
                                cash_car_switch.setChecked(false);
                                cash_car_max_constraintLayout.setVisibility(View.GONE);
                            }
                        }).show();
                    }
                } else {
                    isCashcar = false;
                    TcnShareData.getInstance().setCashPayCar(false);
                    cash_car_max_constraintLayout.setVisibility(View.GONE);
                    // Resetting to "3" keeps the field parseable, because commit passes it to
                    // Integer.valueOf even when cash-car mode is off.
                    cash_car_max_sum_edit.setText("3");
                }
            }
        });
        // This listener is also attached before initData, so restoring the saved flag shows or
        // hides the three sections.
        carinsufficient_change_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isClear = true;
                    consumer_constraintLayout.setVisibility(View.VISIBLE);
                    countdown_constraintLayout.setVisibility(View.VISIBLE);
                    balance_reset_reminder_constraintLayout.setVisibility(View.VISIBLE);
                } else {
                    isClear = false;
                    consumer_constraintLayout.setVisibility(View.GONE);
                    countdown_constraintLayout.setVisibility(View.GONE);
                    balance_reset_reminder_constraintLayout.setVisibility(View.GONE);
                    // Resetting to "0" lets commit parse these fields when the section is off,
                    // since the range checks are skipped but Integer.valueOf still runs.
                    consumer_setting_time_edit.setText("0");
                    countdown_setting_time_edit.setText("0");
                    balance_reset_reminder_edit.setText("");
                }
            }
        });
        // Keeps the reminder text at 100 characters or fewer and shows the count as "n/100".
        balance_reset_reminder_edit.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // temp holds the whole text after the change, so its length is the full field
                // length and not the length of the inserted part.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = balance_reset_reminder_edit.getSelectionStart();
                editEnd = balance_reset_reminder_edit.getSelectionEnd();
                balance_reset_reminder_num.setText(String.valueOf(temp.length()) + "/100");

                if (temp.length() > 100) {
                    // Removes the characters between the selection bounds and one place before the
                    // cursor; typing a 101st character at the end leaves the cursor at 101, so
                    // [100,101) is removed and 100 characters remain.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    // setText runs this watcher again, but the text is then 100 characters long,
                    // so the trimming branch does not repeat.
                    balance_reset_reminder_edit.setText(s);
                    // setText moves the cursor, so the position saved before the delete is put
                    // back.
                    balance_reset_reminder_edit.setSelection(tempSelection);
                    TcnUtilityUI.getToast(getContext(), SkinUtils.getSkinString(R.string.app_the_input_characters_cannot));
                }
            }
        });

        cash_car_max_layout.setOnClickListener(this);
        cash_car_max_sum_edit.setOnClickListener(this);
        config_commit_btn.setOnClickListener(this);
        initData(cashCarBean);
    }

    private void initData(CashCarBean cashCarBean) {
        // The flags are set before the switches, so they already hold the saved values when the
        // listeners fire below.
        isCashcar=cashCarBean.isCashCar();
        isClear=cashCarBean.isCashCarClearBalance();
        // Checking this switch runs its listener, which may open the confirm dialog if the shared
        // flag is false.
        cash_car_switch.setChecked(cashCarBean.isCashCar());
        cash_car_max_sum_edit.setText(""+cashCarBean.getCashcarNum());
        // Setting this switch runs its listener, which shows or hides the three sections to match;
        // unchecking also resets those fields to "0".
        carinsufficient_change_switch.setChecked(cashCarBean.isCashCarClearBalance());
        consumer_setting_time_edit.setText(""+cashCarBean.getConsumer());
        countdown_setting_time_edit.setText(""+cashCarBean.getCountdown());
        balance_reset_reminder_edit.setText(""+cashCarBean.getClearHint());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.config_commit_btn) {
            // The maximum must be a positive number only in cash-car mode; otherwise the value
            // left in the field is saved unchecked.
            if (isCashcar) {
                if (TextUtils.isEmpty(cash_car_max_sum_edit.getText().toString()) || Integer.valueOf(cash_car_max_sum_edit.getText().toString()) <= 0) {
                    TcnUtilityUI.getToast(getContext(),SkinUtils.getSkinString(R.string.cash_tips_02));
                    return;
                }
            }
            if (isClear){
                if (TextUtils.isEmpty(consumer_setting_time_edit.getText().toString())){
                    TcnUtilityUI.getToast(getContext(),SkinUtils.getSkinString(R.string.cash_tips_03));
                    return;
                }
                // Consumer time must be from 10 to 60 inclusive; 9 and 61 are rejected and 10
                // passes.
                if (Integer.valueOf(consumer_setting_time_edit.getText().toString()) < 10|| Integer.valueOf(consumer_setting_time_edit.getText().toString()) > 60){
                    TcnUtilityUI.getToast(getContext(),SkinUtils.getSkinString(R.string.cash_tips_04));
                    return;
                }
                if (TextUtils.isEmpty(countdown_setting_time_edit.getText().toString())){
                    TcnUtilityUI.getToast(getContext(),SkinUtils.getSkinString(R.string.cash_tips_05));
                    return;
                }
                // Countdown must be from 30 to 180 inclusive.
                if (Integer.valueOf(countdown_setting_time_edit.getText().toString()) < 30|| Integer.valueOf(countdown_setting_time_edit.getText().toString()) >180){
                    TcnUtilityUI.getToast(getContext(),SkinUtils.getSkinString(R.string.cash_tips_06));
                    return;
                }
                if (TextUtils.isEmpty(balance_reset_reminder_edit.getText().toString())){
                    TcnUtilityUI.getToast(getContext(),SkinUtils.getSkinString(R.string.cash_tips_07));
                    return;
                }
            }

            // Each field is written back whether or not its section is on, so a disabled section
            // saves its reset values, such as 0 for both times.
            cashCarBean.setCashCar(isCashcar);
            cashCarBean.setCashcarNum(Integer.valueOf(cash_car_max_sum_edit.getText().toString()));
            cashCarBean.setCashCarClearBalance(isClear);
            cashCarBean.setConsumer(Integer.valueOf(consumer_setting_time_edit.getText().toString()));
            cashCarBean.setCountdown(Integer.valueOf(countdown_setting_time_edit.getText().toString()));
            cashCarBean.setClearHint(balance_reset_reminder_edit.getText().toString());
            TcnShareData.getInstance().setCashCarConfigJson(GsonUtils.toJson(cashCarBean));
            TcnUtilityUI.getToast(getContext(),SkinUtils.getSkinString(R.string.cash_tips_08));
            // Sends the same restart message as the other settings screens once the JSON is
            // stored.
            TcnVendIF.getInstance().sendMsgToUI(TcnAppToVendID.RESTART_ACTIVITY, 0, 0, 0, null);
        } else if (id == R.id.cash_car_max_layout || id == R.id.cash_car_max_sum_edit) {
            // Opens the list with the current maximum preselected; getCarIndex maps the stored
            // number to its row.
            showDialogIndex(cashcarNum, getCarIndex(String.valueOf(cashCarBean.getCashcarNum())), new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    // The bean is updated at once as well as the field, though it is only saved on
                    // commit.
                    cashCarBean.setCashcarNum(Integer.valueOf(cashcarNum[which]));
                    cash_car_max_sum_edit.setText(cashcarNum[which]);
                    return true;
                }
            });
        }
    }

    /**
     * Returns the position of number in cashcarNum, or 0 when no entry matches; "4" gives 2 and
     * "7" gives 0, so an unknown value preselects "2".
     */
    private int getCarIndex(String number) {
        int position = 0;
        for (int i = 0; i < cashcarNum.length; i++) {
            if (number.equals(cashcarNum[i]))
                position = i;
        }
        return position;
    }
}
