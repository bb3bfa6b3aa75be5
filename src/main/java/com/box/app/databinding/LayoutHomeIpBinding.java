package com.box.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.box.app.R;
import com.google.android.material.card.MaterialCardView;

/** The views of {@code res/layout/layout_home_ip.xml} (the IP card), written in the form of a generated view binding. */
public final class LayoutHomeIpBinding implements ViewBinding {
  /**
   * The root of this layout is the MaterialCardView itself, so an included copy must be that type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnRefreshIp;

  @NonNull
  public final TextView tvCountryFlag;

  @NonNull
  public final TextView tvIpAddress;

  @NonNull
  public final TextView tvIpCountry;

  @NonNull
  public final TextView tvIpMode;

  /**
   * Private: only bind creates instances, after all five lookups have succeeded.
   */
  private LayoutHomeIpBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnRefreshIp,
      @NonNull TextView tvCountryFlag,
      @NonNull TextView tvIpAddress,
      @NonNull TextView tvIpCountry,
      @NonNull TextView tvIpMode) {
    this.rootView = rootView;
    this.btnRefreshIp = btnRefreshIp;
    this.tvCountryFlag = tvCountryFlag;
    this.tvIpAddress = tvIpAddress;
    this.tvIpCountry = tvIpCountry;
    this.tvIpMode = tvIpMode;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeIpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeIpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so that bind receives the card, not parent.
    View root = inflater.inflate(R.layout.layout_home_ip, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeIpBinding bind(@NonNull View rootView) {
    // Declared before the block so the failure path can report the id that was missing.
    int id;
    // The first null lookup breaks out, so at most one missing id is reported.
    missingId: {
      id = R.id.btn_refresh_ip;
      ImageButton btnRefreshIp = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshIp == null) {
        break missingId;
      }

      id = R.id.tv_country_flag;
      TextView tvCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryFlag == null) {
        break missingId;
      }

      id = R.id.tv_ip_address;
      TextView tvIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvIpAddress == null) {
        break missingId;
      }

      id = R.id.tv_ip_country;
      TextView tvIpCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvIpCountry == null) {
        break missingId;
      }

      id = R.id.tv_ip_mode;
      TextView tvIpMode = ViewBindings.findChildViewById(rootView, id);
      if (tvIpMode == null) {
        break missingId;
      }

      // The root must be a MaterialCardView or this cast throws ClassCastException.
      return new LayoutHomeIpBinding((MaterialCardView) rootView,
          btnRefreshIp,
          tvCountryFlag,
          tvIpAddress,
          tvIpCountry,
          tvIpMode);
    }
    // Reached only through a break. The message carries the full resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
