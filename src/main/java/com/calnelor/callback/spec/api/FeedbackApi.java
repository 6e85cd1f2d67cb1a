/*
 * Declares a Spring MVC POST endpoint through which an external system sends a receipt for the
 * channel named in the channelId path segment. The body is not bound to a model. The raw
 * HttpServletRequest is passed so an implementation can read the payload itself, and a String is
 * returned inside a ResponseEntity so the implementation can also choose the HTTP status.
 */
package com.calnelor.callback.spec.api;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Api(value = "feedback", description = "the feedback API")
@RequestMapping("/message/v1/")
public interface FeedbackApi {

    @ApiOperation(value = "外部系统回执接口", notes = "", response = Object.class, tags={ "Cooperation", })
    @ApiResponses(value = { 
        @ApiResponse(code = 200, message = "统一返回", response = Object.class) })
    @RequestMapping(value = "/feedback/{channelId}",
        produces = "application/json", 
        method = RequestMethod.POST)
    ResponseEntity<String> outFeedback(HttpServletRequest httpServletRequest, @PathVariable("channelId") String channelId);

}
