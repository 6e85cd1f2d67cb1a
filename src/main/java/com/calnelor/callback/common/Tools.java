/*
 * Static helpers that build and recognise storage keys, make serial numbers and reduce dates or
 * date strings to a year-month form. formatKey puts a key under the current month's folder.
 * OSS_CONTENT_PREFIX marks content that holds such a key instead of the data itself, and
 * validateOssContent checks for that marker.
 */
package com.calnelor.callback.common;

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
    /**
     * key的格式化字符串
     */
    public static final String OSS_KEY_TEMPLATE = "cooperation-%s/%s-%s";

    public static final String OSS_CONTENT_PREFIX = "OSS_URL:";
    
    //格式化时间
    public static final String yyyyMM = "yyyyMM";
    
    //时间格式
    public static final Collection<String> patterns = Arrays.asList(yyyyMM,"yyyy-MM","yyyy/MM","yyyy MM");
    

    /**
     * Throws on null content, and is true only when the text begins with the marker prefix.
     */
    public static boolean validateOssContent(String content){
        return content.startsWith(OSS_CONTENT_PREFIX);
    }

    /**
     * 当前年月字符串
     * @return
     */
    public static String curMonthStr(){
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern(yyyyMM);
        return simpleDateFormat.format(date);
    }

    public static String formatKey(String serialNo, String prefix) {
        // Fills the template in the order month, prefix, serial number, giving
        // cooperation-<yyyyMM>/<prefix>-<serialNo>.
        return String.format(OSS_KEY_TEMPLATE,curMonthStr(), prefix, serialNo);
    }

    /**
     * 生成流水号的方法
     * @return 数字+字母 组成的无序流水号
     */
    public static String generateId(){
        return DateUtils.curDateMselStr18() + randomPassword(14);
    }


    public static String randomPassword(int length) {
        char[] chars = new char[length];
        int[] flag = {0, 0, 0};
        // Runs at least length times and keeps wrapping round, overwriting earlier slots, until an
        // upper-case letter, a lower-case letter and a digit have each been drawn at least once. A
        // length of zero makes the modulo throw.
        for(int i = 0; flag[0] == 0 || flag[1] == 0 || flag[2] == 0 || i < length; i++){ //保证能取到三种类型
            i %= length;  //按长度循环
            // f is 0, 1 or 2. A digit is 50 plus 0 to 7, so only the characters 2 to 9 appear.
            int f = (int)(Math.random()*3%3); //类型随机数
            if(f==0)
                chars[i] = (char)(65+ Math.random()*26); //取到大写随机字母
            else if(f==1)
                chars[i] = (char)(97+ Math.random()*26); //取到小写随机字母
            else
                chars[i] = (char)(50+ Math.random()*8);  //取到随机数字
            flag[f] = 1;
        }

        // Replaces look-alike characters after generation, so O, o, l, i, Z and z never appear in
        // the result.
        String s = new String(chars);
        s = s.replace("O", "X");
        s = s.replace("o", "x");
        s = s.replace("l", "a");
        s = s.replace("i", "m");
        s = s.replace("Z", "S");
        s = s.replace("z", "s");

        return s;
    }

    /**
     * Blank input gives null. Otherwise whitespace, dashes and slashes are stripped and the first
     * six characters are kept, so yyyy-MM-dd becomes yyyyMM; fewer than six remaining characters
     * make substring throw.
     */
    public static String getYYYMMM(@NotNull String time) {
        if (StringUtils.isNotBlank(time)){
            time = time.replaceAll("\\s|-|/", "");
            return time.substring(0,6);
        }
        return null;
    }
    
    /**
     * Formats with the yyyyMM pattern in the default time zone.
     */
    public static String getYYYMMM(@NotNull Date time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern(Tools.yyyyMM);
        return simpleDateFormat.format(time);
    }
}
