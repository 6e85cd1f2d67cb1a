/*
 * Extra parameters carried in the cooperation properties: a destination, such as an email address,
 * and a subject. CallbacksApiController turns the ext object into a plain map through
 * BaseModel.toMap and attaches it to the RequestBean. CallbackRoutesTest shows that an EMAIL send
 * with a null subject is refused with a message that asks for one.
 */
package com.calnelor.callback.spec.common.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnelor.callback.common.BaseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 扩展header参数
 */
@ApiModel(description = "扩展header参数")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CooperationPropertiesExtParam extends BaseModel {
  @JsonProperty("destination")
  private String destination = null;

  @JsonProperty("subject")
  private String subject = null;

  /**
   * 目的地, 如邮箱地址
   * @return destination
  **/
  @ApiModelProperty(value = "目的地, 如邮箱地址")
  public String getDestination() {
    return destination;
  }

  public void setDestination(String destination) {
    this.destination = destination;
  }

  /**
   * 邮件标题
   * @return subject
  **/
  @ApiModelProperty(value = "邮件标题")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }
}
