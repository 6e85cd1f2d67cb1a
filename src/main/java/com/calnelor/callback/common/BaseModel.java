/*
 * Converts serializable model beans to and from maps through Apache Commons BeanUtils, for
 * subclasses to inherit.
 */
package com.calnelor.callback.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseModel implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(BaseModel.class);

    public void fromMap(Map map) {
        try {
            // Map keys are matched against writable bean properties, and values are converted to
            // the property types.
            BeanUtils.copyProperties(this, map);
        }catch (Exception e){
            log.error("fromMap error:" +e.getMessage(), e);
            // Copy failures are logged, then surface as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException("fromMap error:" + e.getMessage(), e);
        }
    }

    public Map toMap() {
        try {
            return new BeanMap(this);
        }catch (Exception e){
            log.error("toMap error:" +e.getMessage(), e);
        }
        // Unlike fromMap, a failure here is only logged and yields an empty map.
        return new HashMap<String, Object>();
    }
}
