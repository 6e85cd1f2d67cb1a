/*
 * Serializable email request holding content, recipient address and subject, built through
 * Lombok's builder, with accessors from @Data.
 */
package com.calnelor.callback.send.bean;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

/**
 * 邮件服务的请求报文
 */
@Data
@Builder
public class EmailApiRequestBean implements Serializable {
    private String content;
    private String email;
    private String subject;
}
