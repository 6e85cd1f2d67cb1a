/*
 * Unit checks of the shared helpers, run without Spring. They cover a gzip round trip on mixed
 * Chinese and ASCII text, JsonUtils returning null when the JSON shape does not fit the call, the
 * id length and month extraction in Tools, ChannelEnum.contains, and BaseModel map conversion both
 * ways.
 */
package com.calnelor.callback.common;

import com.calnelor.callback.spec.common.model.CooperationProperties;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ToolsTest {

    @Test
    void gzipRoundTripKeepsChineseText() {
        String text = "回调内容 callback 内容";
        byte[] packed = GzipUtils.compress(text);
        // Decoding the uncompressed bytes as UTF-8 only restores the text if compress stored it as
        // UTF-8, multibyte characters included.
        assertEquals(text, new String(GzipUtils.uncompress(packed), StandardCharsets.UTF_8));
    }

    @Test
    void jsonUtilsAnswersNullForTextOfTheOtherShape() {
        // An array passed to convert2Java, or an object passed to convert2List, gives null rather
        // than an exception, while the matching shape parses.
        assertNull(JsonUtils.convert2Java("[{\"rule\":\"r\"}]", CooperationProperties.class));
        assertNull(JsonUtils.convert2List("{\"rule\":\"r\"}", CooperationProperties.class));
        assertEquals("r", JsonUtils.convert2List("[{\"rule\":\"r\"}]", CooperationProperties.class).get(0).getRule());
    }

    @Test
    void serialNumbersAndMonths() {
        assertEquals(32, Tools.generateId().length());
        // The dash form with a day and the slash form without one both give the six-digit yyyyMM.
        assertEquals("202405", Tools.getYYYMMM("2024-05-06"));
        assertEquals("202405", Tools.getYYYMMM("2024/05"));
    }

    @Test
    void channelEnumContains() {
        assertTrue(ChannelEnum.contains("SQS"));
        // A blank string is rejected as well as an unknown name.
        assertFalse(ChannelEnum.contains(" "));
        assertFalse(ChannelEnum.contains("FAX"));
    }

    @Test
    void baseModelMapsBothWays() {
        Map<String, Object> map = new HashMap<>();
        map.put("rule", "r1");
        map.put("appKey", "k1");
        CooperationProperties properties = new CooperationProperties();
        // fromMap fills fields by matching key names, and toMap returns them under the same keys.
        properties.fromMap(map);
        assertEquals("k1", properties.getAppKey());
        Map<?, ?> back = properties.toMap();
        assertNotNull(back);
        assertEquals("r1", back.get("rule"));
    }
}
