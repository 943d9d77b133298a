/*
 * Copies the Parcelable intent extra stored under "key_doodle_params" into an ArtBoardActivity's
 * doodleParams field when inject is called, after fetching a SerializationService from ARouter;
 * the target must be that activity or the cast throws.
 */
package com.torsavia.aorecorder.artboard;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.artboard.core.DoodleParams;

public class ArtBoardActivity$$ARouter$$Autowired implements ISyringe
{
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        ArtBoardActivity substitute = (ArtBoardActivity)target;
        substitute.doodleParams = (DoodleParams) substitute.getIntent().getParcelableExtra("key_doodle_params");
    }
}
