package com.calnelor.callback.api;

import com.calnelor.callback.CallbackResponse;
import com.calnelor.callback.common.model.CooperationParams;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

public interface CallbacksApi {

    @RequestLine("POST /{tenantId}/message/v1/callbacks")
    @Headers({
            "Content-type: application/json",
            "Accept: application/json"
    })
    CallbackResponse cooperation(CooperationParams cooperationParams,
                                 @Param("tenantId") String tenantId
    );
}
