/*
 * API-facing result with a String code, a message and an untyped result, serialized by Jackson
 * under those exact names. NON_NULL inclusion leaves out any field that is still null, so a
 * failure without a result goes out as code and message only.
 */
package com.calnelor.callback.spec.common;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnelor.callback.common.BaseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 统一返回
 */
@ApiModel(description = "统一返回")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Response extends BaseModel {
  /**
   * Fields start null, so anything the controller does not set is omitted from the JSON.
   */
  @JsonProperty("code")
  private String code = null;

  @JsonProperty("message")
  private String message = null;

  /**
   * Typed as Object so any result the sender produced can be carried; CallbacksApiController
   * copies a String into it.
   */
  @JsonProperty("result")
  private Object result = null;

  /**
   * 返回码
   * @return code
  **/
  @ApiModelProperty(value = "返回码")
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  /**
   * 返回信息
   * @return message
  **/
  @ApiModelProperty(value = "返回信息")
  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * 返回结果
   * @return result
  **/
  @ApiModelProperty(value = "返回结果")
  public Object getResult() {
    return result;
  }

  public void setResult(Object result) {
    this.result = result;
  }
}
