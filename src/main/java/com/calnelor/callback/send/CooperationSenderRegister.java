/*
 * Builds a two-level index of sender beans at startup, by scene code and then by channel code, and
 * looks senders up in it. init fills the index once after injection, and getSender only reads it.
 * A blank scene falls back to the default scene, and an unknown scene or channel yields null.
 */
package com.calnelor.callback.send;

import com.calnelor.callback.common.SenderSceneEnum;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class CooperationSenderRegister {

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Scene code → channel code → sender, kept in bean discovery order.
     */
    private final Map<String, Map<String, ISender>> sceneSenderMap = new LinkedHashMap<>();

    // groups every sender bean by scene code, then by channel code
    @PostConstruct
    public void init() {
        Map<String, ISenderScene> sceneMap = applicationContext.getBeansOfType(ISenderScene.class);
        sceneMap.values().forEach(scene -> {
            String sceneCode = scene.getScene().getCode();
            // Each ISenderScene bean must also be an ISender, or startup fails with
            // ClassCastException.
            ISender iSender = (ISender) scene;
            Map<String, ISender> map;
            if (sceneSenderMap.containsKey(sceneCode))
                map = sceneSenderMap.get(sceneCode);
            else {
                map = new LinkedHashMap<>();
                sceneSenderMap.put(sceneCode, map);
            }
            // Two senders with the same channel in one scene collide here, and the one registered
            // later replaces the earlier.
            map.put(iSender.getChannel().getCode(), iSender);
        });
    }

    public ISender getSender(String mode) {
        // A null scene resolves to SenderSceneEnum.DEFAULT in the overload below.
        return getSender(null, mode);
    }

    public ISender getSender(String scene, String mode) {
        if (StringUtils.isBlank(scene))
            scene = SenderSceneEnum.DEFAULT.getCode();
        // Returns null when either the scene or the mode has no entry.
        return Optional.ofNullable(sceneSenderMap.get(scene)).map(x -> x.get(mode)).orElse(null);
    }
}
