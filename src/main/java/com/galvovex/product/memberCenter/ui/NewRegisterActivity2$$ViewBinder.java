/*
 * Binds the registration screen's widgets to the target activity. bind looks up each required view
 * in the source by resource id, casts it to the field's declared type and stores it on the target.
 * It also attaches a click listener to the register button, the get-SMS-code button and the login
 * link, and each listener forwards to the target's onClick. unbind clears the same fourteen fields
 * to null. bind must run before the activity touches any of these fields. Every id used here must
 * exist in the bound layout, because a required view that is absent raises an error.
 */
package com.galvovex.product.memberCenter.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galvovex.product.R;

public class NewRegisterActivity2$$ViewBinder<T extends com.galvovex.product.memberCenter.ui.NewRegisterActivity2> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each lookup overwrites it just before the cast, so
    // every listener below attaches to the view found immediately above it.
    View view;
    view = finder.findRequiredView(source, R.id.edt_regist_pwd_one, "field 'edtRegistPwdOne'");
    target.edtRegistPwdOne = finder.castView(view, R.id.edt_regist_pwd_one, "field 'edtRegistPwdOne'");
    view = finder.findRequiredView(source, R.id.edt_regist_pwd_two, "field 'edtRegistPwdTwo'");
    target.edtRegistPwdTwo = finder.castView(view, R.id.edt_regist_pwd_two, "field 'edtRegistPwdTwo'");
    // The description string names both the field and the handler method. It is used only in the
    // error message when the id is absent.
    view = finder.findRequiredView(source, R.id.btn_regist2, "field 'btnRegist2' and method 'onClick'");
    target.btnRegist2 = finder.castView(view, R.id.btn_regist2, "field 'btnRegist2'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches onClick
    // once. target is final so the anonymous class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.regist_phone, "field 'registPhone'");
    target.registPhone = finder.castView(view, R.id.regist_phone, "field 'registPhone'");
    view = finder.findRequiredView(source, R.id.register_sms_code, "field 'registerSmsCode'");
    target.registerSmsCode = finder.castView(view, R.id.register_sms_code, "field 'registerSmsCode'");
    view = finder.findRequiredView(source, R.id.register_username, "field 'registerUsername'");
    target.registerUsername = finder.castView(view, R.id.register_username, "field 'registerUsername'");
    view = finder.findRequiredView(source, R.id.register_nickname, "field 'registerNickname'");
    target.registerNickname = finder.castView(view, R.id.register_nickname, "field 'registerNickname'");
    view = finder.findRequiredView(source, R.id.register_region, "field 'registerRegion'");
    target.registerRegion = finder.castView(view, R.id.register_region, "field 'registerRegion'");
    view = finder.findRequiredView(source, R.id.register_org, "field 'registerOrg'");
    target.registerOrg = finder.castView(view, R.id.register_org, "field 'registerOrg'");
    view = finder.findRequiredView(source, R.id.register_position, "field 'registerPosition'");
    target.registerPosition = finder.castView(view, R.id.register_position, "field 'registerPosition'");
    view = finder.findRequiredView(source, R.id.regist_get_sms, "field 'registGetSms' and method 'onClick'");
    target.registGetSms = finder.castView(view, R.id.regist_get_sms, "field 'registGetSms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // split is declared as a plain View, so the found view is stored without a castView call.
    view = finder.findRequiredView(source, R.id.home_mainview_split, "field 'split'");
    target.split = view;
    view = finder.findRequiredView(source, R.id.tv_home_title, "field 'title'");
    target.title = finder.castView(view, R.id.tv_home_title, "field 'title'");
    // The field is declared as TextView in the activity, so castView's generic result is a
    // TextView here.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared. The listeners set in bind stay on the views
    // themselves.
    target.edtRegistPwdOne = null;
    target.edtRegistPwdTwo = null;
    target.btnRegist2 = null;
    target.registPhone = null;
    target.registerSmsCode = null;
    target.registerUsername = null;
    target.registerNickname = null;
    target.registerRegion = null;
    target.registerOrg = null;
    target.registerPosition = null;
    target.registGetSms = null;
    target.split = null;
    target.title = null;
    target.btn_login = null;
  }
}
