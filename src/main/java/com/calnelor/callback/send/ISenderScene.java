/*
 * Lets a sender name the scene it is grouped under.
 */
package com.calnelor.callback.send;

import com.calnelor.callback.common.SenderSceneEnum;

public interface ISenderScene {
    SenderSceneEnum getScene();
}
