/*
 * Request body of the cooperation call, holding the callback content and optional properties.
 * CallbacksApiController copes with properties being null, treating appKey as null and ext as
 * empty, and passes content to RequestBean without checking it. NON_NULL inclusion keeps unset
 * fields out of the JSON when a client serializes this object, as the Feign client in
 * CallbackRoutesTest does.
 */
package com.calnelor.callback.spec.common.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnelor.callback.common.BaseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 封装发送回调需要的参数
 */
@ApiModel(description = "封装发送回调需要的参数")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CooperationParams extends BaseModel {
  @JsonProperty("content")
  private String content = null;

  @JsonProperty("properties")
  private CooperationProperties properties = null;

  /**
   * 回调内容
   * @return content
  **/
  @ApiModelProperty(value = "回调内容")
  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  /**
   * 参数属性
   * @return properties
  **/
  @ApiModelProperty(value = "参数属性")
  public CooperationProperties getProperties() {
    return properties;
  }

  public void setProperties(CooperationProperties properties) {
    this.properties = properties;
  }
}
