/*
 * Puts any String-result sender into the DEFAULT scene by supplying getScene, so implementers
 * supply only the channel and the send logic.
 */
package com.calnelor.callback.send.normal;

import com.calnelor.callback.common.SenderSceneEnum;
import com.calnelor.callback.send.ISender;
import com.calnelor.callback.send.ISenderScene;

/**
 * 默认的发送场景
 */
public interface DefaultSenderScene extends ISender<String>,ISenderScene {

    @Override
    default SenderSceneEnum getScene() {
        return SenderSceneEnum.DEFAULT;
    }

}
