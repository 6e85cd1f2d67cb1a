/*
 * Declares a Spring MVC contract for a tenant-scoped POST callback: the tenant ID comes from the
 * class-level path template, the JSON body binds to CooperationParams, and a Response is returned
 * as JSON. The Swagger annotations only document the operation, and the behaviour comes from
 * whichever class implements the interface.
 */
package com.calnelor.callback.spec.api;

import com.calnelor.callback.spec.common.Response;
import com.calnelor.callback.spec.common.model.CooperationParams;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Api(value = "callbacks", description = "the callbacks API")
@RequestMapping("{tenantId}/message/v1/")
public interface CallbacksApi {

    @ApiOperation(value = "租户回调接口", notes = "", response = Response.class, tags={ "Cooperation", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "统一返回", response = Response.class) })
    @RequestMapping(value = "/callbacks",
        produces = "application/json", 
        method = RequestMethod.POST)
    Response cooperation(@ApiParam(value = "封装发送回调需要的参数" ,required=true )  @RequestBody CooperationParams cooperationParams,@ApiParam(value = "租户ID",required=true )  @PathVariable("tenantId") String tenantId);

}
