/*
 * Connects MainNewActivity to three radio buttons in its layout and sends every checked-state
 * change of any of them to the activity's single onCheckedChanged method. The constructor finds
 * each view by id, casts it into the activity's field, keeps its own reference and attaches a
 * listener. unbind clears the activity's fields and detaches the listeners, and it can run only
 * once per binding.
 */
package com.galvavex.videoeditor.activty;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvavex.videoeditor.R;

public class MainNewActivity_ViewBinding implements Unbinder {
  private MainNewActivity target;

  /**
   * Held apart from target.rb_cz so that unbind can still reach the button and detach its listener
   * after the activity field has been nulled.
   */
  private View rbCzView;

  private View rbMbView;

  private View rbMineView;

  public MainNewActivity_ViewBinding(MainNewActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public MainNewActivity_ViewBinding(final MainNewActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent. All three buttons forward to one target
    // method, so the activity must tell them apart by buttonView.
    view = Utils.findRequiredView(source, R.id.rb_cz, "field 'rb_cz' and method 'onCheckedChanged'");
    target.rb_cz = Utils.castView(view, R.id.rb_cz, "field 'rb_cz'", RadioButton.class);
    rbCzView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_mb, "field 'rb_mb' and method 'onCheckedChanged'");
    target.rb_mb = Utils.castView(view, R.id.rb_mb, "field 'rb_mb'", RadioButton.class);
    rbMbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_mine, "field 'rb_mine' and method 'onCheckedChanged'");
    target.rb_mine = Utils.castView(view, R.id.rb_mine, "field 'rb_mine'", RadioButton.class);
    rbMineView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    MainNewActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rb_cz = null;
    target.rb_mb = null;
    target.rb_mine = null;

    ((CompoundButton) rbCzView).setOnCheckedChangeListener(null);
    // Detaching each listener drops the anonymous class's hold on the activity.
    rbCzView = null;
    ((CompoundButton) rbMbView).setOnCheckedChangeListener(null);
    rbMbView = null;
    ((CompoundButton) rbMineView).setOnCheckedChangeListener(null);
    rbMineView = null;
  }
}
