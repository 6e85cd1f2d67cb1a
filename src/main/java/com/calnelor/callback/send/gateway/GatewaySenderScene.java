/*
 * Marks a sender as belonging to the gateway scene, so CooperationSenderRegister files any
 * implementing bean under GATE_WAY.
 */
package com.calnelor.callback.send.gateway;

import com.calnelor.callback.common.SenderSceneEnum;
import com.calnelor.callback.send.ISender;
import com.calnelor.callback.send.ISenderScene;

public interface GatewaySenderScene extends ISender<String>, ISenderScene {
    @Override
    default SenderSceneEnum getScene() {
        return SenderSceneEnum.GATE_WAY;
    }
}
