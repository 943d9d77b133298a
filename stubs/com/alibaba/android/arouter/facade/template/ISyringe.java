// Stand-in for ARouter's ISyringe (arouter-api): the generated "$$ARouter$$Autowired" injectors implement it.
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
    void inject(Object target);
}
