/*
 * Hosts the phone-verification screen of the login flow. It reads the phone number from the
 * launching intent, puts a VerifyFragment into the container, and turns the fragment's back-arrow
 * callback into a normal back press.
 */
package com.jalroria.app.music.account.ui.login;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalroria.lib.biz.app.framework.BaseActivity;
import com.music.app.module.account.R;

import kotlin.jvm.internal.Intrinsics;

public final class VerifyActivity extends BaseActivity implements VerifyFragment.OnBackListener {

  public String phoneNumber;

  @Override
  public void onBack() {
    onBackPressed();
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    Intrinsics.checkNotNullParameter(fragment, "fragment");
    super.onAttachFragment(fragment);
    if (fragment instanceof VerifyFragment) {
      ((VerifyFragment) fragment).setBackListener(this);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    phoneNumber = getIntent().getStringExtra("para_phone_number");
    setContentView(R.layout.activity_login);
    // After recreation the fragment manager restores the existing fragment with its arguments and
    // state, so a new one is only added on first creation.
    if (savedInstanceState == null) {
      Fragment fragment = VerifyFragment.FACTORY.newInstance();
      Bundle arguments = new Bundle();
      arguments.putString("para_phone_number", phoneNumber);
      fragment.setArguments(arguments);
      FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.container, fragment);
      transaction.commit();
    }
  }
}
