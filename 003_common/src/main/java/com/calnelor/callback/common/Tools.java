/*
 * Builds time-based strings and random identifiers. The current month in yyyyMM feeds the OSS
 * object key template. Random alphanumeric strings follow a DateUtils timestamp to form IDs.
 * Year-month text or a Date is reduced to yyyyMM.
 */
package com.calnelor.callback.common;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Tools {
    private static final Logger log = LoggerFactory.getLogger(Tools.class);

    private static final SecureRandom RANDOM = new SecureRandom();

    public static final String OSS_KEY_TEMPLATE = "cooperation-%s/%s-%s";

    public static final String OSS_CONTENT_PREFIX = "OSS_URL:";

    private static final String yyyyMM = "yyyyMM";

    private static final Collection<String> patterns = Arrays.asList(
            yyyyMM, "yyyy-MM", "yyyy/MM", "yyyy MM"
    );

    /**
     * Uses the default time zone and a new formatter per call, since SimpleDateFormat is not safe
     * to share across threads.
     */
    public static String curMonthStr() {
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern(yyyyMM);
        return simpleDateFormat.format(date);
    }

    public static String formatKey(String serialNo, String prefix) {
        // For prefix "req" and serial "S1" the result is "cooperation-<yyyyMM>/req-S1".
        return String.format(OSS_KEY_TEMPLATE, curMonthStr(), prefix, serialNo);
    }

    public static String generateId() {
        return DateUtils.curDateMselStr18() + randomPassword(14);
    }

    public static String randomPassword(int length) {
        //生成的密码字符
        char[] chars = new char[length];
        //生成的密码结构是不是大小写和字符都存在，用于校验密码合法性
        int[] flag = {0, 0, 0};
        // The loop runs past length until uppercase, lowercase and digit have each been drawn,
        // wrapping i to overwrite earlier positions; length 0 throws ArithmeticException.
        for (int i = 0; (flag[0] == 0) || (flag[1] == 0) || (flag[2] == 0) || i < length; i++) {
            i = i % length;
            int rand = RANDOM.nextInt(3);
            if (rand == 0) {
                chars[i] = (char) ('A' + RANDOM.nextInt(26));
            } else if (rand == 1) {
                chars[i] = (char) ('a' + RANDOM.nextInt(26));
            } else {
                chars[i] = (char) ('2' + RANDOM.nextInt(8));
            }
            flag[rand] = 1;
        }
        String randomStr = new String(chars);
        //把 O、o、l、i、Z、z 等字符替换成其他字符
        randomStr = randomStr.replace("O", "X");
        randomStr = randomStr.replace("o", "x");
        randomStr = randomStr.replace("l", "a");
        randomStr = randomStr.replace("i", "m");
        randomStr = randomStr.replace("Z", "S");
        randomStr = randomStr.replace("z", "s");
        return randomStr;
    }

    public static String getYYYMMM(@NotNull String time) {
        if (StringUtils.isNotBlank(time)) {
            // Drops spaces, hyphens and slashes and keeps six characters, so "yyyy-MM" becomes
            // yyyyMM; fewer than six throws StringIndexOutOfBoundsException.
            time = time.replaceAll("\\s|-|/", "");
            return time.substring(0, 6);
        }
        return null;
    }

    public static String getYYYMMM(@NotNull Date time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern(yyyyMM);
        return simpleDateFormat.format(time);

    }
}
