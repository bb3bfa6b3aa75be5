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

/** The views of {@code res/layout/layout_home_latency.xml} (the latency card), written in the form of a generated view binding. */
public final class LayoutHomeLatencyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnRefreshLatency;

  @NonNull
  public final TextView tvLatency1;

  @NonNull
  public final TextView tvLatency2;

  @NonNull
  public final TextView tvLatency3;

  private LayoutHomeLatencyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnRefreshLatency,
      @NonNull TextView tvLatency1,
      @NonNull TextView tvLatency2,
      @NonNull TextView tvLatency3) {
    this.rootView = rootView;
    this.btnRefreshLatency = btnRefreshLatency;
    this.tvLatency1 = tvLatency1;
    this.tvLatency2 = tvLatency2;
    this.tvLatency3 = tvLatency3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeLatencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeLatencyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params; attaching is done by hand below.
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_home_latency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeLatencyBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first missing view;
    // the lookups stop at the first miss.
    missingId: {
      id = R.id.btn_refresh_latency;
      ImageButton btnRefreshLatency = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshLatency == null) {
        break missingId;
      }

      id = R.id.tv_latency_1;
      TextView tvLatency1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLatency1 == null) {
        break missingId;
      }

      id = R.id.tv_latency_2;
      TextView tvLatency2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLatency2 == null) {
        break missingId;
      }

      id = R.id.tv_latency_3;
      TextView tvLatency3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLatency3 == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutHomeLatencyBinding((LinearLayout) rootView,
          btnRefreshLatency,
          tvLatency1,
          tvLatency2,
          tvLatency3);
    }
    // getResourceName gives the full name, e.g. com.box.app:id/tv_latency_2, so the message says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
