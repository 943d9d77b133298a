/*
 * Injects SettingWebViewActivity.content from the launching intent's "content" extra when ARouter
 * injects the activity. If there are no extras, or the key is absent, getString's default hands
 * back the field's current value, so nothing changes.
 */
package com.torsavia.aorecorder.home.web;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class SettingWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SettingWebViewActivity substitute = (SettingWebViewActivity)target;
    substitute.content = substitute.getIntent().getExtras() == null ? substitute.content : substitute.getIntent().getExtras().getString("content", substitute.content);
  }
}
