package com.box.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.box.app.R;

/** The views of {@code res/layout/layout_home_subscription.xml} (the subscription card), written in the form of a generated view binding. */
public final class LayoutHomeSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnToggleSubscription;

  @NonNull
  public final LinearLayout containerSubscriptionCards;

  @NonNull
  public final LinearLayout contentSubscription;

  @NonNull
  public final TextView tvDaysRemaining;

  @NonNull
  public final TextView tvTotalUsage;

  private LayoutHomeSubscriptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnToggleSubscription,
      @NonNull LinearLayout containerSubscriptionCards,
      @NonNull LinearLayout contentSubscription,
      @NonNull TextView tvDaysRemaining,
      @NonNull TextView tvTotalUsage) {
    this.rootView = rootView;
    this.btnToggleSubscription = btnToggleSubscription;
    this.containerSubscriptionCards = containerSubscriptionCards;
    this.contentSubscription = contentSubscription;
    this.tvDaysRemaining = tvDaysRemaining;
    this.tvTotalUsage = tvTotalUsage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent, when given, only supplies layout params here; the view is added below only when
    // attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.layout_home_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first missing view; the five
    // lookups run in field order and stop there.
    missingId: {
      id = R.id.btn_toggle_subscription;
      ImageButton btnToggleSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleSubscription == null) {
        break missingId;
      }

      id = R.id.container_subscription_cards;
      // Both containers must be LinearLayouts; another view class under this id fails with
      // ClassCastException at this assignment.
      LinearLayout containerSubscriptionCards = ViewBindings.findChildViewById(rootView, id);
      if (containerSubscriptionCards == null) {
        break missingId;
      }

      id = R.id.content_subscription;
      LinearLayout contentSubscription = ViewBindings.findChildViewById(rootView, id);
      if (contentSubscription == null) {
        break missingId;
      }

      id = R.id.tv_days_remaining;
      TextView tvDaysRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysRemaining == null) {
        break missingId;
      }

      id = R.id.tv_total_usage;
      TextView tvTotalUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalUsage == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new LayoutHomeSubscriptionBinding((LinearLayout) rootView,
          btnToggleSubscription,
          containerSubscriptionCards,
          contentSubscription,
          tvDaysRemaining,
          tvTotalUsage);
    }
    // getResourceName gives the full name, e.g. com.box.app:id/tv_total_usage, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
