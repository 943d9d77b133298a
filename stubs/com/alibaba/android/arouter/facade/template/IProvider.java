// Stand-in for ARouter's IProvider (arouter-api): a service found by route path or by type.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
