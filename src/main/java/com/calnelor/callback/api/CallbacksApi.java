/*
 * Declares a Feign client contract that posts cooperation parameters as JSON to a tenant-scoped
 * callback endpoint and returns the decoded Response.
 */
package com.calnelor.callback.api;

import com.calnelor.callback.spec.common.Response;
import com.calnelor.callback.spec.common.model.CooperationParams;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

public interface CallbacksApi {

    /**
     * The tenantId argument fills the {tenantId} path segment; the unannotated CooperationParams
     * argument becomes the JSON request body.
     */
    @RequestLine("POST /{tenantId}/message/v1/callbacks")
    @Headers({
            "Content-type: application/json",
            "Accept: application/json"
    })
    Response cooperation(CooperationParams cooperationParams,
                                 @Param("tenantId") String tenantId
    );
}
