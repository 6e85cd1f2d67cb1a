/*
 * Holds a rule code, an application key and an extension object as a JSON-mapped model, and
 * NON_NULL inclusion leaves null fields out of serialized output. Each property has a getter and
 * setter pair plus a same-named fluent setter that returns this, so calls can chain, for example
 * new CooperationProperties().rule(r).appKey(k). equals, hashCode and toString all cover the same
 * three fields.
 */
package com.calnelor.callback.spec.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnelor.callback.common.BaseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * 参数属性
 */
@ApiModel(description = "参数属性")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CooperationProperties extends BaseModel {
  @JsonProperty("rule")
  private String rule = null;

  @JsonProperty("appKey")
  private String appKey = null;

  @JsonProperty("ext")
  private CooperationPropertiesExtParam ext = null;

  @JsonIgnore
  public CooperationProperties rule(String rule) {
    this.rule = rule;
    return this;
  }

  /**
   * 规则代码
   * @return rule
  **/
  @ApiModelProperty(value = "规则代码")
  public String getRule() {
    return rule;
  }

  public void setRule(String rule) {
    this.rule = rule;
  }

  @JsonIgnore
  public CooperationProperties appKey(String appKey) {
    this.appKey = appKey;
    return this;
  }

  /**
   * 客户申请的应用标识
   * @return appKey
  **/
  @ApiModelProperty(value = "客户申请的应用标识")
  public String getAppKey() {
    return appKey;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  @JsonIgnore
  public CooperationProperties ext(CooperationPropertiesExtParam ext) {
    this.ext = ext;
    return this;
  }

  /**
   * 扩展header参数
   * @return ext
  **/
  @ApiModelProperty(value = "扩展header参数")
  public CooperationPropertiesExtParam getExt() {
    return ext;
  }

  public void setExt(CooperationPropertiesExtParam ext) {
    this.ext = ext;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means an instance of a subclass never equals
    // a plain CooperationProperties, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CooperationProperties cooperationProperties = (CooperationProperties) o;
    return Objects.equals(this.rule, cooperationProperties.rule) &&
        Objects.equals(this.appKey, cooperationProperties.appKey) &&
        Objects.equals(this.ext, cooperationProperties.ext);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal objects get equal hash codes, and
    // Objects.hash accepts null fields.
    return Objects.hash(rule, appKey, ext);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class CooperationProperties {\n");
    
    sb.append("    rule: ").append(toIndentedString(rule)).append("\n");
    sb.append("    appKey: ").append(toIndentedString(appKey)).append("\n");
    sb.append("    ext: ").append(toIndentedString(ext)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents nested multi-line output such as ext's own toString, so "a\nb" becomes "a\n    b"
    // and lines up under the field label.
    return o.toString().replace("\n", "\n    ");
  }
}
