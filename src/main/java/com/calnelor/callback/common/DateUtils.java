/*
 * Formats the current local time as compact digit strings, with a new SimpleDateFormat on each
 * call so no formatter instance is shared between threads.
 */
package com.calnelor.callback.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 当前日期 yyyyMMdd
     */
    public static String curDateStr8() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * 当前时间到毫秒, 毫秒补足4位, 共18位
     */
    public static String curDateMselStr18() {
        // SSSS zero-pads the milliseconds to four digits, so 7 ms becomes 0007, after 14 digits of
        // date and time.
        return new SimpleDateFormat("yyyyMMddHHmmssSSSS").format(new Date());
    }
}
