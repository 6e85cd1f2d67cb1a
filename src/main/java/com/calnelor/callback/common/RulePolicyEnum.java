/*
 * Names the policy kinds a rule can carry. Each kind maps to a type string equal to its constant
 * name, and the file offers lookup by that string, a membership test and a comma-joined list of
 * every type.
 */
package com.calnelor.callback.common;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum RulePolicyEnum {
    CONVERT("CONVERT"),
  
    CUT_BLACK("CUT_BLACK"), // 截取黑名单回调
    
    CUT_WHITE("CUT_WHITE"), // 截取白名单回调
    
    MAIL("MAIL"),
  
    SMS("SMS"),
  	
  	TEXT("TEXT"),
  
  	EXCEL("EXCEL") ;
  
    private String type;
    
    RulePolicyEnum(String type) {
        this.type = type;
    }
    
    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    /**
     * Scans the constants in declaration order. An unknown or null type gives null rather than an
     * exception, and contains relies on this.
     */
    public static RulePolicyEnum getByType(String type) {
        return Arrays.stream(RulePolicyEnum.values()).filter(rulePolicyEnum -> rulePolicyEnum.type.equals(type)).findFirst().orElse(null);
    }
    
    public static boolean contains(String type) {
        return Arrays.stream(RulePolicyEnum.values()).filter(rulePolicyEnum -> rulePolicyEnum.type.equals(type)).findFirst().orElse(null) != null;
    }
    
    /**
     * Joins the types in declaration order, giving
     * CONVERT,CUT_BLACK,CUT_WHITE,MAIL,SMS,TEXT,EXCEL.
     */
    public static String toTypes(){
        return String.join(",", Stream.of(RulePolicyEnum.values()).map(RulePolicyEnum::getType).collect(Collectors.toList()));
    }
}
