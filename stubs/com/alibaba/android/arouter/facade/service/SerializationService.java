// Stand-in for ARouter's SerializationService (arouter-api): looked up by the Autowired injectors.
package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SerializationService extends IProvider {
}
