package com.calnelor.callback.send;

import org.springframework.stereotype.Component;

@Component
public class SenderModeHandler {

}
