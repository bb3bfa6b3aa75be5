package com.box.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.box.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/** The views of {@code res/layout/fragment_home.xml} (the Home screen), written in the form of a generated view binding. */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * rootView is the NestedScrollView itself. Every public field is a view below it or the binding
   * of an included layout.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnLiveMonitor;

  @NonNull
  public final MaterialButton btnRestartBox;

  @NonNull
  public final MaterialButton btnStartBox;

  @NonNull
  public final MaterialButton btnStopBox;

  @NonNull
  public final ImageButton btnToggleSections;

  @NonNull
  public final MaterialCardView cardActions;

  @NonNull
  public final MaterialCardView cardLatency;

  @NonNull
  public final MaterialCardView cardNetSpeed;

  @NonNull
  public final MaterialCardView cardPanel;

  @NonNull
  public final MaterialCardView cardStatus;

  @NonNull
  public final MaterialCardView cardSubscription;

  @NonNull
  public final GridLayout gridCards;

  @NonNull
  public final ImageView ivStatus;

  /**
   * layoutIp and the other layout* fields hold the bindings of included layouts rather than views.
   */
  @NonNull
  public final LayoutHomeSpeedBinding layoutInternetSpeed;

  @NonNull
  public final LayoutHomeIpBinding layoutIp;

  @NonNull
  public final LayoutHomeLatencyBinding layoutLatency;

  @NonNull
  public final LayoutHomeSubscriptionBinding layoutSubscription;

  @NonNull
  public final CircularProgressIndicator progressStatus;

  @NonNull
  public final LinearLayout statusSections;

  @NonNull
  public final TextView tvStatusConnections;

  @NonNull
  public final TextView tvStatusCore;

  @NonNull
  public final TextView tvStatusDesc;

  @NonNull
  public final TextView tvStatusMemory;

  @NonNull
  public final TextView tvStatusUptime;

  @NonNull
  public final TextView tvStatusValue;

  /**
   * Private: instances come only from bind after every lookup has succeeded, so no field is ever
   * null.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnLiveMonitor,
      @NonNull MaterialButton btnRestartBox,
      @NonNull MaterialButton btnStartBox,
      @NonNull MaterialButton btnStopBox,
      @NonNull ImageButton btnToggleSections,
      @NonNull MaterialCardView cardActions,
      @NonNull MaterialCardView cardLatency,
      @NonNull MaterialCardView cardNetSpeed,
      @NonNull MaterialCardView cardPanel,
      @NonNull MaterialCardView cardStatus,
      @NonNull MaterialCardView cardSubscription,
      @NonNull GridLayout gridCards,
      @NonNull ImageView ivStatus,
      @NonNull LayoutHomeSpeedBinding layoutInternetSpeed,
      @NonNull LayoutHomeIpBinding layoutIp,
      @NonNull LayoutHomeLatencyBinding layoutLatency,
      @NonNull LayoutHomeSubscriptionBinding layoutSubscription,
      @NonNull CircularProgressIndicator progressStatus,
      @NonNull LinearLayout statusSections,
      @NonNull TextView tvStatusConnections,
      @NonNull TextView tvStatusCore,
      @NonNull TextView tvStatusDesc,
      @NonNull TextView tvStatusMemory,
      @NonNull TextView tvStatusUptime,
      @NonNull TextView tvStatusValue) {
    this.rootView = rootView;
    this.btnLiveMonitor = btnLiveMonitor;
    this.btnRestartBox = btnRestartBox;
    this.btnStartBox = btnStartBox;
    this.btnStopBox = btnStopBox;
    this.btnToggleSections = btnToggleSections;
    this.cardActions = cardActions;
    this.cardLatency = cardLatency;
    this.cardNetSpeed = cardNetSpeed;
    this.cardPanel = cardPanel;
    this.cardStatus = cardStatus;
    this.cardSubscription = cardSubscription;
    this.gridCards = gridCards;
    this.ivStatus = ivStatus;
    this.layoutInternetSpeed = layoutInternetSpeed;
    this.layoutIp = layoutIp;
    this.layoutLatency = layoutLatency;
    this.layoutSubscription = layoutSubscription;
    this.progressStatus = progressStatus;
    this.statusSections = statusSections;
    this.tvStatusConnections = tvStatusConnections;
    this.tvStatusCore = tvStatusCore;
    this.tvStatusDesc = tvStatusDesc;
    this.tvStatusMemory = tvStatusMemory;
    this.tvStatusUptime = tvStatusUptime;
    this.tvStatusValue = tvStatusValue;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, the root's layout_ attributes are
   * dropped.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so that the returned view is the layout root. Attaching here would
    // return parent instead.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a view inflated from fragment_home.xml or one with the same ids. Throws
   * NullPointerException naming the first required id it cannot find.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // id is declared outside the block so that the failure path below still knows which lookup
    // failed.
    int id;
    // Each break leaves the block at the first missing view. Later lookups are skipped and no
    // binding is built.
    missingId: {
      id = R.id.btn_live_monitor;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself.
      MaterialButton btnLiveMonitor = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveMonitor == null) {
        break missingId;
      }

      id = R.id.btn_restart_box;
      MaterialButton btnRestartBox = ViewBindings.findChildViewById(rootView, id);
      if (btnRestartBox == null) {
        break missingId;
      }

      id = R.id.btn_start_box;
      MaterialButton btnStartBox = ViewBindings.findChildViewById(rootView, id);
      if (btnStartBox == null) {
        break missingId;
      }

      id = R.id.btn_stop_box;
      MaterialButton btnStopBox = ViewBindings.findChildViewById(rootView, id);
      if (btnStopBox == null) {
        break missingId;
      }

      id = R.id.btn_toggle_sections;
      ImageButton btnToggleSections = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleSections == null) {
        break missingId;
      }

      id = R.id.card_actions;
      MaterialCardView cardActions = ViewBindings.findChildViewById(rootView, id);
      if (cardActions == null) {
        break missingId;
      }

      id = R.id.card_latency;
      MaterialCardView cardLatency = ViewBindings.findChildViewById(rootView, id);
      if (cardLatency == null) {
        break missingId;
      }

      id = R.id.card_net_speed;
      MaterialCardView cardNetSpeed = ViewBindings.findChildViewById(rootView, id);
      if (cardNetSpeed == null) {
        break missingId;
      }

      id = R.id.card_panel;
      MaterialCardView cardPanel = ViewBindings.findChildViewById(rootView, id);
      if (cardPanel == null) {
        break missingId;
      }

      id = R.id.card_status;
      MaterialCardView cardStatus = ViewBindings.findChildViewById(rootView, id);
      if (cardStatus == null) {
        break missingId;
      }

      id = R.id.card_subscription;
      MaterialCardView cardSubscription = ViewBindings.findChildViewById(rootView, id);
      if (cardSubscription == null) {
        break missingId;
      }

      id = R.id.grid_cards;
      GridLayout gridCards = ViewBindings.findChildViewById(rootView, id);
      if (gridCards == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      // Included layouts are looked up as plain View and handed to that layout's own binding.
      id = R.id.layout_internet_speed;
      View layoutInternetSpeed = ViewBindings.findChildViewById(rootView, id);
      if (layoutInternetSpeed == null) {
        break missingId;
      }
      // The included binding's bind throws if one of its own views is missing, before the lookups
      // below run.
      LayoutHomeSpeedBinding binding_layoutInternetSpeed = LayoutHomeSpeedBinding.bind(layoutInternetSpeed);

      id = R.id.layout_ip;
      View layoutIp = ViewBindings.findChildViewById(rootView, id);
      if (layoutIp == null) {
        break missingId;
      }
      LayoutHomeIpBinding binding_layoutIp = LayoutHomeIpBinding.bind(layoutIp);

      id = R.id.layout_latency;
      View layoutLatency = ViewBindings.findChildViewById(rootView, id);
      if (layoutLatency == null) {
        break missingId;
      }
      LayoutHomeLatencyBinding binding_layoutLatency = LayoutHomeLatencyBinding.bind(layoutLatency);

      id = R.id.layout_subscription;
      View layoutSubscription = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscription == null) {
        break missingId;
      }
      LayoutHomeSubscriptionBinding binding_layoutSubscription = LayoutHomeSubscriptionBinding.bind(layoutSubscription);

      id = R.id.progress_status;
      CircularProgressIndicator progressStatus = ViewBindings.findChildViewById(rootView, id);
      if (progressStatus == null) {
        break missingId;
      }

      id = R.id.status_sections;
      LinearLayout statusSections = ViewBindings.findChildViewById(rootView, id);
      if (statusSections == null) {
        break missingId;
      }

      id = R.id.tv_status_connections;
      TextView tvStatusConnections = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusConnections == null) {
        break missingId;
      }

      id = R.id.tv_status_core;
      TextView tvStatusCore = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusCore == null) {
        break missingId;
      }

      id = R.id.tv_status_desc;
      TextView tvStatusDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDesc == null) {
        break missingId;
      }

      id = R.id.tv_status_memory;
      TextView tvStatusMemory = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusMemory == null) {
        break missingId;
      }

      id = R.id.tv_status_uptime;
      TextView tvStatusUptime = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusUptime == null) {
        break missingId;
      }

      id = R.id.tv_status_value;
      TextView tvStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusValue == null) {
        break missingId;
      }

      // The root must be a NestedScrollView. Otherwise this cast throws ClassCastException even
      // though every view was found.
      return new FragmentHomeBinding((NestedScrollView) rootView,
          btnLiveMonitor,
          btnRestartBox,
          btnStartBox,
          btnStopBox,
          btnToggleSections,
          cardActions,
          cardLatency,
          cardNetSpeed,
          cardPanel,
          cardStatus,
          cardSubscription,
          gridCards,
          ivStatus,
          binding_layoutInternetSpeed,
          binding_layoutIp,
          binding_layoutLatency,
          binding_layoutSubscription,
          progressStatus,
          statusSections,
          tvStatusConnections,
          tvStatusCore,
          tvStatusDesc,
          tvStatusMemory,
          tvStatusUptime,
          tvStatusValue);
    }
    // Reached only through a break. id is the first lookup that returned null, turned into its
    // full resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, when the binding is made, keeps a null out of every @NonNull field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
