/*
 * Binds the activity_setting layout, whose root is a ConstraintLayout, to twenty typed child
 * fields. inflate produces the tree and passes its root to bind. bind resolves each id in a fixed
 * sequence and gives all of them to the private constructor only if none is missing. The resulting
 * object holds final references only and no other state, so it keeps pointing at the tree it was
 * built from. Any absent id ends binding with a NullPointerException that names the first id not
 * found.
 */
package com.dalsafen.systweakpdfeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bririzo.tools.common.views.CToolBar;
import com.bririzo.tools.common.views.pdfproperties.CPropertiesSwitchView;
import com.dalsafen.systweakpdfeditor.R;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot. Its ConstraintLayout type is what the
   * cast in bind imposes, so a layout with any other root class cannot produce an instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llPrivacy;

  /**
   * Both switch fields and toolBar use view classes from the imported com.bririzo.tools package.
   * The views found under these ids must be instances of those exact classes or their subclasses,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CPropertiesSwitchView swHighlightForm;

  @NonNull
  public final CPropertiesSwitchView swHighlightLink;

  @NonNull
  public final CToolBar toolBar;

  /**
   * All fifteen text fields are declared as AppCompatTextView, so the inflated views under these
   * ids must be that class or a subclass of it.
   */
  @NonNull
  public final AppCompatTextView tvAboutUs;

  @NonNull
  public final AppCompatTextView tvCompanyInformation;

  @NonNull
  public final AppCompatTextView tvCompdfWebsite;

  @NonNull
  public final AppCompatTextView tvContactSales;

  @NonNull
  public final AppCompatTextView tvCopyRight;

  @NonNull
  public final AppCompatTextView tvGlobalSetting;

  @NonNull
  public final AppCompatTextView tvPrivacyPolicy;

  @NonNull
  public final AppCompatTextView tvRateUs;

  @NonNull
  public final AppCompatTextView tvSdkInformation;

  @NonNull
  public final AppCompatTextView tvSupportEmail;

  @NonNull
  public final AppCompatTextView tvTechnicalSupport;

  @NonNull
  public final AppCompatTextView tvTermsOfService;

  @NonNull
  public final AppCompatTextView tvVersion;

  @NonNull
  public final AppCompatTextView tvVersionName;

  @NonNull
  public final AppCompatTextView tvVersionValue;

  private ActivitySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llPrivacy,
      @NonNull CPropertiesSwitchView swHighlightForm,
      @NonNull CPropertiesSwitchView swHighlightLink, @NonNull CToolBar toolBar,
      @NonNull AppCompatTextView tvAboutUs, @NonNull AppCompatTextView tvCompanyInformation,
      @NonNull AppCompatTextView tvCompdfWebsite, @NonNull AppCompatTextView tvContactSales,
      @NonNull AppCompatTextView tvCopyRight, @NonNull AppCompatTextView tvGlobalSetting,
      @NonNull AppCompatTextView tvPrivacyPolicy, @NonNull AppCompatTextView tvRateUs,
      @NonNull AppCompatTextView tvSdkInformation, @NonNull AppCompatTextView tvSupportEmail,
      @NonNull AppCompatTextView tvTechnicalSupport, @NonNull AppCompatTextView tvTermsOfService,
      @NonNull AppCompatTextView tvVersion, @NonNull AppCompatTextView tvVersionName,
      @NonNull AppCompatTextView tvVersionValue) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.llPrivacy = llPrivacy;
    this.swHighlightForm = swHighlightForm;
    this.swHighlightLink = swHighlightLink;
    this.toolBar = toolBar;
    this.tvAboutUs = tvAboutUs;
    this.tvCompanyInformation = tvCompanyInformation;
    this.tvCompdfWebsite = tvCompdfWebsite;
    this.tvContactSales = tvContactSales;
    this.tvCopyRight = tvCopyRight;
    this.tvGlobalSetting = tvGlobalSetting;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvRateUs = tvRateUs;
    this.tvSdkInformation = tvSdkInformation;
    this.tvSupportEmail = tvSupportEmail;
    this.tvTechnicalSupport = tvTechnicalSupport;
    this.tvTermsOfService = tvTermsOfService;
    this.tvVersion = tvVersion;
    this.tvVersionName = tvVersionName;
    this.tvVersionValue = tvVersionValue;
  }

  /**
   * Narrows ViewBinding.getRoot's return type to ConstraintLayout, so callers can use the root's
   * layout API without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument form with a null parent. With no parent, LayoutInflater
   * ignores the root's own layout_ attributes, and the returned root is attached nowhere.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, since parent.addView is called without a
   * check.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here even when attaching, so that inflate returns the new root and not the
    // parent. Attachment is then done by hand, which keeps bind searching from the inflated root.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent is true, the root is already inside parent at this point, so a failed
    // bind leaves it attached.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated some other way, as long as its root is a ConstraintLayout
   * containing all twenty ids.
   */
  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The block can be left only by a break or by the return at its end, so the lines after it run
    // only on failure.
    missingId: {
      // The order of these lookups decides which id is reported. If tv_rate_us is absent, the
      // twelve lookups before it succeed, the block exits there, and the views after it are never
      // checked.
      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_privacy;
      LinearLayout llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.id.sw_highlight_form;
      CPropertiesSwitchView swHighlightForm = ViewBindings.findChildViewById(rootView, id);
      if (swHighlightForm == null) {
        break missingId;
      }

      id = R.id.sw_highlight_link;
      CPropertiesSwitchView swHighlightLink = ViewBindings.findChildViewById(rootView, id);
      if (swHighlightLink == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      CToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tv_about_us;
      AppCompatTextView tvAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutUs == null) {
        break missingId;
      }

      id = R.id.tv_company_information;
      AppCompatTextView tvCompanyInformation = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyInformation == null) {
        break missingId;
      }

      id = R.id.tv_compdf_website;
      AppCompatTextView tvCompdfWebsite = ViewBindings.findChildViewById(rootView, id);
      if (tvCompdfWebsite == null) {
        break missingId;
      }

      id = R.id.tv_contact_sales;
      AppCompatTextView tvContactSales = ViewBindings.findChildViewById(rootView, id);
      if (tvContactSales == null) {
        break missingId;
      }

      id = R.id.tv_copy_right;
      AppCompatTextView tvCopyRight = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyRight == null) {
        break missingId;
      }

      id = R.id.tv_global_setting;
      AppCompatTextView tvGlobalSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvGlobalSetting == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      AppCompatTextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_rate_us;
      AppCompatTextView tvRateUs = ViewBindings.findChildViewById(rootView, id);
      if (tvRateUs == null) {
        break missingId;
      }

      id = R.id.tv_sdk_information;
      AppCompatTextView tvSdkInformation = ViewBindings.findChildViewById(rootView, id);
      if (tvSdkInformation == null) {
        break missingId;
      }

      id = R.id.tv_support_email;
      AppCompatTextView tvSupportEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvSupportEmail == null) {
        break missingId;
      }

      id = R.id.tv_technical_support;
      AppCompatTextView tvTechnicalSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvTechnicalSupport == null) {
        break missingId;
      }

      id = R.id.tv_terms_of_service;
      AppCompatTextView tvTermsOfService = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsOfService == null) {
        break missingId;
      }

      id = R.id.tv_version;
      AppCompatTextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      AppCompatTextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      id = R.id.tv_version_value;
      AppCompatTextView tvVersionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionValue == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a non-ConstraintLayout root fails
      // here with ClassCastException rather than with the missing-view message.
      return new ActivitySettingBinding((ConstraintLayout) rootView, llContent, llPrivacy,
          swHighlightForm, swHighlightLink, toolBar, tvAboutUs, tvCompanyInformation,
          tvCompdfWebsite, tvContactSales, tvCopyRight, tvGlobalSetting, tvPrivacyPolicy, tvRateUs,
          tvSdkInformation, tvSupportEmail, tvTechnicalSupport, tvTermsOfService, tvVersion,
          tvVersionName, tvVersionValue);
    }
    // id still holds the failing lookup's value. getResourceName gives package:type/entry, so a
    // missing tv_version yields a name ending in id/tv_version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
