/*
 * Dialog with male and female buttons that reports the chosen gender string to the host activity.
 * newInstance turns the current gender into a code stored in the arguments. onViewCreated reads
 * that code back to focus the matching button. Each button click passes its localized label to the
 * listener and dismisses the dialog, and the host activity must implement GenderPickerListener or
 * onAttach throws.
 */
package com.valsatec.go90.enterprise.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.util.ContextUtils;

public class GenderPickerDialogFragment extends BaseDialogFragment {
  private static final String TAG = GenderPickerDialogFragment.class.getSimpleName();
  @BindView(R.id.bMale) View male;
  @BindView(R.id.bFemale) View female;

  private GenderPickerListener listener;

  /**
   * gender must be non-null, since equals is called on it. A value equal to the R.string.male text
   * gives 1, one equal to the female text gives 2, and anything else gives 0, which focuses no
   * button.
   */
  public static GenderPickerDialogFragment newInstance(String gender, Resources resources) {
    int genderArg = 0;
    if (gender.equals(resources.getString(R.string.male))) genderArg = 1;
    else if (gender.equals(resources.getString(R.string.female))) genderArg = 2;

    Bundle args = new Bundle(1);
    args.putInt("Gender", genderArg);

    GenderPickerDialogFragment fragment = new GenderPickerDialogFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    Activity activity = ContextUtils.getActivity(context);
    if (activity instanceof GenderPickerListener) {
      listener = (GenderPickerListener) activity;
    } else {
      throw new IllegalStateException("Activity must implement Listener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_gender_picker, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Bundle args = getArguments();
    // getInt returns 0 when the key is absent, which also leaves both buttons unfocused.
    int genderArg = args.getInt("Gender");
    if (genderArg == 1) {
      male.requestFocus();
    } else if (genderArg == 2) {
      female.requestFocus();
    }
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.bMale)
  public void onMaleClicked() {
    // Sends getString(R.string.male), the same text newInstance compares against, so the value
    // returned here can be passed back to newInstance to preselect this button.
    listener.onGenderSelected(getString(R.string.male));
    dismiss();
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.bFemale)
  public void onFemaleClicked() {
    listener.onGenderSelected(getString(R.string.female));
    dismiss();
  }

  public interface GenderPickerListener {
    void onGenderSelected(String gender);
  }
}
