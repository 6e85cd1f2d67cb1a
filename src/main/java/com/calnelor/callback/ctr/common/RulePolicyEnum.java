/*
 * Lists rule policy kinds, each starting with a string type equal to its name. The lookups compare
 * a given string with each constant's current type in declaration order, and toTypes joins all
 * types with commas.
 */
package com.calnelor.callback.ctr.common;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 *
 * @Description: 规则策略
 */
public enum RulePolicyEnum {
    CONVERT("CONVERT"),
    CUT_BLACK("CUT_BLACK"),
    CUT_WHITE("CUT_WHITE"),
    MAIL("MAIL"),
    SMS("SMS"),
    TEXT("TEXT"),
    EXCEL("EXCEL");
    private String type;

    RulePolicyEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Changes the type of the single shared constant, which affects every later getByType,
     * contains and toTypes call.
     */
    public void setType(String type) {
        this.type = type;
    }

    public static RulePolicyEnum getByType(String type){
        // Uses a case-sensitive equals against each type and returns null when nothing matches,
        // including for null input. If two constants share a type, the one declared first wins.
        return Arrays.stream(RulePolicyEnum.values()).filter(rulePolicyEnum -> rulePolicyEnum.getType().equals(type)).findFirst().orElse(null);
    }

    public static boolean contains(String type){
        // Same search as getByType, so this is true exactly when getByType would return a
        // constant.
        RulePolicyEnum rulePolicyEnum = Arrays.stream(RulePolicyEnum.values()).filter(item -> item.getType().equals(type)).findFirst().orElse(null);
        return rulePolicyEnum != null;
    }

    public static String toTypes(){
        // Rebuilt on each call, so it reflects setType changes. With the initial types it gives
        // "CONVERT,CUT_BLACK,CUT_WHITE,MAIL,SMS,TEXT,EXCEL".
        return  String.join(",", Stream.of(RulePolicyEnum.values()).map(RulePolicyEnum::getType).collect(Collectors.toList()));
    }
}
