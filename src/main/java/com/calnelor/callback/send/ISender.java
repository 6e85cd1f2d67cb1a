/*
 * Contract for a sender: the channel it serves and how it delivers a request.
 */
package com.calnelor.callback.send;

import com.calnelor.callback.common.ChannelEnum;
import com.calnelor.callback.common.Response;
import com.calnelor.callback.send.bean.RequestBean;

public interface ISender<T> {

    ChannelEnum getChannel();

    Response<T> send(RequestBean requestBean);
}
